package com.galtaza.demo2.activities.introduction;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.register.RegisterActivity;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.ViewCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The introduction pages and the ways from them to sign-in and registration. */
@RunWith(HostTestRunner.class)
public class IntroductionJobTest {

    @Test
    public void pagesShowTheirHeadersAndLeadToLoginOrRegister() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        String[] headers = intro.getResources().getStringArray(R.array.introduction_headers);
        TextView header = intro.findViewById(R.id.textview_introduction_header);
        assertEquals(headers[0], header.getText().toString());
        ((ViewPager) intro.findViewById(R.id.viewpager_introduction)).setCurrentItem(1);
        assertEquals(headers[1], header.getText().toString());

        ViewCalls.tap(DrawerDeviceJobsTest.find(intro.getWindow().getDecorView(), "Log in"));
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        IntroductionActivity again = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewCalls.tap(DrawerDeviceJobsTest.find(again.getWindow().getDecorView(), "Register"));
        assertEquals(RegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
