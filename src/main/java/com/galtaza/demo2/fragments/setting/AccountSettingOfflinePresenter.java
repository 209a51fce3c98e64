/*
 * Serves the settings fragment by turning its requests into posted events and handling logout
 * cleanup. Each show method posts its screen event and then ShowDrawerEvent(false). A sticky
 * subscription to UserDoLoadInfoReturnEvent passes non-null user info to the attached view.
 * doLogout unregisters push, clears three preference stores and stops the P2P, MQTT and streaming
 * work.
 */
package com.galtaza.demo2.fragments.setting;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.HideWarningUserEvent;
import com.galtaza.demo2.events.UserDoLoadInfoReturnEvent;
import com.galtaza.demo2.events.WarningUserEvent;
import com.galtaza.demo2.events.show.ShowDashboardOfflineEvent;
import com.galtaza.demo2.events.show.ShowDoNotDisturbEvent;
import com.galtaza.demo2.events.show.ShowDrawerEvent;
import com.galtaza.demo2.events.show.ShowGrantAccessEvent;
import com.galtaza.demo2.events.show.ShowSettingEvent;
import com.galtaza.demo2.events.show.ShowUserProfileEvent;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.persistances.LiveNotificationPreferences;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.mqtt.MqttPushService;
import com.galtaza.demo2.streaming.StreamManager;
import com.p2p.P2pUtils;

import org.greenrobot.eventbus.Subscribe;

public class AccountSettingOfflinePresenter extends EventListeningPresenter<AccountSettingOfflineView> {

    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * do logout from app
     */
    public void doLogout() {
        Log.d("DemoApp", "MainSettingPresenter doLogout");

        // Push unregistration runs first, before the preferences are cleared and the services are
        // stopped.
        RegisterPushUtils.unregisterChannelIdToServer();

        // cleanup data
        new SettingPreferences().clear();
        new MqttPreferences().clear();
        new LiveNotificationPreferences().clear();

        // stop service
        P2pUtils.stopP2pService(AppApplication.getAppContext());
        MqttPushService.forceStopRunning(AppApplication.getAppContext());
        StreamManager.getInstance().stopCurrentP2pClient();
        StreamManager.getInstance().cancelStoppingCurrentSession(AppApplication.getAppContext());
    }

    public void warningUserVerifyEmail() {
        post(new WarningUserEvent());
    }

    public void hideWarningIcon() {
        post(new HideWarningUserEvent());
    }

    /**
     * Being sticky, this also receives the last posted event of this type when the presenter
     * registers. It is ignored when the user info is null or no view is attached.
     */
    @Subscribe(sticky = true)
    public void onEvent(UserDoLoadInfoReturnEvent event) {
        if (event.getUserInfo() != null) {
            if (view != null) {
                view.updateUserInfo(event.getUserInfo());
            }
        }
    }

    public void showDeviceSetting() {
        post(new ShowSettingEvent());
        post(new ShowDrawerEvent(false));
    }

    public void showUserProfile(UserInfo info) {
        post(new ShowUserProfileEvent(info, false));
        post(new ShowDrawerEvent(false));
    }

    public void showGrantAccess() {
        // Posts the grant-access event with an empty string argument.
        post(new ShowGrantAccessEvent(""));
        post(new ShowDrawerEvent(false));
    }

    public void showDoNotDisturb(UserInfo info) {
        post(new ShowDoNotDisturbEvent(info));
        post(new ShowDrawerEvent(false));
    }

    public void showDashBoard() {
        post(new ShowDashboardOfflineEvent());
        post(new ShowDrawerEvent(false));
    }
}
