/*
 * Checks the two phone number forms for country code 852: the full form gains +852, the short form
 * loses it, and a leading trunk 0 is dropped in both. A number that already starts with + and
 * another country's code comes back unchanged from both methods.
 */
package com.m800.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The phone number forms sign-up compares: the local number and the "+code" full number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactUtilsTest {

    @Test
    public void fullNumberAddsCodeAndDropsTrunkZero() {
        assertEquals("+85212345678", ContactUtils.getFullPhoneNumber("852", "12345678"));
        // 012345678 loses its leading 0 before the code is put in front, so it gives the same
        // +85212345678 as the plain 12345678.
        assertEquals("+85212345678", ContactUtils.getFullPhoneNumber("852", "012345678"));
        assertEquals("+4412345", ContactUtils.getFullPhoneNumber("852", "+4412345"));
    }

    @Test
    public void shortNumberDropsCodeOrTrunkZero() {
        assertEquals("12345678", ContactUtils.getShortPhoneNumber("852", "+85212345678"));
        assertEquals("12345678", ContactUtils.getShortPhoneNumber("852", "012345678"));
        assertEquals("+4412345", ContactUtils.getShortPhoneNumber("852", "+4412345"));
    }
}
