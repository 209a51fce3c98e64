/*
 * Looks up string, attr, id, drawable and integer ids from the two R classes through the
 * application's Resources and checks that each maps to the expected entry name, type or value.
 */
package com.m800.sdk.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The numeric ids of the hand-kept R classes com.m800.verification.R and com.m800.sdk.conference.R
 * name real resources of the built resource table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkResourceIdsTest {

    @Test
    public void verificationAndConferenceStringIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("no_network", context.getResources().getResourceEntryName(com.m800.verification.R.string.no_network));
        // This one checks the resolved text, not only the entry name.
        assertEquals("Connection error.", context.getString(com.m800.verification.R.string.connection_error));
        // Unqualified R is com.m800.sdk.conference.R, the class in this test's own package.
        assertEquals("error_gsm_call", context.getResources().getResourceEntryName(R.string.error_gsm_call));
        assertEquals("common_open_on_phone", context.getResources().getResourceEntryName(R.string.common_open_on_phone));
    }

    @Test
    public void conferenceIdsOfOtherTypesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        // For the attr only the resource type is checked, so any id of type attr would pass.
        assertEquals("attr", context.getResources().getResourceTypeName(R.attr.circleCrop));
        assertEquals("none", context.getResources().getResourceEntryName(R.id.none));
        assertNotNull(context.getDrawable(R.drawable.common_full_open_on_phone));
        assertEquals("google_play_services_version",
                context.getResources().getResourceEntryName(R.integer.google_play_services_version));
    }
}
