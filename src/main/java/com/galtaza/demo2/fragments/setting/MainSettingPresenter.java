/*
 * Backs the account settings view by turning menu choices into navigation events on the event bus,
 * keeping the latest user info for the view, and tearing down the signed-in state on logout. The
 * sticky user-info event and the storage-plan event share userInfo and storagePlanMenuShown, so
 * whichever of the two arrives second can still redraw the view with both values. doLogout works
 * in a fixed order: server push unregistration, provider sign-out, local preferences, then
 * background services and the session.
 */
package com.galtaza.demo2.fragments.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.HideWarningUserEvent;
import com.galtaza.demo2.events.PreviewInMobileNetworkChangeEvent;
import com.galtaza.demo2.events.ReloadAccountSettingItemsEvent;
import com.galtaza.demo2.events.ShowStoragePlanMenuEvent;
import com.galtaza.demo2.events.UserDoLoadInfoReturnEvent;
import com.galtaza.demo2.events.UserDoUpdateInfoEvent;
import com.galtaza.demo2.events.WarningUserEvent;
import com.galtaza.demo2.events.show.ShowCloudPlanEvent;
import com.galtaza.demo2.events.show.ShowDeviceOrderEvent;
import com.galtaza.demo2.events.show.ShowDoNotDisturbEvent;
import com.galtaza.demo2.events.show.ShowDrawerEvent;
import com.galtaza.demo2.events.show.ShowFeedbackEvent;
import com.galtaza.demo2.events.show.ShowGrantAccessEvent;
import com.galtaza.demo2.events.show.ShowLoginAccessHistoryEvent;
import com.galtaza.demo2.events.show.ShowMainTabEvent;
import com.galtaza.demo2.events.show.ShowScanBarcodeEvent;
import com.galtaza.demo2.events.show.ShowSettingEvent;
import com.galtaza.demo2.events.show.ShowSubscriptionPlanEvent;
import com.galtaza.demo2.events.show.ShowUserProfileEvent;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.persistances.LiveNotificationPreferences;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.mqtt.MqttPushService;
import com.galtaza.demo2.streaming.StreamManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.p2p.P2pUtils;
import com.session.SessionManager;
import com.utils.AppUtils;

import org.greenrobot.eventbus.Subscribe;

public class MainSettingPresenter extends EventListeningPresenter<AccountSettingView> {
    /**
     * Set only by ShowStoragePlanMenuEvent and never reset here, so once true every later
     * user-info update passes true to the view.
     */
    boolean storagePlanMenuShown = false;
    /**
     * Holds the last user info from the sticky load event. It is overwritten even when that event
     * carries null, so ShowStoragePlanMenuEvent cannot redraw until a non-null one arrives.
     */
    UserInfo userInfo;

    public MainSettingPresenter() {
    }

    /**
     * cancelAll removes every notification this app has posted, so alerts for the account being
     * signed out do not stay in the tray.
     */
    private void cancelNotifications() {
        // Cancel all notifications
        NotificationManager notificationManager = (NotificationManager) AppApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Reads the stored login type to pick which provider to sign out of. Types other than 1 and 2
     * skip the provider step. Any non-zero type, such as 3, still clears the cloud refresh token,
     * while 0 leaves it in place.
     */
    private void signOutOfGlobalServices() {
        GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();
        int globalServiceLoginType = globalServicePreferences.getGlobalServiceLoginType();

        switch (globalServiceLoginType) {
            case 1: // Google
                Log.d("AppDebug", "Do Google sign out task");
                GoogleSignInOptions gso = AppUtils.buildGoogleSignInOptions();
                GoogleSignInClient signInClient = GoogleSignIn.getClient(AppApplication.getAppContext(), gso);
                AppUtils.doGoogleSignOutTask(signInClient);
                break;
            case 2: // Facebook
                Log.d("AppDebug", "Do Facebook sign out task");
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // Facebook logout runs only when the SDK still holds a current token. Any
                // exception it throws is printed and swallowed, so logout goes on.
                if (accessToken != null) {
                    try {
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        // if logged in with global service, we should clear refresh token of cloud account
        if (globalServiceLoginType != 0) {
            SettingPreferences settingPreferences = new SettingPreferences();
            settingPreferences.clearRefreshToken();
        }
    }

    /**
     * Runs the whole logout synchronously and never touches the view or posts navigation. Push
     * unregistration and provider sign-out come before any preferences are cleared, and the
     * services and session are stopped last.
     */
    public void doLogout() {
        Log.d("AppDebug", "MainSettingPresenter doLogout");

        // Runs before settingPreferences.clear() below, while the stored account settings are
        // still present.
        RegisterPushUtils.unregisterChannelIdToServer();

        cancelNotifications();

        // Runs before the SettingPreferences clear below, so its refresh-token clearing acts on
        // the account's preferences first.
        signOutOfGlobalServices();

        // clear setup camera wifi info before logout
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        setupCameraPreferences.clearSetupWifiInfo();

        MqttPreferences mqttPreferences = new MqttPreferences();
        mqttPreferences.clear();

        // clear live notification preferences
        LiveNotificationPreferences notificationPreferences = new LiveNotificationPreferences();
        notificationPreferences.clear();

        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.clear();

        //stop P2P Service before logout
        P2pUtils.stopP2pServiceImmediately();

        //stop Mqtt Service before logout
        MqttPushService.forceStopRunning(AppApplication.getAppContext());

        //stop Stream if it started
        StreamManager.getInstance().stopCurrentP2pClient();
        StreamManager.getInstance().cancelStoppingCurrentSession(AppApplication.getAppContext());

        SessionManager sessionManager = SessionManager.getInstance(AppApplication.getAppContext());
        // getInstance can return null here; in that case there is no session to destroy and logout
        // simply ends.
        if (sessionManager != null) {
            Log.d("AppDebug", "Destroy MQTT session on sign out");
            sessionManager.destroy();
        }
    }

    /**
     * Receives every posted event, because EventBus by default also delivers events to subscribers
     * of a supertype, and ignores them.
     */
    @Subscribe
    public void onEvent(Object o) {

        //no target for other events
    }

    public void hideWarningIcon() {
        post(new HideWarningUserEvent());
    }

    public void notifyPreviewInMobileNetworkChanged() {
        post(new PreviewInMobileNetworkChangeEvent());
    }

    @Subscribe
    public void onEvent(ReloadAccountSettingItemsEvent event) {
        // A reload that arrives while no view is attached is dropped and is not replayed later.
        if (view != null) {
            view.reloadItems();
        }
    }

    /**
     * Sticky, so the most recent user info is delivered as soon as this presenter registers, not
     * only when a new load completes.
     */
    @Subscribe(sticky = true)
    public void onEvent(UserDoLoadInfoReturnEvent event) {
        userInfo = event.getUserInfo();
        if (userInfo == null) {
            return;
        }

        if (view != null) {
            view.updateUserInfo(userInfo, storagePlanMenuShown);
        }
    }

    /**
     * Each show method below follows this pattern: it posts the navigation event first and
     * ShowDrawerEvent(false) second, in that order.
     */
    public void showAppSetting() {
        post(new ShowSettingEvent());
        post(new ShowDrawerEvent(false));
    }

    public void showCloudPlan() {
        post(new ShowCloudPlanEvent());
        post(new ShowDrawerEvent(false));
    }

    public void showDashBoard() {
        post(new ShowMainTabEvent(0));
        post(new ShowDrawerEvent(false));
    }

    public void showDeviceOrder() {
        post(new ShowDeviceOrderEvent());
        post(new ShowDrawerEvent(false));
    }

    public void showDoNotDisturb(UserInfo userInfo) {
        post(new ShowDoNotDisturbEvent(userInfo));
        post(new ShowDrawerEvent(false));
    }

    public void showFeedback() {
        post(new ShowFeedbackEvent());
        post(new ShowDrawerEvent(false));
    }

    public void showGrantAccess() {
        post(new ShowGrantAccessEvent(""));
        post(new ShowDrawerEvent(false));
    }

    public void showLoginAccessHistory(UserInfo userInfo) {
        post(new ShowLoginAccessHistoryEvent(userInfo));
        post(new ShowDrawerEvent(false));
    }

    public void showScanBarcode() {
        post(new ShowScanBarcodeEvent());
        post(new ShowDrawerEvent(false));
    }

    /**
     * Can arrive before or after the user info. If it comes first, only the flag is stored, and
     * the next UserDoLoadInfoReturnEvent passes it on to the view.
     */
    @Subscribe
    public void onEvent(ShowStoragePlanMenuEvent event) {
        storagePlanMenuShown = true;
        if (userInfo != null && view != null) {
            view.updateUserInfo(userInfo, true);
        }
    }

    public void showSubscriptionPlan() {
        post(new ShowSubscriptionPlanEvent());
        post(new ShowDrawerEvent(false));
    }

    public void showUserProfile(UserInfo userInfo) {
        post(new ShowUserProfileEvent(userInfo, false));
        post(new ShowDrawerEvent(false));
    }

    /**
     * Only the phone number is set on the update event; every other field keeps whatever the
     * event's constructor gives it.
     */
    public void updateUserPhoneNumber(String phoneNumber) {
        UserDoUpdateInfoEvent updateEvent = new UserDoUpdateInfoEvent();
        updateEvent.setPhoneNumber(phoneNumber);
        post(updateEvent);
    }

    /**
     * Posts the warning without checking any user state, so the caller decides when email
     * verification applies.
     */
    public void warningUserVerifyEmail() {
        post(new WarningUserEvent());
    }
}
