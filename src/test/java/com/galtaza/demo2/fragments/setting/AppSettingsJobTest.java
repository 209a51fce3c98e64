package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.widget.TextView;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app settings screen, opened from the drawer's menu of a signed-in user.
 */
@RunWith(HostTestRunner.class)
public class AppSettingsJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    /**
     * The drawer's Settings opens the app settings, which name the app and its version; the debug
     * section shows only once debug is on (the version tapped seven times), its header then opening
     * its rows.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void menuOpensAppSettingsWithTheVersionAndDebugRowsOnlyOnceDebugIsOn() {
        MainActivity main = new SignedInMainScreen(api).start();
        DrawerDeviceJobsTest.tap(DrawerDeviceJobsTest.openMenu(main), "Settings");
        DrawerDeviceJobsTest.slideShut(main);
        SignedInMainScreen.idle(300);
        View settings = main.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getName()).getView();
        TextView version = settings.findViewById(R.id.textview_app_version_setting);
        assertTrue(version.isShown());
        assertEquals(main.getString(R.string.app_version_label, main.getString(R.string.app_name), AppApplication.getBuildVersion()),
                version.getText().toString());
        assertNull(DrawerDeviceJobsTest.find(settings, "Debug"));
        assertNull(DrawerDeviceJobsTest.find(settings, "Show debug info"));

        for (int i = 0; i < 7; i++) {
            ViewCalls.tap(version);
        }
        DrawerDeviceJobsTest.tap(settings, "Debug");

        assertNotNull(DrawerDeviceJobsTest.find(settings, "Show debug info"));
    }
}

