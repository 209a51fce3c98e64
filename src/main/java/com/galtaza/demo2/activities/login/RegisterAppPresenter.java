/*
 * Runs one app registration round. registerAppDelayed sends the push channel id to the server,
 * after an optional delay, and marks the flow as started. The event bus later delivers a success
 * or a failure event, and only the first reply after a start is acted on. On success, the stored
 * MQTT connection settings are handed to the session manager before the view is told the result.
 */
package com.galtaza.demo2.activities.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.RegisterAppFailReturn;
import com.galtaza.demo2.events.RegisterAppReturn;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.session.MqttConfiguration;
import com.session.SessionManager;

import org.greenrobot.eventbus.Subscribe;

public class RegisterAppPresenter extends EventListeningPresenter<RegisterAppView> {
    /**
     * Set when a registration is sent and cleared by the first reply, so a reply that arrives with
     * no request of this presenter in flight is ignored.
     */
    private boolean registrationStarted = false;

    /**
     * Builds an MQTT configuration from the saved server location and the stored client id, keys
     * and topic. It is handed to the session manager only while an access token is stored; an
     * empty token means the user was signed out, so nothing is synced.
     */
    private void syncMqttSessionConfig() {
        MqttPreferences mqttPreferences = new MqttPreferences();
        // Uses the default location when none has been saved.
        final String serverLocation = AppApplication.getAppContext()
                .getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE)
                .getString("String_server_location", UrlUtils.getServerLocationDefault());
        MqttConfiguration mqttConfiguration = new MqttConfiguration();
        mqttConfiguration.setMqttServer(UrlUtils.getMqttUrl(serverLocation));
        mqttConfiguration.setMqttPort(UrlUtils.getMqttsPortDefault());
        mqttConfiguration.setClientId(mqttPreferences.getMqttClientId());
        mqttConfiguration.setUserName(mqttPreferences.getMqttAccessKey());
        mqttConfiguration.setPassword(mqttPreferences.getMqttSecretKey());
        mqttConfiguration.setAppTopic(mqttPreferences.getAppMqttTopic());

        SettingPreferences settingPreferences = new SettingPreferences();
        String accessToken = settingPreferences.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            SessionManager sessionManager = SessionManager.getInstance(AppApplication.getAppContext());
            if (sessionManager != null) {
                try {
                    Log.d("Mira", "Update MQTT session configuration");
                    sessionManager.syncMqttConfiguration(mqttConfiguration);
                } catch (IllegalArgumentException e) {
                    // A rejected configuration is only logged, so the registration result still
                    // reaches the view.
                    e.printStackTrace();
                    Log.e("Mira", "Update MQTT session configuration failed");
                }
            }
        } else {
            Log.d("Mira", "User already kicked out, don't sync MQTT configuration");
        }
    }

    /**
     * Receives any posted event and does nothing with it.
     */
    @Subscribe
    public void onEvent(Object object) {
        //all events which is subscribed
    }

    public void registerApp() {
        registerAppDelayed(0);
    }

    public void registerAppDelayed(long delayInMs) {
        Log.d("Mira", "Start register app, delay: " + delayInMs);
        // Must be set before the channel id is sent, or a fast reply would be dropped by the
        // guards in the handlers below.
        registrationStarted = true;
        RegisterPushUtils.sendChannelIdToServer(delayInMs);
    }

    @Subscribe
    public void onEvent(RegisterAppFailReturn event) {
        if (!registrationStarted) {
            Log.d("Mira", "Register app flow not started, ignore");
            return;
        }

        Log.d("Mira", "On register app failed");
        // Cleared before the view is notified, so a second reply for the same request is ignored.
        registrationStarted = false;

        if (view != null) {
            view.onRegisterAppFailed();
        }
    }

    @Subscribe
    public void onEvent(RegisterAppReturn event) {
        if (!registrationStarted) {
            Log.d("Mira", "Register app flow not started, ignore");
            return;
        }

        Log.d("Mira", "On register app done");
        registrationStarted = false;
        // The configuration is synced before onRegisterAppDone runs, so the view is told only
        // after the session manager has received it.
        syncMqttSessionConfig();

        if (view != null) {
            view.onRegisterAppDone();
        }
    }
}
