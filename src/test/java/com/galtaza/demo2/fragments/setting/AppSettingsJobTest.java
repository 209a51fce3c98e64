package com.galtaza.demo2.fragments.setting;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app settings screen, opened from the main menu of a signed-in user: it is shown in the main
 * activity and names the app and its version.
 */
@RunWith(HostTestRunner.class)
public class AppSettingsJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    private static FragmentActivity signedInMain() {
        SignedInMainScreen.storeValidLogin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void menuOpensAppSettingsWithTheVersion() {
        FragmentActivity main = signedInMain();
        ShadowLooper.idleMainLooper();

        new MainSettingPresenter().showAppSetting();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingFragment) {
                shown = fragment;
            }
        }
        assertNotNull("settings screen not shown: " + main.getSupportFragmentManager().getFragments(), shown);
        TextView version = shown.getView().findViewById(R.id.textview_app_version_setting);
        assertTrue(version.isShown());
        assertEquals(main.getString(R.string.app_version_label, main.getString(R.string.app_name), AppApplication.getBuildVersion()),
                version.getText().toString());
    }
}

