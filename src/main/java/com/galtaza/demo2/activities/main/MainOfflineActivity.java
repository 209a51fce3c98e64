/*
 * Runs the main screen shown while offline: a toolbar, a side drawer, a bottom tab and a content
 * container, all driven by a MainOfflinePresenter that calls back through the MainOfflineView
 * methods implemented here. Fragments call updateActionBar with an ActionBarMode, and
 * applyActionBarMode and updateToolbarVisibility turn that stored mode into toolbar, indicator,
 * bottom tab and drawer-lock states. Push data is checked in onPostCreate and again in onResume,
 * and pushForwardPending is cleared after the push is forwarded so it is forwarded once. onStart
 * stops the P2P service, and both navigate methods start another activity and finish this one.
 */
package com.galtaza.demo2.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.tutor.dashboard.ShowcaseDashboardFragment;
import com.galtaza.demo2.activities.tutor.live.ShowcaseLiveFragment;
import com.galtaza.demo2.base.activity.CalligraphyFontOfflineFragmentActivity;
import com.galtaza.demo2.dialogs.upgrade.ForceUpgradeDialogFragment;
import com.galtaza.demo2.fragments.bottomtab.OfflineBottomTabFragment;
import com.galtaza.demo2.intro.AppIntroActivity;
import com.galtaza.demo2.models.ForceUpgradeInfo;
import com.galtaza.demo2.models.P2pConfiguration;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.permission.DeviceSpecificTracker;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.galtaza.demo2.utils.ToastManager;
import com.galtaza.demo2.views.customs.SwitchableView;
import com.google.android.material.snackbar.Snackbar;
import com.orhanobut.logger.Logger;
import com.p2p.P2pUtils;
import com.utils.AppUtils;

import java.io.Serializable;

/**
 * Implements MainOfflineView, so most public methods here are presenter callbacks and run only
 * after onCreate has started the presenter.
 */
public class MainOfflineActivity extends CalligraphyFontOfflineFragmentActivity implements MainOfflineView {
    private static final String TAG = "MainOfflineActivity";
    /**
     * Created and started with this view in onCreate and stopped in onDestroy, so presenter calls
     * are only valid between those two callbacks.
     */
    private MainOfflinePresenter presenter;

    /**
     * Bound by ButterKnife in onCreate and released through unbinder in onDestroy; several helpers
     * still null-check these views before touching them.
     */
    @BindView(R.id.layout_toolbar) View mToolbarContainerView;
    @BindView(R.id.toolbar_main) Toolbar mToolbar;
    @BindView(R.id.mainMenu) SwitchableView mMainMenu;
    @BindView(R.id.textview_title_cancel) TextView mTitleCancelTextView;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.layout_main_top_indicator_bar) View mTopIndicatorBar;
    @BindView(R.id.progressbar_main) ProgressBar mProgressBar;
    @BindView(R.id.container_main) View mMainContainer;
    @BindView(R.id.framelayout_tab_main_offline) View mBottomTabContainer;
    @BindView(R.id.textview_title_main) TextView mTitleTextView;
    @BindView(R.id.textview_title_clear) TextView mTitleClearTextView;
    @BindView(R.id.toolbar_gallery) View mGalleryToolbar;

    public static final String EXTRA_CAM_NAME = "extra_cam_name";
    public static final String EXTRA_P2P_CONFIG = "extra_p2p_config";
    public static final String CALL_INNER_ACTION = "call_device_inner";
    public static final String BUNDLE_EXTRA_DATA = "callData";

    /**
     * Data to store push forward from mobile.
     */
    private PushData pushData;

    /**
     * When true while pushData is set, the next onPostCreate or onResume forwards the push to the
     * device inner fragment and then clears this flag.
     */
    private boolean pushForwardPending;
    /**
     * Reset to 0 in onCreate, changed through updateBottomTabPosition and read by
     * validateBottomTab to reselect the same tab.
     */
    private int bottomTabPosition;
    /**
     * Latched to true by the first showTutor or showLiveTutor call that passes true, and never set
     * back to false here, so later calls with false still show the tutorial.
     */
    private boolean tutorRequested;
    /**
     * Cleared on every onStart, so requestMorePermissions runs its checks at most once per start
     * of the activity.
     */
    private boolean permissionsRequested;
    /**
     * Stops onStart from adding a new drawer listener each time the activity comes back to the
     * foreground.
     */
    private boolean drawerListenerRegistered;

    private SettingPreferences settingPreferences;
    private Unbinder unbinder;

    /**
     * Last mode passed to updateActionBar; applyActionBarMode, updateToolbarVisibility,
     * showFullScreen and detectActionDependOnActionBarMode all switch on it, so it must be set
     * before any of them runs.
     */
    private ActionBarMode actionBarMode;

    /**
     * Kept so isShowingForceUpdateDialog and dismissForceUpdateDialog can reach the dialog created
     * by showForceUpdateDialog.
     */
    private ForceUpgradeDialogFragment forceUpgradeDialog;

    /**
     * Camera name and P2P configuration of a push, passed together to
     * presenter.forwardPushIntentToDeviceInnerFragment.
     */
    private class PushData implements Serializable {
        private static final long serialVersionUID = -6562227274480105074L;
        String mCameraName;
        P2pConfiguration mP2pConfiguration;
    }

    @Override
    public void onCheckServerStatusDone(final String maintenanceMessage) {
        Log.d(TAG, "Check global server status, msg: " + maintenanceMessage);
        if (!TextUtils.isEmpty(maintenanceMessage)) {
            showServerStatusDialogNoOffline(maintenanceMessage);
        } else {
            Log.d(TAG, "Check global server status: not DC error, display connection error");
            if (NetworkUtils.isOnline()) {
                showConnectionErrorNoOfflineDialog();
            } else {
                showNoNetworkDialog();
            }
        }
    }

    @Override
    public void directToLoginActivity() {
        navigateToLogin();
    }

    @Override
    public void directToMainActivity() {
        navigateToMain();
    }

    @OnClick(R.id.textview_title_clear)
    public void onClearClicked() {
        presenter.onClearClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(this.getClass().getSimpleName() + " onCreate");

        setContentView(R.layout.activity_main_offline);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        updateTopIndicator();

        presenter = new MainOfflinePresenter();
        presenter.start(this);

        bottomTabPosition = 0;
        presenter.showBottomTab();

        settingPreferences = new SettingPreferences();
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before the presenter stops, so presenter callbacks that arrive after
        // this point find the bound fields cleared.
        super.onDestroy();
        Logger.d(this.getClass().getSimpleName() + " onDestroy");
        unbinder.unbind();
        presenter.stop();
    }

    @OnClick({ R.id.mainMenu })
    public void onMainMenuClick() {
        SwitchableView.MainIconType state = mMainMenu.getCurrentMainState();
        switch (state) {
            case HAMBURGER:
            case BACK:
            case NONE:
                detectActionDependOnActionBarMode();
                break;
            case CLOSE:
                presenter.onCancelActionClick();
                break;
            default:
                Log.e(TAG, "Could not detect state of main menu: " + state.ordinal());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(this.getClass().getSimpleName() + " onPause");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.d(TAG, "MainOfflineActivity onPostCreate");
        handlePendingPush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(this.getClass().getSimpleName() + " onResume");

        checkPendingPushOnResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(this.getClass().getSimpleName() + " onStart");
        // Stop P2P when getting to offline screen
        P2pUtils.stopP2pService(this.getApplicationContext());
        permissionsRequested = false;

        registerDrawerListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(this.getClass().getSimpleName() + " onStop");
    }

    @Override
    protected void onUserLeaveHint() {
        if (CurrentScreenTracker.getInstance().isBackFromLiveScreen()) {
            Log.d(TAG, "Back pressed from Live Screen");
            // Only Support SDK >= 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppSettingPreferences.instance().isPictureInPictureEnabled()) {

                // Don't call pip when current screen is PIP
                if (isInPictureInPictureMode()) {
                    return;
                }
                // hide toolbar | top indicator | bottom tab
                hideToolbar();
                hideTopIndicatorBar();
                hideBottomMenu();
                mToolbarContainerView.setVisibility(View.GONE);
                mToolbar.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                enterPictureInPictureMode(PipParamsBuilders.newPipParamsBuilder().build());
            }
        }
    }

    /**
     * Only HOME_MODE opens settings through the presenter. Every other mode, including a mode with
     * no case here, behaves as a back press.
     */
    public void detectActionDependOnActionBarMode() {
        switch (actionBarMode) {
            case HOME_MODE:
                presenter.showSetting();
                break;
            case FULL_MODE:
                onBackPressed();
                break;
            case OVERLAY_MODE:
                onBackPressed();
                break;
            default:
                onBackPressed();
        }
    }


    @Override
    public void forwardToBrowser(String fallbackEnglishURL, String fallbackVietNamURL) {
        try {
            SystemUtils.forwardToUrlHandler(this, fallbackVietNamURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContainerId(Class<? extends Fragment> clazz) {
        if (clazz.equals(OfflineBottomTabFragment.class)) {
            return R.id.framelayout_tab_main_offline;
        }
        return R.id.framelayout_main_container_offline;
    }

    @Override
    public void hideDrawer() {
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void hideWarningIcon() {
        mMainMenu.clearWarningNotifyIcon();
    }

    @Override
    public boolean isShowingForceUpdateDialog() {
        return this.forceUpgradeDialog != null && this.forceUpgradeDialog.getDialog() != null
                && this.forceUpgradeDialog.getDialog().isShowing();
    }

    @Override
    public void dismissForceUpdateDialog() {
        // dismissAllowingStateLoss lets this run even after the activity state has been saved,
        // where a plain dismiss would throw.
        if (this.forceUpgradeDialog != null && this.forceUpgradeDialog.getDialog() != null
                && this.forceUpgradeDialog.getDialog().isShowing()) {
            this.forceUpgradeDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        ToastManager.cancelToast();

        if (CurrentScreenTracker.getInstance().isBackFromTncScreen()) {
            return;
        }

        if (CurrentScreenTracker.getInstance().mustBeHandledSpecially()) {
            handleSetupBackNavigation();
            return;
        }

        /**
         * Back pressed from Live Screen Activity
         * */
        if (CurrentScreenTracker.getInstance().isBackFromLiveScreen()) {
            CurrentScreenTracker.getInstance().setBackToCameraList(true);
        }

        super.onBackPressed();

        if (pushData != null && isBackStackEmpty()) {
            pushData = null;
            if (settingPreferences.isAutoLogin()) {
                if (!TextUtils.isEmpty(settingPreferences.getRefreshToken())) {
                    refreshAccessToken();
                }
            }
        }
    }

    @Override
    public void showFullScreen(boolean fullScreen) {
        if (fullScreen) {
            hideToolbar();
            hideTopIndicatorBar();
            hideBottomMenu();
        } else {
            updateToolbarVisibility();
            updateTopIndicator();

            switch (actionBarMode) {
                case HOME_MODE:
                case OVERLAY_MODE:
                    showBottomMenu();
                    break;
                default:
                    // Do nothing here
                    break;
            }
        }
    }

    @Override
    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START, true);
    }

    @Override
    public void showCancelActionToolbar() {
        mMainMenu.showCloseIcon();
    }

    @Override
    public void showForceUpdateDialog(ForceUpgradeInfo info) {
        if (info.isValidForceUpdateInfo()) {
            try {
                forceUpgradeDialog = ForceUpgradeDialogFragment.newInstance(info);
                forceUpgradeDialog.setCancelable(false);
                forceUpgradeDialog.show(getSupportFragmentManager(), "");
            } catch (Exception e) {
                // do nothing
            }
        } else {
            Log.e(TAG, "Force update info is invalid: " + info.toString());
        }
    }

    @Override
    public boolean requestMorePermissions() {
        // do not show more permission request popup in case this activity is started by tapping push notification
        if (pushData != null) {
            return false;
        }

        if (!permissionsRequested) {
            permissionsRequested = true;
            SharedPreferences prefs = AppApplication.getAppContext()
                    .getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            boolean displayIntroPage = prefs.getBoolean("display_request_permission_screen", false);
            boolean shouldShowDeviceRequestAgain = DeviceSpecificTracker.getInstance(this).mustRequestMorePermission();
            boolean shouldShowRequestBatteryPermissionScreen = RegisterPushUtils.hasToRequestBatteryPermission(this, getPackageName());

            if (shouldShowDeviceRequestAgain && shouldShowRequestBatteryPermissionScreen) {
                if (!displayIntroPage) {
                    // in this case, we go to app intro
                    return showAppIntroIfNoPush();
                } else {
                    if (prefs.getBoolean("battery_optimize_permission_show_again", true)) {
                        RegisterPushUtils.showRequestBatteryPermissionDialog(this);
                        return true;
                    }
                }
            } else if (shouldShowDeviceRequestAgain && !displayIntroPage
                    && RegisterPushUtils.requestAdditionalPermissionIfNeeded(this)) {
                return true;
            } else if (shouldShowRequestBatteryPermissionScreen && prefs.getBoolean("battery_optimize_permission_show_again", true)) {
                RegisterPushUtils.showRequestBatteryPermissionDialog(this);
                return true;
            }
        }

        return false;
    }

    public void showBackIndicator() {
        mMainMenu.showBackIcon();
    }

    public void showLeftActionText() {
        mMainMenu.showActionText();
    }

    @Override
    public void showLiveTutor(boolean isShowTutor, int tutorStep, boolean toToggleDashboardMode) {
        if (isShowTutor) {
            tutorRequested = true;
        }

        if (!tutorRequested) {
            return;
        }

        showLiveShowcase(tutorStep, toToggleDashboardMode);
    }

    @Override
    public void showLoading(boolean isShow) {
        if (mProgressBar == null) {
            return;
        }

        if (isShow) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void showMainToolbar() {
        applyActionBarMode();
    }

    @Override
    public void showSnackBar(String message) {
        showSnackBar(message, Snackbar.LENGTH_SHORT);
    }

    @Override
    public void showTutor(boolean isShowTutor) {
        if (isShowTutor) {
            tutorRequested = true;
        }
        if (pushData == null && tutorRequested) {
            showDashboardShowcase();
        }
    }

    @Override
    public void showWarningIcon() {
        mMainMenu.showWarningNotifyIcon();
    }

    @Override
    protected void updateActionBar(final ActionBarMode actionBarMode, final Fragment fragment, String title) {
        super.updateActionBar(actionBarMode, fragment, title);
        this.actionBarMode = actionBarMode;

        //update title
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
            applyActionBarMode();
        }
    }

    public void updateBottomTabPosition(int position) {
        Log.d(TAG, "Update offline bottom tab position: " + position);
        this.bottomTabPosition = position;
    }

    @Override
    public void updateToolbarTitle(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void validateBottomTab() {
        presenter.showBottomTabAtPosition(bottomTabPosition);
    }

    /**
     * Without push data, a missing access token triggers a token refresh and the tutorial check
     * runs. With push data and a pending forward, the push is forwarded once.
     */
    private void checkPendingPushOnResume() {
        if (isLoggedOut() && pushData == null) {
            // Call refresh access token to make sure the token is valid
            refreshAccessToken();
        }

        if (pushData == null) {
            presenter.checkToShowTutor();
        }

        if (pushData != null && pushForwardPending) {
            presenter.forwardPushIntentToDeviceInnerFragment(pushData.mP2pConfiguration, pushData.mCameraName);
            pushForwardPending = false;
        }

    }

    @Override
    public void dismissTutor() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_showcase_dashboard_container);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
        mGalleryToolbar.setVisibility(View.GONE);
    }

    /**
     * When logged in with nothing pending, the bottom tab is restored first. Push data with a
     * pending forward is sent to the device inner fragment; push data without one validates the
     * tab, so a logged-in user in that case validates it twice.
     */
    private void handlePendingPush() {
        // handle bottom tab displaying in accord with push
        if (!pushForwardPending && !isLoggedOut()) {
            validateBottomTab();
        }

        if (pushData != null) {
            if (pushForwardPending) {
                // forward intent when coming from push notification and live screen not opened yet
                presenter.forwardPushIntentToDeviceInnerFragment(pushData.mP2pConfiguration,
                                                             pushData.mCameraName);
                pushForwardPending = false;
            } else {
                validateBottomTab();
            }
        }

    }

    /**
     * Applies the mode's menu icon, cancel text, indicator and bottom tab. For example,
     * PAIRING_MODE shows the cancel text and back icon and hides the bottom tab. Then the toolbars
     * are set and the drawer is locked closed in FULL_MODE and GALLERY_MODE, and unlocked
     * otherwise.
     */
    private void applyActionBarMode() {
        switch (actionBarMode) {
            case HOME_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                showHamburgerMenu();
                updateTopIndicator();
                showBottomMenu();
                break;

            case FULL_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                hideTopIndicatorBar();
                hideBottomMenu();
                break;

            case OVERLAY_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                showBackIndicator();
                updateTopIndicator();
                showBottomMenu();
                break;

            case OVERLAY_WITHOUT_BOTTOM_TAB_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                showBackIndicator();
                updateTopIndicator();
                hideBottomMenu();
                break;

            case TEXT_MODE_WITHOUT_BOTTOM_TAB:
                mTitleCancelTextView.setVisibility(View.GONE);
                showLeftActionText();
                updateTopIndicator();
                hideBottomMenu();
                break;

            case PAIRING_MODE:
                mTitleCancelTextView.setVisibility(View.VISIBLE);
                showBackIndicator();
                updateTopIndicator();
                hideBottomMenu();
                break;

            case GALLERY_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                updateTopIndicator();
                showBottomMenu();
                break;
            case TIMELINE_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                updateTopIndicator();
                showBottomMenu();
                // TIMELINE_MODE is the only mode here that changes the main menu's visibility.
                mMainMenu.setVisibility(View.GONE);
                break;

            default:
        }

        updateToolbarVisibility();

        if (mDrawerLayout != null) {
            if (actionBarMode == ActionBarMode.FULL_MODE || actionBarMode == ActionBarMode.GALLERY_MODE) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    /**
     * The theme's actionBarSize comes first and the visible toolbar's measured height is the
     * fallback, plus the indicator height when it is shown. For example, 56dp at density 3 gives
     * 168px, plus a visible 72px indicator, so 240px.
     */
    public int getNavigationBarHeight() {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        Resources.Theme theme = getTheme();
        if (theme != null && getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        } else if (mToolbarContainerView != null && mToolbarContainerView.isShown()) {
            actionBarHeight = mToolbarContainerView.getHeight();
        }

        int topIndicatorHeight = 0;
        if (mTopIndicatorBar != null && mTopIndicatorBar.isShown()) {
            topIndicatorHeight = mTopIndicatorBar.getHeight();
        }

        return actionBarHeight + topIndicatorHeight;
    }

    private void hideTopIndicatorBar() {
        if (mTopIndicatorBar != null) {
            mTopIndicatorBar.setVisibility(View.GONE);
        }
    }

    public void hideBottomMenu() {
        if (mBottomTabContainer != null) {
            mBottomTabContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The activity counts as logged out when ServiceGenerator holds no access token.
     */
    private boolean isLoggedOut() {
        return !ServiceGenerator.hasAccessToken();
    }

    /**
     * Stops the P2P service before leaving, opens login with password prefill off and CLEAR_TOP,
     * then finishes this activity.
     */
    private void navigateToLogin() {
        P2pUtils.stopP2pService(this.getApplicationContext());

        Intent startIntent = new Intent(this, LoginActivity.class);
        startIntent.putExtra("extra_prefill_password", false);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        finish();
    }

    /**
     * With no stored refresh token the user is sent to login; otherwise the presenter refreshes
     * the access token with it.
     */
    private void refreshAccessToken() {
        if (TextUtils.isEmpty(settingPreferences.getRefreshToken())) {
            Logger.d("Refresh token fail: empty token.");
            navigateToLogin();
        } else {
            presenter.doRefreshAccessToken(settingPreferences.getRefreshToken());
        }
    }

    private void navigateToMain() {
        // CLEAR_TOP plus finish leaves MainActivity in place of this screen.
        Intent startIntent = new Intent(this, MainActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        finish();
    }

    private void registerDrawerListener() {
        // Registered once for the activity's life; only opening the drawer does anything, telling
        // the presenter the settings panel opened.
        if (mDrawerLayout != null && !drawerListenerRegistered) {
            drawerListenerRegistered = true;
            mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    presenter.onSettingOpened();
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        }
    }

    private void showDashboardShowcase() {
        // Uses replace on the showcase container shared with the live showcase, so one showcase
        // replaces the other. commitAllowingStateLoss lets it run from presenter callbacks after
        // the state is saved.
        ShowcaseDashboardFragment showcaseDashboardFragment = ShowcaseDashboardFragment.newInstance();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.replace(R.id.fragment_showcase_dashboard_container, showcaseDashboardFragment,
                "DashboardShowcaseFrag");
        ft.commitAllowingStateLoss();
    }

    private void showHamburgerMenu() {
        mMainMenu.showHamburgerIcon();
    }

    private void showLiveShowcase(int tutorStep, boolean toToggleDashboardMode) {
        ShowcaseLiveFragment showcaseLiveFragment = ShowcaseLiveFragment.newInstance(tutorStep, toToggleDashboardMode);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.replace(R.id.fragment_showcase_dashboard_container, showcaseLiveFragment, "LiveShowcaseFrag");
        ft.commitAllowingStateLoss();
    }

    @Override
    protected boolean isBackStackEmpty() {
        return getBackStackCurrentItem() == null;
    }

    /**
     * handle setup camera back and navigation
     */
    private void handleSetupBackNavigation() {
        // Only the setup-failed detail and setup welcome screens are handled; any other setup
        // screen marked for special handling ignores the press.
        if (CurrentScreenTracker.getInstance().isBackFromSetupFailedDetailScreen()) {
            presenter.onSetupFailBackPress();
        } else if (CurrentScreenTracker.getInstance().isBackFromSetupWelComeScreen()) {
            validateBottomTab();
        }
    }

    /**
     * Displays the AppIntro page unless this activity was opened from a push.
     *
     * @return boolean: indicate AppIntro showed or not
     */
    private boolean showAppIntroIfNoPush() {
        // NEW_TASK with CLEAR_TOP starts the intro without finishing this activity. No intro opens
        // while push data is present, so the push flow is not interrupted.
        if (pushData == null) {
            Intent startIntent = new Intent(this, AppIntroActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startIntent);

            return true;
        }

        return false;
    }

    private void showTopIndicatorBar() {
        if (mTopIndicatorBar != null) {
            mTopIndicatorBar.setVisibility(View.VISIBLE);
        }
    }

    public void showBottomMenu() {
        if (mBottomTabContainer != null) {
            mBottomTabContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updateTopIndicator() {
        // Indicator visibility follows AppUtils.shouldShowSetupTopIndicator alone, not the action
        // bar mode.
        if (AppUtils.shouldShowSetupTopIndicator()) {
            showTopIndicatorBar();
        } else {
            hideTopIndicatorBar();
        }
    }

    private void updateToolbarVisibility() {
        // GALLERY_MODE swaps the main toolbar for the gallery toolbar, FULL_MODE hides both, and
        // the other listed modes show only the main toolbar. Any unlisted mode leaves both as they
        // were.
        switch (actionBarMode) {
            case HOME_MODE:
            case OVERLAY_MODE:
            case OVERLAY_WITHOUT_BOTTOM_TAB_MODE:
            case TEXT_MODE_WITHOUT_BOTTOM_TAB:
            case PAIRING_MODE:
            case TIMELINE_MODE:
                mToolbar.setVisibility(View.VISIBLE);
                mGalleryToolbar.setVisibility(View.GONE);
                break;
            case GALLERY_MODE:
                mGalleryToolbar.setVisibility(View.VISIBLE);
                mToolbar.setVisibility(View.GONE);
                break;
            case FULL_MODE:
                mToolbar.setVisibility(View.GONE);
                mGalleryToolbar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void showSnackBar(String msg, int duration) {
        // Does nothing when the main container is not bound. The text is allowed five lines so
        // long messages are not cut at the Snackbar default.
        if (mMainContainer != null) {
            Snackbar snackbar = Snackbar.make(mMainContainer, msg, duration);
            TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);
            snackBarText.setMaxLines(5);
            snackbar.show();
        }
    }

    public void showToolbar() {
        // Restores both the container and the toolbar that onUserLeaveHint hides when entering
        // picture-in-picture.
        mToolbarContainerView.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.VISIBLE);
    }
}
