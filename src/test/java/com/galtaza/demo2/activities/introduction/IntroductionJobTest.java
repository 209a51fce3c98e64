package com.galtaza.demo2.activities.introduction;

import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.register.RegisterActivity;
import com.galtaza.demo2.firebase.service.FcmPushJobTest;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.intro.AppIntroActivity;
import com.galtaza.demo2.push.permission.DeviceSpecificTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The introduction pages and the ways from them to sign-in and registration; the app's intro of the permissions it needs. */
@RunWith(HostTestRunner.class)
public class IntroductionJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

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

    /**
     * On a phone whose maker holds apps back in the background (Asus), the app not exempt from battery optimisation,
     * a user owning a doorbell starts the app: its intro opens on the auto-start page; Next, tapped on its word,
     * turns to the battery page, whose Allow opens the system's prompt for this app; granted, the intro ends.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void appIntroTurnsToTheBatteryPageByNextWhoseAllowAsksTheExemption() {
        // an Asus phone: the tracker of the phone's maker, made at the app's start, is made for it
        ShadowBuild.setManufacturer("asus");
        ReflectionHelpers.setStaticField(DeviceSpecificTracker.class, "instance", null);
        MainActivity main = new SignedInMainScreen(api)
                .reply("GET /v2/users/devices", "{\"own_devices\":[" + FcmPushJobTest.DOORBELL + "],\"shared_devices\":[]}").start();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AppIntroActivity> intro = Robolectric.buildActivity(AppIntroActivity.class, started).setup();
        View window = intro.get().getWindow().getDecorView();
        assertTrue(DrawerDeviceJobsTest.find(window, intro.get().getString(R.string.auto_start_intro_title)) != null);

        ViewCalls.tap(DrawerDeviceJobsTest.find(window, "Next"));
        ViewCalls.settle(window);
        View battery = (View) DrawerDeviceJobsTest.find(window, intro.get().getString(R.string.optimize_battery_intro_title)).getParent();
        ViewCalls.tap(DrawerDeviceJobsTest.find(battery, "Allow"));
        Intent prompt = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.getAction());
        assertEquals("package:" + main.getPackageName(), prompt.getDataString());
        shadowOf(main.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(main.getPackageName(), true);
        intro.pause().resume();
        assertTrue(intro.get().isFinishing());
    }
}
