/*
 * Lists the screen operations that MainOfflinePresenter uses to drive the offline main activity:
 * loading, toolbar and drawer changes, tutorials, warning icons, redirects to the login or online
 * main activity, and the result of the server status check. It also declares dialog and permission
 * methods that the presenter shown here does not call.
 */
package com.galtaza.demo2.activities.main;

import com.galtaza.demo2.models.ForceUpgradeInfo;

public interface MainOfflineView {
    void showLoading(boolean shouldShow);

    void showNoNetworkDialog();

    void validateBottomTab();

    void updateToolbarTitle(String title);

    void showSnackBar(String message);

    void showMainToolbar();

    void openDrawer();

    void hideDrawer();

    void showCancelActionToolbar();

    boolean requestMorePermissions();// use this for requesting a lot of permissions

    void forwardToBrowser(String locale, String url);

    void showConnectionErrorDialog();

    void directToLoginActivity();

    void showWarningIcon();

    void hideWarningIcon();

    void showTutor(boolean allowForceShow);

    void showLiveTutor(boolean allowForceShow, int videoType, boolean isShowPULayout);

    void dismissTutor();

    void directToMainActivity();

    /**
     * Receives null when the check passed, when no data or wrapper came back, or when the slave
     * URL also failed. Otherwise it receives the server wrapper's message.
     */
    void onCheckServerStatusDone(String dcError);

    void showServerStatusDialog(String errorMessage);

    void showFullScreen(boolean shouldShow);

    boolean isShowingForceUpdateDialog();

    void dismissForceUpdateDialog();

    void showForceUpdateDialog(ForceUpgradeInfo forceUpgradeInfo);
}
