/*
 * Declares the operations for the online main screen. Many of them match MainOfflineView by name,
 * but neither interface extends the other, so each implementer declares its own set. MainView adds
 * dialogs for plan expiry, subscription upgrade, pairing exit, device-log download and local OTA
 * cancellation, plus dashboard tips and server info. Its server-status callback takes three
 * arguments instead of one.
 */
package com.galtaza.demo2.activities.main;

import com.galtaza.demo2.models.ForceUpgradeInfo;

public interface MainView {
    void showLoading(boolean shouldShow);

    void showNoNetworkDialog();

    void validateBottomTab();

    void updateToolbarTitle(String title);

    void showSnackBar(String message);

    void showZoneTutor();

    void showDashboardAdditionalTips();

    void showMainToolbar();

    void openDrawer();

    void hideDrawer();

    void showCancelActionToolbar();

    boolean requestMorePermissions();// use this for requesting a lot of permissions

    void forwardToBrowser(String locale, String url);

    void showConnectionErrorDialog();

    void showConnectionPlanExpireDialog(String errorTitle, String errorMessage, boolean finishCurrent);

    void showSubscriptionUpgradeDialog();

    void directToLoginActivity();

    void showWarningIcon();

    void hideWarningIcon();

    void showTutor(boolean allowForceShow);

    void showTutorAP(boolean forceShow);

    void showExitPairingDialog();

    void showExitDownloadingDeviceLogDialog();

    void showCancelLocalOtaUpgradeDialog();

    void showFullScreen(boolean shouldShow);

    void showCleaning();

    void showInfoServer(String serverLocation, String serverUrl);

    void showTwoFactorAuthTips();

    void hideHandDashBoard();

    void showHandDashBoard();

    void checkUpdateVersion();

    boolean isShowingForceUpdateDialog();

    void dismissForceUpdateDialog();

    void showForceUpdateDialog(ForceUpgradeInfo forceUpgradeInfo);

    void showTutorDashBoardAP();

    /**
     * An overload of showSnackBar(String) that also takes a display duration chosen by the caller.
     */
    void showSnackBar(String message, int duration);

    void showLiveTutor(boolean allowForceShow, int videoType, boolean isShowPULayout);

    void dismissTutor();

    void showConnectionErrorNoOfflineDialog();

    /**
     * Besides the error text, this version carries a connection-issue code and a message that the
     * one-argument offline variant lacks.
     */
    void onCheckServerStatusDone(String dcError, int connectionIssue, String message);

    void showServerStatusDialog(String errorMessage);
}
