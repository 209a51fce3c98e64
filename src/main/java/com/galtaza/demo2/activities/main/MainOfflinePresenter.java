/*
 * Drives the offline main screen through an event bus. User actions come in as public methods that
 * mostly post one event for other parts of the app. The @Subscribe handlers react to bus events by
 * calling MainOfflineView. The awaitingTokenRefresh flag ties doRefreshAccessToken to the two
 * refresh-result handlers, so only a refresh started here moves the user to another activity. A
 * failed data-center status check is retried once against the slave global service URL before it
 * is reported. Both the kick-out path and the expired-token path log out, clear the stored refresh
 * token and send the user to login.
 */
package com.galtaza.demo2.activities.main;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.GlobalServiceGenerator;
import com.galtaza.demo2.events.CheckToShowTutorEvent;
import com.galtaza.demo2.events.ClearFilterEvent;
import com.galtaza.demo2.events.DismissTutorEvent;
import com.galtaza.demo2.events.EventMainSettingOpened;
import com.galtaza.demo2.events.ForwardUserToExternalApp;
import com.galtaza.demo2.events.GetDcStatusEvent;
import com.galtaza.demo2.events.GetDcStatusReturnEvent;
import com.galtaza.demo2.events.HideWarningUserEvent;
import com.galtaza.demo2.events.ReceiveLiveNotificationEvent;
import com.galtaza.demo2.events.RefreshLiveNotificationEvent;
import com.galtaza.demo2.events.RefreshTokenExpiredEvent;
import com.galtaza.demo2.events.ShowLiveTutorEvent;
import com.galtaza.demo2.events.ShowTutorEvent;
import com.galtaza.demo2.events.UpdateLiveNotificationUnreadEvent;
import com.galtaza.demo2.events.UserAppKickOutEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenFailedEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenReturnEvent;
import com.galtaza.demo2.events.UserSessionExpiredEvent;
import com.galtaza.demo2.events.UserSessionKickedOutEvent;
import com.galtaza.demo2.events.WarningUserEvent;
import com.galtaza.demo2.events.show.ShowDeviceInnerOfflineEvent;
import com.galtaza.demo2.events.show.ShowDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowDrawerEvent;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;
import com.galtaza.demo2.events.show.ShowMainOfflineToolbarEvent;
import com.galtaza.demo2.events.show.ShowOfflineBottomTabEvent;
import com.galtaza.demo2.events.show.ShowOfflineTabAtPositionEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.events.update.CancelActionClick;
import com.galtaza.demo2.events.update.UpdateToolbarTitleEvent;
import com.galtaza.demo2.fragments.setting.MainSettingPresenter;
import com.galtaza.demo2.models.P2pConfiguration;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.GetDcStatusResponse;
import com.galtaza.demo2.models.responses.WrapperResponse;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.persistances.LiveNotificationPreferences;
import com.galtaza.demo2.persistances.SendCameraLogPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.UrlUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;

public class MainOfflinePresenter extends EventListeningPresenter<MainOfflineView> {
    /**
     * Only doRefreshAccessToken sets this flag. Either refresh-result handler clears it, so only
     * the first result after a request acts, and any later duplicate is ignored.
     */
    private boolean awaitingTokenRefresh;

    public void showSetting() {
        post(new ShowDrawerEvent(true));
    }

    public void onSettingOpened() {
        post(new EventMainSettingOpened());
    }

    public void showBottomTab() {
        post(new ShowOfflineBottomTabEvent());
    }

    public void showBottomTabAtPosition(int position) {
        post(new ShowOfflineTabAtPositionEvent(position));
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    public void onClearClicked() {
        post(new ClearFilterEvent());
    }

    /**
     * The cancel event goes out before the toolbar event. This presenter also subscribes to
     * ShowMainOfflineToolbarEvent, which restores the main toolbar through the view.
     */
    public void onCancelActionClick() {
        post(new CancelActionClick());
        post(new ShowMainOfflineToolbarEvent());
    }

    /**
     * The current device is stored as JSON and parsed with Gson. If the stored string is null,
     * fromJson returns null and the event carries a null device.
     */
    public void showDeviceSettingScreen() {
        SendCameraLogPreferences preference = new SendCameraLogPreferences();
        String deviceJson = preference.getCurrentDevice();
        Device currentDevice = new Gson().fromJson(deviceJson, Device.class);
        boolean isOwner = preference.getCurrentIsOwner();
        post(new ShowDeviceSettingEvent(currentDevice, isOwner));
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    public void onSetupFailBackPress() {
        post(new ShowSetupWelcomeEvent());
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    public void checkDataCenterStatus(int dcId) {
        // The id travels as text in the event, so 3 becomes "3".
        post(new GetDcStatusEvent(String.valueOf(dcId)));
    }

    public void checkToShowTutor() {
        post(new CheckToShowTutorEvent(false));
    }

    /**
     * Logout goes through a new MainSettingPresenter instance, and then the stored refresh token
     * is cleared. The view is called directly here, so it must still be attached.
     */
    public void doAppKickOut() {
        Log.d("Avery", "MainOfflinePresenter doAppKickOut");
        MainSettingPresenter mainSettingPresenter = new MainSettingPresenter();
        mainSettingPresenter.doLogout();

        //clear refresh token
        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.clearRefreshToken();

        view.directToLoginActivity();
    }

    /**
     * set awaitingTokenRefresh is true to indicate we are switching to online mode, 2 cases:
     * - if refresh token failed > we direct to login activity
     * - if refresh token returned success > we direct to main Activity
     *
     * @param refreshToken
     */
    public void doRefreshAccessToken(String refreshToken) {
        // The flag is set before the post, so it is already true even if a result handler runs
        // during the post itself. Loading is shown here, but neither refresh-result handler hides
        // it.
        awaitingTokenRefresh = true;
        view.showLoading(true);
        String notificationToken = RegisterPushUtils.getDeviceId();
        // Of the seven constructor arguments, only the last two (the refresh token and the push
        // device id) carry values.
        post(new UserDoOauthRefreshTokenEvent(null, null, null, null, null, refreshToken, notificationToken));
    }

    public void forwardPushIntentToDeviceInnerFragment(P2pConfiguration p2pConfig, String deviceId) {
        post(new ShowDeviceInnerOfflineEvent(null, p2pConfig, deviceId));
    }

    @Subscribe
    public void onEvent(ShowFullScreenEvent event) {
        view.showFullScreen(event.isShould());
    }

    @Subscribe
    public void onEvent(UserDoOauthRefreshTokenFailedEvent event) {
        /**
         * Only handle refresh token exception when awaitingTokenRefresh flag is true
         */
        if (awaitingTokenRefresh) {
            Log.d("Avery", "MainOfflinePresenter, check online mode failed, refresh token expired");
            if (view != null) {
                view.directToLoginActivity();
            }
        }
        // The flag is cleared whether or not it was set, so a later failure caused by someone
        // else's refresh does not redirect this screen.
        awaitingTokenRefresh = false;
    }

    @Subscribe
    public void onEvent(UserDoOauthRefreshTokenReturnEvent event) {
        /**
         * Only handle this event when awaitingTokenRefresh flag is true
         */
        if (awaitingTokenRefresh) {
            Log.d("Avery", "MainOfflinePresenter, check online mode success, switch to online now");
            if (view != null) {
                view.directToMainActivity();
            }
        }
        // Cleared in both cases, for the same reason as in the failure handler.
        awaitingTokenRefresh = false;
    }

    @Subscribe
    public void onEvent(ShowMainOfflineToolbarEvent event) {
        view.showMainToolbar();
    }

    @Subscribe
    public void onEvent(UpdateToolbarTitleEvent event) {
        view.updateToolbarTitle(event.getTitle());
    }

    @Subscribe
    public void onEvent(ShowDrawerEvent event) {
        // Calling onCancelActionClick posts the cancel and main-toolbar events, so any action
        // toolbar is closed before the drawer opens or closes.
        onCancelActionClick();// go back to normal toolbar
        if (event.open) {
            view.openDrawer();
        } else {
            view.hideDrawer();
        }
    }

    @Subscribe
    public void onEvent(ForwardUserToExternalApp event) {
        view.forwardToBrowser(event.getLocale(), event.getUrl());
    }

    @Subscribe
    public void onEvent(WarningUserEvent event) {
        view.showWarningIcon();
    }

    @Subscribe
    public void onEvent(HideWarningUserEvent event) {
        view.hideWarningIcon();
    }

    @Subscribe
    public void onEvent(ShowTutorEvent event) {
        if (view != null) {
            view.showTutor(event.isAllowForceShow());
        }
    }

    @Subscribe
    public void onEvent(ShowLiveTutorEvent event) {
        if (view != null) {
            view.showLiveTutor(event.isAllowForceShow(), event.getTutorType(), event.isAllowShowTipsPU());
        }
    }

    @Subscribe
    public void onEvent(DismissTutorEvent event) {
        if (view != null) {
            view.dismissTutor();
        }
    }

    @Subscribe
    public void onEvent(RefreshTokenExpiredEvent event) {
        handleRefreshTokenExpired();
    }

    @Subscribe
    public void onEvent(UserAppKickOutEvent event) {
        // A sticky post keeps the last event of this type on the bus, so a subscriber that
        // registers after the redirect to login still receives the title and reason.
        postSticky(new UserSessionKickedOutEvent(event.getTitle(), event.getReason(), event.isNewPushFormat()));
        doAppKickOut();
    }

    @Subscribe
    public void onEvent(ReceiveLiveNotificationEvent event) {
        // Notifications that arrive while no view is attached are neither counted nor stored. The
        // preferences are updated before the two posts, so their subscribers read the new count
        // and list.
        if (view != null) {
            LiveNotificationPreferences liveNotificationPreferences = new LiveNotificationPreferences();
            liveNotificationPreferences.increaseUnreadCount();
            liveNotificationPreferences.addLiveNotification(event.getLiveNotification());
            post(new UpdateLiveNotificationUnreadEvent());
            post(new RefreshLiveNotificationEvent());
        }
    }

    @Subscribe
    public void onEvent(GetDcStatusReturnEvent event) {
        if (view != null) {
            // A failed check that ran on the master URL switches to the slave URL and re-posts the
            // check, and its result comes back to this handler. If that retry also fails, the
            // current URL now equals the slave URL, so the chain stops. For example: master fails
            // → switch and retry → slave fails → loading hidden and done(null). Loading stays
            // visible during the retry.
            if (event.getError() != null) {
                //maybe try to use slave GS
                Log.d("Avery", "MainOfflinePresenter, Check DC status failed, error: " + event.getError().getMessage());
                GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();

                String currentGlobalUrl = GlobalServiceGenerator.getGlobalServiceUrl();
                String slaveGlobalUrl = UrlUtils.getFullServerUrl(UrlUtils.getGlobalServiceUrlSlave(globalServicePreferences.getGlobalServiceLocation()));

                // The comparison ignores case, so URLs that differ only in letter case count as
                // already being on the slave.
                if (slaveGlobalUrl.equalsIgnoreCase(currentGlobalUrl)) {
                    //already on the slave GS, stop checking
                    view.showLoading(false);
                    view.onCheckServerStatusDone(null);
                } else {
                    Log.d("Avery", "MainOfflinePresenter, Check DC status on master failed, switch to slave one");
                    //switch GS url
                    GlobalServiceGenerator.setGlobalServiceUrl(slaveGlobalUrl);

                    //do the check
                    checkDataCenterStatus(globalServicePreferences.getGlobalServiceDcId());
                }
            } else {
                view.showLoading(false);
                WrapperResponse<GetDcStatusResponse> responseWrapper = event.getResponse();
                if (responseWrapper != null) {
                    GetDcStatusResponse dcResponse = responseWrapper.getData();
                    if (dcResponse != null) {
                        Log.d("Avery", "MainOfflinePresenter, check DC status response, status: " + dcResponse.getDcStatus());
                        // Any status other than 1 passes the wrapper's message to the view, and
                        // status 1 passes null. For example, a status of 2 sends getMessage()
                        // along.
                        if (dcResponse.getDcStatus() != 1) {
                            view.onCheckServerStatusDone(responseWrapper.getMessage());
                        } else {
                            view.onCheckServerStatusDone(null);
                        }
                    } else {
                        Log.d("Avery", "MainOfflinePresenter, Check DC status empty data response");
                        // A response without data is reported the same way as a successful status:
                        // with a null error.
                        view.onCheckServerStatusDone(null);
                    }
                } else {
                    Log.d("Avery", "MainOfflinePresenter, Check DC status wrapper response NULL");
                    view.onCheckServerStatusDone(null);
                }
            }
        }
    }

    /*AUXILIARY*/

    private void handleRefreshTokenExpired() {
        Log.d("Avery", "MainOfflinePresenter handleRefreshTokenExpired");
        MainSettingPresenter mainSettingPresenter = new MainSettingPresenter();
        mainSettingPresenter.doLogout();

        postSticky(new UserSessionExpiredEvent());

        //clear refresh token
        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.clearRefreshToken();

        view.directToLoginActivity();
    }
}
