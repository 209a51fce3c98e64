/*
 * Coordinates the main screen by reacting to event-bus events, either forwarding them to the
 * attached MainView or posting follow-up events for other subscribers, and every view call is
 * guarded by a null check so events arriving with no view are dropped or only partly handled.
 * Three request chains share its state: a token refresh leads through reloadUserInfo to
 * UserDoLoadInfoReturnEvent and a terms check, a data-center status check falls back from the
 * master to the slave service URL, and a subscription upgrade fetches the cloud plans and then the
 * user's plan. Boolean flags set before a request is posted decide how the matching return or
 * error event is handled, so each flag must be set before its request event goes out.
 */
package com.galtaza.demo2.activities.main;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.GlobalServiceGenerator;
import com.galtaza.demo2.events.CheckToShowTutorEvent;
import com.galtaza.demo2.events.ClearFilterEvent;
import com.galtaza.demo2.events.DismissTutorEvent;
import com.galtaza.demo2.events.DoCheckDcStatusEvent;
import com.galtaza.demo2.events.EnableAllFunctionsEvent;
import com.galtaza.demo2.events.EventMainSettingOpened;
import com.galtaza.demo2.events.ForwardUserToExternalApp;
import com.galtaza.demo2.events.GetCloudPlansEvent;
import com.galtaza.demo2.events.GetCloudPlansReturnEvent;
import com.galtaza.demo2.events.GetDcStatusEvent;
import com.galtaza.demo2.events.GetDcStatusReturnEvent;
import com.galtaza.demo2.events.GetTncInfoEvent;
import com.galtaza.demo2.events.GetTncInfoReturnEvent;
import com.galtaza.demo2.events.HidePutHandDashboradEvent;
import com.galtaza.demo2.events.HideWarningUserEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.NotifiInfoServer;
import com.galtaza.demo2.events.ReceiveLiveNotificationEvent;
import com.galtaza.demo2.events.RefreshLiveNotificationEvent;
import com.galtaza.demo2.events.RefreshTokenExpiredEvent;
import com.galtaza.demo2.events.RequestMorePermissionEvent;
import com.galtaza.demo2.events.RequestMorePermissionReturnEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.ShowCleaningEvent;
import com.galtaza.demo2.events.ShowLiveTutorEvent;
import com.galtaza.demo2.events.ShowNoNetworkEvent;
import com.galtaza.demo2.events.ShowPutHandDashboradEvent;
import com.galtaza.demo2.events.ShowServerErrorEvent;
import com.galtaza.demo2.events.ShowStoragePlanMenuEvent;
import com.galtaza.demo2.events.ShowTutorAPEvent;
import com.galtaza.demo2.events.ShowTutorDashboardAPEvent;
import com.galtaza.demo2.events.ShowTutorEvent;
import com.galtaza.demo2.events.ShowZoneTutorEvent;
import com.galtaza.demo2.events.StopLiveStreamingEvent;
import com.galtaza.demo2.events.UpdateLiveNotificationUnreadEvent;
import com.galtaza.demo2.events.UserAppKickOutEvent;
import com.galtaza.demo2.events.UserDoGetCloudPlanEvent;
import com.galtaza.demo2.events.UserDoGetCloudPlanReturnEvent;
import com.galtaza.demo2.events.UserDoLoadInfoEvent;
import com.galtaza.demo2.events.UserDoLoadInfoReturnEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenReturnEvent;
import com.galtaza.demo2.events.UserDoRefreshTokenEvent;
import com.galtaza.demo2.events.UserDoRefreshTokenReturnEvent;
import com.galtaza.demo2.events.UserGetMinSupportVersionEvent;
import com.galtaza.demo2.events.UserGetMinSupportVersionReturnEvent;
import com.galtaza.demo2.events.UserSessionExpiredEvent;
import com.galtaza.demo2.events.UserSessionKickedOutEvent;
import com.galtaza.demo2.events.WarningUserEvent;
import com.galtaza.demo2.events.show.ShowBottomTabEvent;
import com.galtaza.demo2.events.show.ShowCancelActionToolbarEvent;
import com.galtaza.demo2.events.show.ShowConnectionPlanExpireEvent;
import com.galtaza.demo2.events.show.ShowDashboardAdditionalTipsEvent;
import com.galtaza.demo2.events.show.ShowDeviceInnerEvent;
import com.galtaza.demo2.events.show.ShowDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowDrawerEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;
import com.galtaza.demo2.events.show.ShowGrantAccessEvent;
import com.galtaza.demo2.events.show.ShowMainTabEvent;
import com.galtaza.demo2.events.show.ShowMainToolbarEvent;
import com.galtaza.demo2.events.show.ShowSettingEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.events.show.ShowSubscriptionPlanEvent;
import com.galtaza.demo2.events.show.ShowSubscriptionUpgradeDialogEvent;
import com.galtaza.demo2.events.show.ShowTabAtPositionEvent;
import com.galtaza.demo2.events.show.ShowTermAndConditionEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthTipsEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthVerificationCodeEvent;
import com.galtaza.demo2.events.show.ShowUserProfileEvent;
import com.galtaza.demo2.events.update.CancelActionClick;
import com.galtaza.demo2.events.update.UpdateToolbarTitleEvent;
import com.galtaza.demo2.fragments.setting.MainSettingPresenter;
import com.galtaza.demo2.models.ForceUpgradeInfo;
import com.galtaza.demo2.models.P2pConfiguration;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.GetDcStatusResponse;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.models.responses.TncInfo;
import com.galtaza.demo2.models.responses.UserCloudPlan;
import com.galtaza.demo2.models.responses.UserCloudPlanResponse;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.models.responses.WrapperResponse;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.persistances.LiveNotificationPreferences;
import com.galtaza.demo2.persistances.SendCameraLogPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.CheckSupportVersionTask;
import com.galtaza.demo2.utils.DebugUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the support-version listener so it can be handed to CheckSupportVersionTask through a
 * weak reference, and forceUpgradeApp is the callback that task uses.
 */
public class MainPresenter extends EventListeningPresenter<MainView> implements CheckSupportVersionTask.CheckSupportVersionListener {
    /**
     * Set by doRefreshAccessToken and cleared by the first refresh return event of either kind, so
     * user info is reloaded once per refresh request.
     */
    private boolean refreshingAccessToken;
    /**
     * Marks a user-info reload started by a token refresh, so UserDoLoadInfoReturnEvent knows to
     * hide the loading indicator that doRefreshAccessToken showed.
     */
    private boolean awaitingRefreshReload;
    /**
     * Set by reloadUserInfo and cleared by the load return, a network error or a server error, and
     * only while it is set do those errors show a dialog here.
     */
    private boolean userInfoReloadPending;
    /**
     * Bound to the main looper, so any runnable posted through it runs on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Raw list cached from GetCloudPlansReturnEvent and iterated as UserCloudPlan entries, and
     * getCloudPlans reuses it instead of refetching whenever it is non-empty.
     */
    private List cloudPlans;
    /**
     * Set when an upgrade dialog is requested, and cleared when fetching the plans fails or when
     * the user's plan response arrives.
     */
    private boolean subscriptionUpgradePending;
    /**
     * Last user plan received, kept after the match against cloudPlans is done.
     */
    private UserCloudPlanResponse cloudPlanResponse;
    /**
     * Last user info loaded, and it is read later for the terms fallback id and the two-factor
     * tips check.
     */
    private UserInfo userInfo;

    public MainPresenter() {
        super();
        // Created in the constructor, so the handler is tied to the main thread no matter which
        // thread builds the presenter.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void start(MainView view) {
        super.start(view);
    }

    @Subscribe
    public void onEvent(ShowMainTabEvent showMainTabEvent) {
        // Goes through showBottomTabAtPosition, so switching tabs also releases the screen tracked
        // by CurrentScreenTracker.
        showBottomTabAtPosition(showMainTabEvent.getTabPosition());
    }

    @Subscribe
    public void onEvent(UserDoRefreshTokenReturnEvent refreshTokenReturnEvent) {
        /**
         * refreshingAccessToken is set true when a refresh of the access token is requested.
         * This logic to make sure only 1 time we reload user info/ devices once receive this return event
         */
        if (refreshingAccessToken) {
            // New refresh token is done --> let's reload user info and get device listing again
            Logger.d("MainActivity: reload user info and devices list.");
            // Set before the reload is posted, so the load return that follows will hide the
            // loading indicator.
            awaitingRefreshReload = true;
            reloadUserInfo();
            // Cleared after the reload, so a second refresh return, of this type or the oauth
            // type, does not reload the user info again.
            refreshingAccessToken = false;
        }
    }

    @Subscribe
    public void onEvent(UserDoOauthRefreshTokenReturnEvent refreshTokenReturnEvent) {
        /**
         * refreshingAccessToken is set true when a refresh of the access token is requested.
         * This logic to make sure only 1 time we reload user info/ devices once receive this return event
         */
        if (refreshingAccessToken) {
            // New refresh token is done --> let's reload user info and get device listing again
            Logger.d("MainActivity: oauth reload user info and devices list.");
            // Same handling as the plain refresh return, so whichever refresh path
            // doRefreshAccessToken picked ends in one reload.
            awaitingRefreshReload = true;
            reloadUserInfo();
            refreshingAccessToken = false;
        }
    }

    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        // Network errors from other requests are ignored here, and a dialog appears only for a
        // failed user-info reload, once, because the flag is reset first.
        if (userInfoReloadPending) {
            userInfoReloadPending = false;
            if (view != null) {
                //have to show no network dialog in case network error
                view.showNoNetworkDialog();
            }
        }
    }

    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        // Same rule as the network error handler, but a server error shows the connection error
        // dialog that has no offline option.
        if (userInfoReloadPending) {
            userInfoReloadPending = false;
            if (view != null) {
                //have to show connection error dialog in case server error
                view.showConnectionErrorNoOfflineDialog();
            }
        }
    }

    @Subscribe
    public void onEvent(UserDoLoadInfoReturnEvent event) {
        // Hides the loading indicator only when this load was started by a token refresh, and
        // leaves any other indicator alone.
        if (awaitingRefreshReload) {
            if (view != null) {
                view.showLoading(false);
            }
            awaitingRefreshReload = false;
        }

        // Clearing the flag here keeps a later unrelated network or server error from showing a
        // reload error dialog.
        if (userInfoReloadPending) {
            userInfoReloadPending = false;
        }

        // Stored even when null, which makes the terms fallback use its fixed id and stops the
        // two-factor tips from showing.
        userInfo = event.getUserInfo();
        if (userInfo != null) {
            Log.d("Mira", "On load user info success, tncId: " + userInfo.getTandcId() +
                    ", latest tnc: " + userInfo.getCurrentTandcId());

            /**
             * Put user email into preferences
             */
            SettingPreferences settingPref = new SettingPreferences();
            settingPref.putUserEmail(userInfo.getEmail());

            // A lower accepted terms id than the current one means the user has not accepted the
            // latest terms, so with tandcId 3 and currentTandcId 4 the terms are fetched, and with
            // equal ids nothing happens.
            if (userInfo.getTandcId() < userInfo.getCurrentTandcId()) {
                getTncInfo();
            }
        }
    }

    @Subscribe
    public void onEvent(WarningUserEvent event) {
        if (view != null) {
            view.showWarningIcon();
        }
    }

    @Subscribe
    public void onEvent(HideWarningUserEvent event) {
        if (view != null) {
            view.hideWarningIcon();
        }
    }

    @Subscribe
    public void onEvent(ShowCancelActionToolbarEvent event) {
        if (view != null) {
            view.showCancelActionToolbar();
        }
    }

    @Subscribe
    public void onEvent(ShowMainToolbarEvent event) {
        if (view != null) {
            view.showMainToolbar();
        }
    }

    @Subscribe
    public void onEvent(UpdateToolbarTitleEvent event) {
        if (view != null) {
            view.updateToolbarTitle(event.getTitle());
        }
    }

    @Subscribe
    public void onEvent(ShowDrawerEvent event) {
        onCancelActionClick();
        if (view != null) {
            if (event.open) {
                view.openDrawer();
            } else {
                view.hideDrawer();
            }
        }
    }

    @Subscribe
    public void onEvent(ForwardUserToExternalApp event) {
        if (view != null) {
            view.forwardToBrowser(event.getLocale(), event.getUrl());
        }
    }

    @Subscribe
    public void onEvent(UserGetMinSupportVersionReturnEvent event) {
        if (event != null && event.getMinVersionInfo() != null) {
            // The version check runs on the AsyncTask thread pool, and when it decides an upgrade
            // is forced it calls forceUpgradeApp on this listener.
            CheckSupportVersionTask supportVersionTask = new CheckSupportVersionTask();
            // The weak reference keeps the background task from holding the presenter alive after
            // the screen is gone.
            WeakReference<CheckSupportVersionTask.CheckSupportVersionListener> listener = new WeakReference<>(this);
            supportVersionTask.setListener(listener);
            supportVersionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, event.getMinVersionInfo());
        } else {
            Log.e("Mira", "Check min app support version info NULL");
        }
    }

    @Subscribe
    public void onEvent(GetTncInfoReturnEvent event) {
        TncInfo tncInfo = event.getTncInfo();
        Log.d("Mira", "On get tnc done? " + tncInfo);
        // A null terms info means the server fetch failed, and the local terms URL is shown
        // instead of skipping the terms screen.
        if (tncInfo != null) {
            showTncInfo(tncInfo);
        } else {
            /**
             * If fetching tnc from server is fail
             * just show local one
             */
            TncInfo defaultTnc = new TncInfo();
            if (userInfo != null) {
                // Uses the latest terms id from the loaded user info, so accepting the local copy
                // targets the same version the server asked for.
                defaultTnc.setTandcId(userInfo.getCurrentTandcId());
            } else {
                // With no user info loaded the fixed id 4 is used.
                defaultTnc.setTandcId(4);
            }
            defaultTnc.setLink(UrlUtils.getTosUrl());
            showTncInfo(defaultTnc);
        }

        // Posted after the terms screen is requested in both branches, so functions are disabled
        // until the terms are handled.
        post(new EnableAllFunctionsEvent(false));
    }

    @Subscribe
    public void onEvent(ShowTutorEvent event) {
        if (view != null) {
            view.showTutor(event.isAllowForceShow());
        }
    }

    @Subscribe
    public void onEvent(HidePutHandDashboradEvent event) {
        if (view != null) {
            view.hideHandDashBoard();
        }
    }

    @Subscribe
    public void onEvent(ShowPutHandDashboradEvent event) {
        if (view != null) {
            view.showHandDashBoard();
        }
    }

    @Subscribe
    public void onEvent(ShowTutorAPEvent event) {
        if (view != null) {
            view.showTutorAP(event.isAllowForceShow());
        }
    }

    @Subscribe
    public void onEvent(ShowTutorDashboardAPEvent event) {
        if (view != null) {
            view.showTutorDashBoardAP();
        }
    }

    @Subscribe
    public void onEvent(ShowLiveTutorEvent event) {
        if (view != null) {
            view.showLiveTutor(event.isAllowForceShow(), event.getTutorType(), event.isAllowShowTipsPU());
        }
    }

    @Subscribe
    public void onEvent(ShowCleaningEvent event) {
        if (view != null) {
            view.showCleaning();
        }
    }

    @Subscribe
    public void onEvent(ShowZoneTutorEvent event) {
        if (view != null) {
            view.showZoneTutor();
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
    public void onEvent(UserAppKickOutEvent appKickOutEvent) {
        // Posted sticky so subscribers that register after this point still receive the kick-out
        // title, reason and push format.
        postSticky(new UserSessionKickedOutEvent(
                appKickOutEvent.getTitle(),
                appKickOutEvent.getReason(),
                appKickOutEvent.isNewPushFormat()));

        //Do logout for kicked out user
        doAppKickOut();
    }

    @Subscribe
    public void onEvent(NotifiInfoServer event) {
        if (view != null) {
            view.showInfoServer(event.getTitle(), event.getReason());
        }
    }

    @Subscribe
    public void onEvent(RequestMorePermissionEvent event) {
        // Defaults to false when no view is attached, and the return event is posted in every case
        // so whoever asked always gets an answer.
        boolean state = false;
        if (view != null) {
            state = view.requestMorePermissions();
        }

        post(new RequestMorePermissionReturnEvent(state));
    }

    @Subscribe
    public void onEvent(ReceiveLiveNotificationEvent event) {

        /**
         * #1: Update notification alert and increase unread count
         */
        if (view != null) {
            // All four steps sit inside the view check, so a notification that arrives with no
            // view attached is neither counted nor stored here.
            LiveNotificationPreferences liveNotificationPreferences = new LiveNotificationPreferences();

            /**
             * Increase unread count
             */
            liveNotificationPreferences.increaseUnreadCount();

            /**
             * #2: Save new live notification into preferences
             */
            liveNotificationPreferences.addLiveNotification(event.getLiveNotification());

            /**
             * #3: Update toolbar's notification count
             */
            post(new UpdateLiveNotificationUnreadEvent());

            /**
             * #4: Reload notification list if possible
             */
            post(new RefreshLiveNotificationEvent());
        }
    }

    /**
     * Handle get DC status return event
     *
     * @param event GetDcStatusReturnEvent
     */
    @Subscribe
    public void onEvent(GetDcStatusReturnEvent event) {
        if (view != null) {
            // An error means the status request itself failed, and the master URL is then retried
            // on the slave URL before giving up.
            if (event.getError() != null) {
                Log.d("Mira", "Check DC status failed, error: " + event.getError().getMessage());
                GlobalServicePreferences preferences = new GlobalServicePreferences();
                // The URL currently in use is compared with the full slave URL to tell whether
                // this failure already came from the slave.
                String currentServiceUrl = GlobalServiceGenerator.getGlobalServiceUrl();
                String slaveServiceUrl = UrlUtils.getGlobalServiceUrlSlave(preferences.getGlobalServiceLocation());
                String serviceUrlFull = UrlUtils.getFullServerUrl(slaveServiceUrl);

                // If the current URL already equals the slave URL, for example after a failed
                // master check switched it, both servers have failed and the check ends, otherwise
                // the next branch switches over.
                if (serviceUrlFull.equalsIgnoreCase(currentServiceUrl)) {
                    /**
                     * Check on slave failed as well, just return data as exception
                     */
                    view.showLoading(false);
                    // The -3 status is passed as a server error with no message or title, the same
                    // value used for empty responses below.
                    view.onCheckServerStatusDone(null, -3, null);
                } else {
                    /**
                     * Current service URL is master, proceed to check on slave
                     */
                    Log.d("Mira", "Check DC status on master failed, switch to slave one");
                    // Switches the global service URL to the slave before retrying, so the retried
                    // request and later calls go to the slave, and checkDataCenterStatus shows
                    // loading again for the retry.
                    GlobalServiceGenerator.setGlobalServiceUrl(serviceUrlFull);
                    // Retries with the same data-center id from preferences, and a second failure
                    // reaches the branch above because the URL now matches the slave.
                    checkDataCenterStatus(preferences.getGlobalServiceDcId());
                }
            } else {
                view.showLoading(false);
                WrapperResponse<GetDcStatusResponse> response = event.getResponse();
                if (response != null) {
                    GetDcStatusResponse statusResponse = response.getData();
                    if (statusResponse != null) {
                        Log.d("Mira", "Check DC status response, status: " + statusResponse.getDcStatus());
                        // Only a status other than 1 passes the server message to the view, while
                        // status 1 gets a null message but still the title.
                        if (statusResponse.getDcStatus() != 1) {
                            // DC status is not OK, pass the server message along
                            view.onCheckServerStatusDone(response.getMessage(), statusResponse.getDcStatus(), response.getTitle());
                        } else {
                            view.onCheckServerStatusDone(null, statusResponse.getDcStatus(), response.getTitle());
                        }
                    } else {
                        Log.d("Mira", "Check DC status empty data response");
                        /**
                         * Just return data as server error
                         */
                        view.onCheckServerStatusDone(null, -3, null);
                    }
                } else {
                    /**
                     * Just return data as server error
                     */
                    Log.d("Mira", "Check DC status wrapper response NULL");
                    // No wrapper at all is also reported as -3 with no message, so the view
                    // handles every failure the same way.
                    view.onCheckServerStatusDone(null, -3, null);
                }
            }
        }
    }

    /**
     * Handle user request to check DC status
     *
     * @param event DoCheckDcStatusEvent
     */
    @Subscribe
    public void onEvent(DoCheckDcStatusEvent event) {
        if (view != null) {
            GlobalServicePreferences preferences = new GlobalServicePreferences();
            // Uses the data-center id saved in preferences, the same id a slave retry uses after a
            // failure.
            checkDataCenterStatus(preferences.getGlobalServiceDcId());
        }
    }

    @Subscribe
    public void onEvent(ShowNoNetworkEvent event) {
        if (view != null) {
            view.showNoNetworkDialog();
        }
    }

    @Subscribe
    public void onEvent(ShowServerErrorEvent event) {
        if (view != null) {
            // The offline dialog is offered only when the event allows it, Wi-Fi is connected and
            // a cached device list exists, and in every other case the dialog without offline use
            // is shown.
            if (event.isHasOfflineOption()) {
                if (NetworkUtils.isConnectedWithWifi() && AppUtils.hasDeviceListCache()) {
                    view.showConnectionErrorDialog();
                } else {
                    view.showConnectionErrorNoOfflineDialog();
                }
            } else {
                view.showConnectionErrorNoOfflineDialog();
            }
        }
    }

    @Subscribe
    public void onEvent(ShowConnectionPlanExpireEvent event) {
        if (view != null) {
            view.showConnectionPlanExpireDialog(event.getTitle(), event.getMessage(), event.isForceToDashboard());
        }
    }

    @Subscribe
    public void onEvent(ShowSubscriptionUpgradeDialogEvent event) {
        // Set before the plans are requested, and both the failure path and the user plan return
        // clear it again.
        subscriptionUpgradePending = true;
        getCloudPlans();
    }

    @Subscribe
    public void onEvent(GetCloudPlansReturnEvent event) {
        if (event.getError() == null) {
            // When the error is null the response is treated as present, and the cached plans feed
            // the user plan lookup that follows.
            cloudPlans = event.getResponse().getUserCloudPlans();
            requestUserCloudPlan();
        } else {
            Log.d("Mira", "Get cloud plans failed");
            // On failure the user plan is not requested, so no storage plan menu can follow from
            // this request.
            subscriptionUpgradePending = false;
        }
    }

    @Subscribe
    public void onEvent(UserDoGetCloudPlanReturnEvent event) {
        if (event.getUserCloudPlanResponse() != null) {
            cloudPlanResponse = event.getUserCloudPlanResponse();
            // The user's plan id is matched against each cached plan by id equality.
            String userCloudPlanId = cloudPlanResponse.getPlanId();
            Iterator<UserCloudPlan> iter = cloudPlans.iterator();
            while (iter.hasNext()) {
                UserCloudPlan userCloudPlan = iter.next();
                // Only a matching plan with a price above zero triggers the menu, and since the
                // loop never breaks, every matching entry posts its own event.
                if (userCloudPlan.getId().equals(userCloudPlanId) && userCloudPlan.getPrice() > 0) {
                    post(new ShowStoragePlanMenuEvent());
                }
            }
        }
        // Cleared whether or not a user plan response arrived, which ends the upgrade request.
        subscriptionUpgradePending = false;
    }

    @Subscribe
    public void onEvent(ShowDashboardAdditionalTipsEvent event) {
        SettingPreferences settingPreferences = new SettingPreferences();
        String currentUsername = settingPreferences.getLastLoginUserName();
        // Tips are enabled per user, keyed by the last login user name stored in preferences.
        if (settingPreferences.getShowDashboardAdditionalTips(currentUsername)) {
            long currentTime = System.currentTimeMillis();
            long triggerTime = settingPreferences.getShowDashboardAdditionalTipsTriggerTime(currentUsername);
            // Show tips at most once a day
            if (currentTime - triggerTime >= 86400000L) {
                if (view != null) {
                    Log.d("Mira", "Show dashboard additional tips, triggerTime: " + triggerTime + ", currentTime: " + currentTime);
                    view.showDashboardAdditionalTips();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(ShowTwoFactorAuthTipsEvent event) {
        // Shows the tips only when user info is loaded and two-factor authentication is off, and
        // with no user info nothing is shown.
        if (userInfo != null && !userInfo.isTfaStatus()) {
            Log.d("Mira", "2FA is not enabled, check to show 2FA tips");
            checkToShowTwoFactorAuthTips();
        }
    }

    /**
     * Convenience methods
     */
    public void forwardPushIntentToDeviceInnerFragment(P2pConfiguration p2pConfiguration, String devName) {
        Log.d("Mira", "Forward push intent to device inner, devId: " + p2pConfiguration.getUdid() + ", devName: " + devName);
        // The device's live stream is stopped before its inner screen is opened, and both events
        // carry the same udid.
        post(new StopLiveStreamingEvent(p2pConfiguration.getUdid()));
        post(new ShowDeviceInnerEvent(null, p2pConfiguration, devName));
    }

    public void reloadUserInfo() {
        // Set before the load event is posted, so an error that follows right away is still
        // matched to this reload.
        userInfoReloadPending = true;
        post(new UserDoLoadInfoEvent());
    }

    private void getTncInfo() {
        post(new GetTncInfoEvent());
    }

    public void showTncInfo(TncInfo tncInfo) {
        post(new ShowTermAndConditionEvent(tncInfo));
    }

    public void onClearClicked() {
        post(new ClearFilterEvent());
    }

    /**
     * UI-related methods
     */
    public void showDeviceSettingScreen() {
        SendCameraLogPreferences sendCameraLogPreferences = new SendCameraLogPreferences();
        String currentDeviceJson = sendCameraLogPreferences.getCurrentDevice();
        // The current device is rebuilt from JSON saved in preferences, so the settings screen
        // gets the last device stored there.
        Device currentDevice = new Gson().fromJson(currentDeviceJson, Device.class);
        boolean currentIsOwner = sendCameraLogPreferences.getCurrentIsOwner();
        post(new ShowDeviceSettingEvent(currentDevice, currentIsOwner));
        // Releases the tracked screen after the navigation is posted, the same step the other
        // screen switches take.
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    public void showUserProfile(UserInfo userInfo) {
        post(new ShowUserProfileEvent(userInfo, false, true));
    }

    public void showSetting() {
        post(new ShowDrawerEvent(true));
    }

    public void showAppSetting() {
        post(new ShowSettingEvent());
    }

    public void showGrantAccess() {
        post(new ShowGrantAccessEvent(""));
    }

    public void showTwoFactorAuthSetting(UserInfo userInfo) {
        post(new ShowTwoFactorAuthEvent(userInfo));
    }

    public void showTwoFactorAuthVerificationCode() {
        post(new ShowTwoFactorAuthVerificationCodeEvent(1, new KeyUriData(), false));
    }

    public void checkAppVersion() {
        if (view != null) {
            // Skips the version request while the force-update dialog is up, so repeated checks do
            // not stack dialogs.
            if (!view.isShowingForceUpdateDialog()) {
                Log.d("Mira", "Check app version.");
                post(new UserGetMinSupportVersionEvent());
            } else {
                Log.d("Mira", "Force update dialog is showing. Do not need to check again.");
            }
        }
    }

    public void checkDataCenterStatus(int dcId) {
        if (view != null) {
            // The loading indicator shown here is hidden by the status return handler, except
            // while a master failure is retried on the slave.
            view.showLoading(true);
            // The data-center id is sent as a string.
            post(new GetDcStatusEvent(String.valueOf(dcId)));
        }
    }

    public void checkToShowTutor() {
        post(new CheckToShowTutorEvent(false));
    }

    public void checkToShowTwoFactorAuthTips() {
        if (view != null) {
            view.showTwoFactorAuthTips();
        }
    }

    @Override
    public void forceUpgradeApp(ForceUpgradeInfo forceUpgradeInfo) {
        if (view != null) {
            view.showForceUpdateDialog(forceUpgradeInfo);
        }
    }

    private void handleRefreshTokenExpired() {
        Log.d("Mira", "MainPresenter handleRefreshTokenExpired");
        MainSettingPresenter mainSettingPresenter = new MainSettingPresenter();
        // Logs out through a new MainSettingPresenter before the session-expired event is posted.
        mainSettingPresenter.doLogout();

        // Sticky, so a subscriber created after the switch to login still receives the expiry.
        postSticky(new UserSessionExpiredEvent());

        SettingPreferences settingPreferences = new SettingPreferences();
        // The refresh token is cleared before navigation, so it cannot be used again.
        settingPreferences.clearRefreshToken();

        if (view != null) {
            view.directToLoginActivity();
        }
    }

    public void doAppKickOut() {
        Log.d("Mira", "MainPresenter doAppKickOut");
        // Do logout and forward to login screen
        MainSettingPresenter mainSettingPresenter = new MainSettingPresenter();
        mainSettingPresenter.doLogout();

        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.clearRefreshToken();

        if (view != null) {
            view.directToLoginActivity();
        }
    }

    public void doRefreshAccessToken(String oauthRefreshToken) {
        // Get fresh access token via refresh token
        refreshingAccessToken = true;
        if (view != null) {
            view.showLoading(true);
        }

        // The app type picks the request: one kind posts the plain refresh event, and every other
        // build uses the oauth refresh request with the push device id.
        if (AppUtils.isOwlybellApp()) {
            post(new UserDoRefreshTokenEvent(oauthRefreshToken));
        } else {
            // Use oauth refresh token api
            String deviceId = RegisterPushUtils.getDeviceId();
            // Only the refresh token and device id are filled in, and the other five arguments are
            // null for this refresh request.
            post(new UserDoOauthRefreshTokenEvent(
                    null, null, null,
                    null, null,
                    oauthRefreshToken, deviceId));
        }
    }

    public void onConfigureCameraBackPress() {
        if (view != null) {
            view.showExitPairingDialog();
        }
    }

    public void onLocalOtaBackPressed() {
        if (view != null) {
            view.showCancelLocalOtaUpgradeDialog();
        }
    }

    public void onSettingOpened() {
        post(new EventMainSettingOpened());
    }

    public void showSubscriptionPlan() {
        if (DebugUtils.hasSubscription()) {
            post(new ShowSubscriptionPlanEvent());
        }
    }

    public void onDownloadingDeviceLogBackPress() {
        if (view != null) {
            view.showExitDownloadingDeviceLogDialog();
        }
    }

    public void showSetupWelcomeScreen() {
        // Reset pairing fail count
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        // The pairing failure count is reset to 0 before the welcome screen is shown, so a new
        // setup starts counting from zero.
        setupCameraPreferences.setPairFailCount(0);
        post(new ShowSetupWelcomeEvent());
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    public void showBottomTab() {
        post(new ShowBottomTabEvent());
    }

    public void onCancelActionClick() {
        // Cancels the pending action and then brings back the main toolbar, and ShowDrawerEvent
        // relies on this before opening or closing the drawer.
        post(new CancelActionClick());
        post(new ShowMainToolbarEvent());
    }

    public void onManualSetWifiBackPress() {
        post(new ShowSetupWelcomeEvent());
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    public void onSetupFailBackPress() {
        post(new ShowSetupWelcomeEvent());
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    public void showBottomTabAtPosition(int tabPosition) {
        post(new ShowTabAtPositionEvent(tabPosition));
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @Subscribe
    public void onShowFeedbackMessageEvent(ShowFeedbackMessageEvent event) {
        if (view != null) {
            // A feedback message ends whatever was loading, so the indicator is hidden here.
            view.showLoading(false);
        }
    }

    @Subscribe
    public void onEvent(ShowFullScreenEvent event) {
        if (view != null) {
            view.showFullScreen(event.isShould());
        }
    }

    void getCloudPlans() {
        // A cached non-empty plan list skips the fetch and goes straight to the user plan request,
        // while a null or empty cache fetches the plans first.
        if (cloudPlans != null && cloudPlans.size() > 0) {
            requestUserCloudPlan();
        } else {
            post(new GetCloudPlansEvent());
        }
    }

    private void requestUserCloudPlan() {
        // The return arrives as UserDoGetCloudPlanReturnEvent, which iterates cloudPlans, so the
        // plans must already be cached at that point.
        post(new UserDoGetCloudPlanEvent());
    }
}
