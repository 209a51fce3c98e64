/*
 * Starts the app the way the launcher does and checks where the splash screen sends it. launch()
 * checks that the Application is AppApplication and that the package's launch intent names
 * SplashActivity. It then builds that activity and requires its progress bar to be visible. With
 * nothing stored, no next screen starts until the main looper clock is advanced 500 ms, and then
 * it is IntroductionActivity. With an unexpired login and MQTT values stored first, MainActivity
 * starts after an idle without advancing the clock. Each next screen is then built from the
 * captured intent, to show it starts too.
 */
package com.galtaza.demo2.activities.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.introduction.IntroductionActivity;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started from its manifest (its Application, then the launcher activity): the splash
 * screen shows and moves on to the screen the stored login calls for.
 */
@RunWith(HostTestRunner.class)
public class SplashStartTest {

    /**
     * Fails early if the manifest's Application or launcher activity is not the expected one,
     * before any navigation is checked.
     */
    private static Activity launch() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof AppApplication);
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // isShown requires the bar and all its ancestors to be visible and attached, so a hidden
        // splash layout fails here.
        assertTrue(splash.findViewById(R.id.progressbar_splash).isShown());
        return splash;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each intent can be read only once.
     */
    private static Intent nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freshInstallMovesOnToIntroduction() {
        Activity splash = launch();

        // Nothing has started yet, which shows the move away from the splash is delayed rather
        // than done during setup.
        assertNull(nextScreen(splash));
        // Advancing 500 ms runs main-thread tasks due within that time; the test only bounds the
        // delay to at most half a second.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        Intent next = nextScreen(splash);
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The captured intent is used to build the real IntroductionActivity, so a screen that
        // fails to start also fails the test.
        Activity introduction = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        assertTrue(introduction.getWindow().getDecorView().isShown());
    }

    @Test
    public void storedValidLoginMovesOnToMain() {
        SettingPreferences settings = new SettingPreferences();
        settings.putAutoLogin(true);
        settings.putRefreshToken("refresh-token");
        settings.putAccessToken("access-token");
        // The expiry is set two hours ahead, so the stored access token is not yet expired when
        // the splash checks it.
        settings.putExpiryAccessTokenTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2));
        // The MQTT client id, keys and topics are stored alongside the login before launch.
        MqttPreferences mqtt = new MqttPreferences();
        mqtt.putMqttClientId("client-id");
        mqtt.putMqttAccessKey("access-key");
        mqtt.putMqttSecretKey("secret-key");
        mqtt.putAppMqttTopic("app/topic");
        mqtt.putMqttSubscribeTopicType("topic-type");

        Activity splash = launch();
        // Only tasks already due run here, so with a stored login the move to main must not wait
        // on the delay used for a fresh install.
        ShadowLooper.idleMainLooper();

        Intent next = nextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getWindow().getDecorView().isShown());
    }
}
