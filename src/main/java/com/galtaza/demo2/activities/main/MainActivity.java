/*
 * Runs the app's main screen: it binds the toolbar, drawer, bottom tab, tip banners and a tutor
 * overlay container, and implements MainView so MainPresenter can drive navigation, dialogs and
 * toolbar states. onCreate builds the presenters, reads cached user info and starts the version,
 * plan and store-update checks. onStart and onResume restart the P2P and MQTT services and
 * re-check login and tutors, while onStop schedules a delayed P2P stop. Push intents are parsed
 * into pendingPushData and hasPendingPush, which then gate tutors, permission prompts, token
 * refresh and back handling. updateActionBar records an ActionBarMode, and applyActionBarMode
 * turns it into the toolbar, menu icon, bottom tab, indicator bar and drawer-lock layout.
 */
package com.galtaza.demo2.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.obdavio.command.util.MqttUtils;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.tutor.ap.ShowcaseDashboardAPFragment;
import com.galtaza.demo2.activities.tutor.cleaning.ShowcaseCleaningFragment;
import com.galtaza.demo2.activities.tutor.dashboard.ShowcaseDashboardApFragment;
import com.galtaza.demo2.activities.tutor.dashboard.ShowcaseDashboardFragment;
import com.galtaza.demo2.activities.tutor.live.ShowcaseLiveFragment;
import com.galtaza.demo2.activities.tutor.zone.ShowcaseZoneFragment;
import com.galtaza.demo2.base.activity.CalligraphyFontFragmentActivity;
import com.galtaza.demo2.dialogs.PlanExpireDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.simplecontent.CustomSimpleContentDialogFragment;
import com.galtaza.demo2.dialogs.upgrade.ForceUpgradeDialogFragment;
import com.galtaza.demo2.events.SimpleContentDialogReturnEvent;
import com.galtaza.demo2.fragments.bottomtab.BottomTabFragment;
import com.galtaza.demo2.fragments.cloudplan.PlanPresenter;
import com.galtaza.demo2.fragments.deviceorder.DeviceOrderFragment;
import com.galtaza.demo2.fragments.homedevice.HomeDevicesFragment;
import com.galtaza.demo2.fragments.scheduleap.ScheduleFragment;
import com.galtaza.demo2.fragments.setting.AccountSettingFragment;
import com.galtaza.demo2.fragments.setting.MainSettingPresenter;
import com.galtaza.demo2.fragments.zonedetection.ZoneDetectionFragment;
import com.galtaza.demo2.intro.AppIntroActivity;
import com.galtaza.demo2.models.ForceUpgradeInfo;
import com.galtaza.demo2.models.P2pConfiguration;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.PushConstant;
import com.galtaza.demo2.push.PushNotifHandler;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.mqtt.MqttPushService;
import com.galtaza.demo2.push.permission.DeviceSpecificTracker;
import com.galtaza.demo2.push.tracker.BackgroundMonitoringTracker;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.receiver.GetCurrentConnectionWifiInfo;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SmartDeviceUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.galtaza.demo2.utils.ToastManager;
import com.galtaza.demo2.views.customs.SwitchableView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.logger.Logger;
import com.p2p.P2pServiceHelper;
import com.p2p.P2pUtils;
import com.utils.AppUtils;
import com.utils.GoogleServiceUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class MainActivity extends CalligraphyFontFragmentActivity implements MainView {

    /**
     * Intent actions accepted by handleIntent; any other action is only logged. Both actions
     * expect the push payload as a Bundle stored under BUNDLE_EXTRA_DATA.
     */
    public static final String CALL_INNER_ACTION = "call_device_inner";
    public static final String BUNDLE_EXTRA_DATA = "callData";
    /**
     * Keys inside that Bundle: a serializable P2pConfiguration, the camera name string, and a
     * serializable PushContent that is used only when the payload carries no P2P UDID.
     */
    public static final String EXTRA_P2P_CONFIG = "extra_p2p_config";
    public static final String EXTRA_CAM_NAME = "extra_cam_name";
    public static final String EXTRA_PUSH_CONTENT = "extra_push_content";
    public static final String NOTIFICATION_OPEN_ACTION = "push_notification_opened";
    private static final String TAG = "MainActivity";
    /**
     * Fragment tag under which showAppUpdateDialog shows the store update prompt.
     */
    private static final String APP_UPDATE_DIALOG_TAG = "app_update_available_dialog";

    /**
     * Looping frame animation built once by loadHandAnimation and shared by
     * startConnectingAnimation and stopConnectingAnimation; it may hold zero frames when
     * LayoutUtils returns no resources.
     */
    private AnimationDrawable handAnimation;
    /**
     * Holds the last force-upgrade dialog so isShowingForceUpdateDialog and
     * dismissForceUpdateDialog can inspect it; onDestroy dismisses it through the latter.
     */
    private ForceUpgradeDialogFragment forceUpgradeDialog;

    /**
     * Tab index that validateBottomTab re-shows. onCreate sets it to 0, and only
     * updateBottomTabPosition changes it afterwards.
     */
    private int bottomTabPosition;

    private SettingPreferences settingPreferences;
    private MainPresenter presenter;
    private PlanPresenter planPresenter;
    private Unbinder unbinder;
    /**
     * Reset to false on every onStart, so requestMorePermissions runs its checks at most once per
     * start.
     */
    private boolean permissionRequested;
    private boolean stopped;
    /** The user left the app from this screen (Home, recents) since it was last resumed; a ring screen opened over it is no leaving. */
    private boolean userLeft;
    /**
     * pendingPushData holds the last push aimed at a camera that is not already streaming, and
     * hasPendingPush stays true until that push has been forwarded to the device inner screen.
     * Forwarding clears only the flag. The data object stays set until onBackPressed empties the
     * back stack, and until then it suppresses the dashboard tutor, the intro, token refresh and
     * permission prompts.
     */
    private boolean hasPendingPush;
    private PushData pendingPushData;
    private boolean twoFactorTipShown = false;
    /**
     * Set to true by a forced showTutor or showLiveTutor call and never reset in this class, so
     * once set, later non-forced calls also show the tutor.
     */
    private boolean tutorPending;

    /**
     * Last mode passed to updateActionBar. applyActionBarMode, updateToolbarVisibility,
     * showFullScreen and detectActionDependOnActionBarMode all switch on it, so updateActionBar
     * must have run before any of them.
     */
    private ActionBarMode actionBarMode;

    /**
     * Kept so registerDrawerListener can remove the previous listener before it adds a new one,
     * since onStart runs that method on every start.
     */
    private DrawerLayout.DrawerListener drawerListener;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.toolbar_main)
    Toolbar mToolbar;

    @BindView(R.id.textview_title_main)
    TextView mTitleTextView;

    @BindView(R.id.container_main)
    View mMainContainer;

    @BindView(R.id.textview_title_cancel)
    TextView mTitleCancelTextView;

    @BindView(R.id.textview_title_clear)
    TextView mTitleClearTextView;

    @BindView(R.id.img_device_hand)
    ImageView mImgHand;

    @BindView(R.id.framelayout_tab_main)
    View mBottomTabContainer;

    @BindView(R.id.progressbar_main)
    ProgressBar mProgressBar;

    @BindView(R.id.mainMenu)
    SwitchableView mMainMenu;

    @BindView(R.id.toolbar_gallery)
    View mGalleryToolbar;

    @BindView(R.id.text_title_main)
    TextView mGalleryToolbarTitleText;

    @BindView(R.id.text_action_cancel)
    TextView mGalleryToolbarCancelText;

    @BindView(R.id.text_action_select)
    TextView mGalleryToolbarSelectText;

    @BindView(R.id.text_action_select_all)
    TextView mGalleryToolbarSelectAllText;

    @BindView(R.id.text_action_deselect_all)
    TextView mGalleryToolbarDeselectAllText;

    @BindView(R.id.layout_two_factor_auth_tips)
    View mTwoFactorAuthTipView;

    @BindView(R.id.text_2fa_tip)
    TextView mTwoFactorAuthTipText;

    @BindView(R.id.button_2fa_setting)
    Button mTwoFactorBtn;

    @BindView(R.id.checkbox_2fa_tips)
    CheckBox mTwoFactorAuthTipDontShowAgainCb;

    @BindView(R.id.dialog_upgrade)
    View mUpgradeSubscriptionView;

    @BindView(R.id.btn_ok)
    Button mUpgradeSubscripionOkButton;

    @BindView(R.id.layout_toolbar)
    View mToolbarContainerView;

    @BindView(R.id.top_indicator_bar_view)
    View mTopIndicatorBarLine;

    @BindView(R.id.layout_main_top_indicator_bar)
    View mTopIndicatorBar;

    @BindView(R.id.layout_dashboard_additional_tips)
    View mAdditionalTipsView;

    @BindView(R.id.button_grant_access_setting)
    Button mGrantAccessSettingButton;

    @BindView(R.id.text_grant_access_tip)
    TextView mGrantAccessTipText;

    @BindView(R.id.button_preview_setting)
    Button mPreviewSettingButton;

    @BindView(R.id.text_preview_tip)
    TextView mPreviewTipText;

    @BindView(R.id.checkbox_dashboard_tips)
    CheckBox mDashboardTipsDontShowAgainCb;

    @BindView(R.id.layout_picture_in_picture_tips)
    View mPictureInPictureTipView;

    @BindView(R.id.checkbox_pip_tips)
    CheckBox mPictureInPictureTipDontShowAgainCb;

    /**
     * Snapshot of a camera push built by handleIntent: the P2P configuration to connect with and
     * the camera name, both of which go to the presenter when the push is forwarded.
     */
    private class PushData implements Serializable {
        private static final long serialVersionUID = 2931554516045908998L;

        P2pConfiguration mP2pConfiguration;
        String mCameraName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "MainActivity onCreate");
        // ButterKnife resolves the @BindView ids in the inflated layout, so binding must follow
        // setContentView; every later use of the m* fields depends on it.
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The title is drawn by mTitleTextView, so the action bar's own title is turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        updateTopIndicatorBar();

        // The presenter is started with this view before any of the presenter calls below;
        // showBottomTab, reloadUserInfo and checkUpdateVersion all go through it.
        presenter = new MainPresenter();
        presenter.start(this);

        // planPresenter is started without a view; this class uses it only to refresh the cloud
        // plans cache through syncCloudPlansCache.
        planPresenter = new PlanPresenter();
        planPresenter.start(null);
        bottomTabPosition = 0;
        presenter.showBottomTab();
        // fillTipTexts creates its own SettingPreferences, so it can run before the field is
        // assigned on the next line.
        fillTipTexts();
        // checkUpdateVersion, two calls below, reads this field, so the assignment must stay ahead
        // of it.
        settingPreferences = new SettingPreferences();

        UserInfo userInfo = settingPreferences.getUserInfo();
        // The warning icon is set at once from the cached user info, which may be null;
        // reloadUserInfo then asks the presenter for fresh info.
        if (userInfo != null && userInfo.isNotVerified()) {
            showWarningIcon();
        }
        presenter.reloadUserInfo();
        syncCloudPlansCache();
        checkUpdateVersion();
        GetCurrentConnectionWifiInfo.scheduleNexRunAfterMillisecond(this, 0);
        // Parses a push that launched the activity. Later pushes arrive through onNewIntent.
        // handlePendingPush in onPostCreate acts on whatever this call stores.
        handleIntent(getIntent());

        loadHandAnimation();

        // The in-app update API needs Play Services, so without them the store check is skipped
        // entirely.
        if (GoogleServiceUtils.isGooglePlayServicesAvailable(getApplicationContext())) {
            checkAppUpdate();
        } else {
            Log.d(TAG, "Play Services not available, skip check app update");
        }
    }

    /**
     * Queries the Play Store at most once per 24 hours; a stored value of -1 means no check has
     * ever run. Example: the last check ran at 10:00 and it is now 09:59 the next day, so
     * 86,340,000 ms is below 86,400,000 and nothing happens; one minute later the check runs.
     */
    private void checkAppUpdate() {
        SettingPreferences cacheManager = new SettingPreferences();
        long lastCheckTime = cacheManager.getCheckAppUpdateTimestamp();
        long currentTime = System.currentTimeMillis();

        // 24 * 3600 * 1000 = 86,400,000 ms; the L suffix makes the product a long.
        long MILLISECONDS_A_DAY = 24 * 3600 * 1000L;

        // do the check only for the first time, or for interval (currently is a day)
        if (lastCheckTime == -1 || (currentTime - lastCheckTime) >= MILLISECONDS_A_DAY) {
            Log.d(TAG, "Check app update on play store");

            // The timestamp is written before the async request starts, so the daily throttle
            // applies even when the request fails or never returns.
            cacheManager.putCheckAppUpdateTimestamp(currentTime);
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(AppApplication.getAppContext());
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            // Only a success listener is attached, so a failed query shows nothing. Only
            // UPDATE_AVAILABLE opens the dialog; every other availability state is only logged.
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    Log.d(TAG, "Check app update on play store, availability? "
                            + appUpdateInfo.updateAvailability() + ", versionCode: " + appUpdateInfo.availableVersionCode());

                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        showAppUpdateDialog();
                    }
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button: confirm opens the store,
     * cancel only logs. checkAppUpdate may show it again after the next daily window.
     */
    private void showAppUpdateDialog() {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.app_update_available),
                AndroidApplication.getStringResource(R.string.app_name) + "\n"
                        + AndroidApplication.getStringResource(R.string.app_available_message),
                AndroidApplication.getStringResource(R.string.update_now),
                AndroidApplication.getStringResource(R.string.next_time),
                null);
        dialogFragment.setCancelable(false);

        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "User cancel app update dialog");
            }

            @Override
            public void onConfirmClick() {
                Log.d(TAG, "User open app store to update app");
                openAppStore();
            }
        });

        dialogFragment.show(getSupportFragmentManager(), APP_UPDATE_DIALOG_TAG);
    }

    /**
     * Builds a looping animation with 500 ms per frame from the ids LayoutUtils supplies; a null
     * or empty list leaves it with no frames. Example: four frames make one loop every 2 seconds.
     */
    private void loadHandAnimation() {
        handAnimation = new AnimationDrawable();
        handAnimation.setOneShot(false);
        List<Integer> resourceIds = LayoutUtils.getHandResource();
        if (resourceIds != null && resourceIds.size() > 0) {
            for (int resId : resourceIds) {
                handAnimation.addFrame(getResources().getDrawable(resId), 500);
            }
        }
    }

    /**
     * When the activity is already running, a new push intent arrives here rather than in
     * onCreate. handleIntent stores it, and refreshOnResume forwards it when the activity resumes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "MainActivity onNewIntent");
        handleIntent(intent);
    }

    @OnClick(R.id.btn_close_2fa_tips)
    public void onCloseTwoFactorAuthTipsClick() {
        Log.d(TAG, "User close 2FA tips");
        hideTwoFactorAuthTips();
    }

    /**
     * The banner is hidden first so the checkbox choice is saved, then the profile opens for the
     * cached user.
     */
    @OnClick(R.id.button_2fa_setting)
    public void onTwoFactorAuthTipButtonClick() {
        Log.d(TAG, "User click button on 2FA tips");
        hideTwoFactorAuthTips();
        presenter.showUserProfile(settingPreferences.getUserInfo());
    }

    /**
     * Hides the upgrade banner before asking the presenter for the subscription plan screen; the
     * close handler below only hides it.
     */
    @OnClick(R.id.btn_ok)
    public void onUpgradeSubscriptionOkClick() {
        mUpgradeSubscriptionView.setVisibility(View.GONE);
        presenter.showSubscriptionPlan();
    }

    @OnClick(R.id.btn_close)
    public void onCloseUpgradeSubscription() {
        mUpgradeSubscriptionView.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_close_dashboard_tips)
    public void onCloseDashboardAdditionalTipsClick() {
        hideDashboardAdditionalTips();
    }

    /**
     * Both dashboard-tip buttons save the checkbox state through hideDashboardAdditionalTips
     * before the presenter navigates.
     */
    @OnClick(R.id.button_grant_access_setting)
    public void onGrantAccessSettingButtonClick() {
        hideDashboardAdditionalTips();
        presenter.showGrantAccess();
    }

    @OnClick(R.id.button_preview_setting)
    public void onPreviewSettingButtonClick() {
        hideDashboardAdditionalTips();
        presenter.showAppSetting();
    }

    /**
     * Stores, per last-login user name, whether the tips should keep showing: the stored flag is
     * true when the "do not show again" box is unchecked. Example: box unchecked gives true and
     * saves the current millis as the trigger time; box checked gives false and clears the stored
     * trigger time.
     */
    private void hideDashboardAdditionalTips() {
        mAdditionalTipsView.setVisibility(View.GONE);
        SettingPreferences settingPreferences = new SettingPreferences();

        // Keep tracking the checkbox "Do not show this again" when closing the tips
        boolean dontShowAgain = !mDashboardTipsDontShowAgainCb.isChecked();
        String userName = settingPreferences.getLastLoginUserName();
        settingPreferences.putShowDashboardAdditionalTips(userName, dontShowAgain);

        if (dontShowAgain) {
            settingPreferences.putShowDashboardAdditionalTipsTriggerTime(userName, System.currentTimeMillis());
        } else {
            Log.d(TAG, "User tick Do not show again when hiding dashboard additional tips");
            settingPreferences.clearShowDashboardAdditionalTipsTriggerTime(userName);
        }
    }

    /**
     * The upgrade-subscription banner takes priority: while it is on screen this call does
     * nothing, and the request is not retried.
     */
    @Override
    public void showDashboardAdditionalTips() {
        if (mUpgradeSubscriptionView != null && mUpgradeSubscriptionView.isShown()) {
            Log.d(TAG, "Upgrade subscription view is showing, dont show additional tips");
            return;
        }

        mAdditionalTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Showing the upgrade banner does not hide tip banners that are already visible; it only keeps
     * new ones from appearing.
     */
    @Override
    public void showSubscriptionUpgradeDialog() {
        mUpgradeSubscriptionView.setVisibility(View.VISIBLE);
    }

    /**
     * The 2FA tips are not shown while the upgrade subscription view is showing,
     * and only once per activity instance.
     */
    @Override
    public void showTwoFactorAuthTips() {
        if (mUpgradeSubscriptionView != null && mUpgradeSubscriptionView.isShown()) {
            Log.d(TAG, "Upgrade subscription view is showing, dont show two factor authentication tips");
            return;
        }
        // The early return above leaves the flag false, so a blocked call does not use up the
        // single showing. The flag is set even when the view is null.
        if (!twoFactorTipShown) {
            twoFactorTipShown = true;
            if (mTwoFactorAuthTipView != null) {
                mTwoFactorAuthTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saves true (keep showing) when the "do not show again" box is unchecked and false when it is
     * checked. Unlike the dashboard tips, this choice is not keyed by user name and no time is
     * stored.
     */
    private void hideTwoFactorAuthTips() {
        mTwoFactorAuthTipView.setVisibility(View.GONE);
        SettingPreferences settingPreferences = new SettingPreferences();

        // Keep tracking the checkbox "Do not show this again" when closing the tips
        boolean dontShowAgain = !mTwoFactorAuthTipDontShowAgainCb.isChecked();
        settingPreferences.putShowTwoFactorAuthTips(dontShowAgain);

        if (!dontShowAgain) {
            Log.d(TAG, "User tick Do not show again when hiding two factor auth tips");
        }
    }

    /**
     * Returns the pixel height of the top bars. It uses the theme's actionBarSize when that
     * resolves, or else the toolbar container's height if it is shown, and then adds the top
     * indicator bar's height when that bar is shown. Example: 56dp at density 3 gives 168 px, and
     * a shown 30 px indicator makes 198. The result is 0 when nothing resolves and nothing is
     * shown.
     */
    public int getNavigationBarHeight() {
        final TypedValue ATTRIBUTE_ACTION_BAR_SIZE = new TypedValue();
        int actionBarAndTopIndicatorHeight = 0;

        if (getTheme() != null && getTheme().resolveAttribute(R.attr.actionBarSize, ATTRIBUTE_ACTION_BAR_SIZE, true)) {
            actionBarAndTopIndicatorHeight = TypedValue.complexToDimensionPixelSize(ATTRIBUTE_ACTION_BAR_SIZE.data, getResources().getDisplayMetrics());
        } else if (mToolbarContainerView != null && mToolbarContainerView.isShown()) {
            actionBarAndTopIndicatorHeight = mToolbarContainerView.getHeight();
        }

        // calculate the topIndicator height
        actionBarAndTopIndicatorHeight += mTopIndicatorBar != null && mTopIndicatorBar.isShown() ? mTopIndicatorBar.getHeight() : 0;
        return actionBarAndTopIndicatorHeight;
    }

    /**
     * A non-empty title means a server-side issue. Over Wi-Fi with a cached device list, the
     * offline-capable dialog is used; otherwise the no-offline variant is used. Type 0 shows the
     * server message, and any other type swaps in the generic connection-error string. An empty
     * title goes to network checks: online over Wi-Fi with a cache gives a connection error,
     * online otherwise gives the no-offline dialog, and offline gives the no-network dialog.
     * Example: title set, type 1, on mobile data calls showServerStatusDialogNoOffline with the
     * connection-error string.
     */
    @Override
    public void onCheckServerStatusDone(String title, int type, String msg) {
        Log.d(TAG, "Check global server status, msg: " + title);

        if (!TextUtils.isEmpty(title)) { // means global server issues
            if (NetworkUtils.isConnectedWithWifi() && AppUtils.hasDeviceListCache()) {
                if (type == 0) {
                    showServerStatusDialog(title, msg);
                } else {
                    showServerStatusDialog(title, AndroidApplication.getStringResource(R.string.connection_error_title));
                }
            } else {
                Log.d(TAG, "No device cache found");
                if (type == 0) {
                    showServerStatusDialogNoOffline(title, msg);
                } else {
                    showServerStatusDialogNoOffline(title, AndroidApplication.getStringResource(R.string.connection_error_title));
                }
            }
        } else {
            // we are  supporting offline mode
            // if error is not DC error, display simple error (Network error or other error)
            Log.d(TAG, "Check global server status: not DC error, display connection error");
            if (NetworkUtils.isOnline()) {
                if (NetworkUtils.isConnectedWithWifi() && AppUtils.hasDeviceListCache()) {
                    showConnectionErrorDialog();
                } else {
                    Log.d(TAG, "No device cache found");
                    showConnectionErrorNoOfflineDialog();
                }
            } else {
                showNoNetworkDialog();
            }
        }
    }

    @Override
    public void showServerStatusDialog(String title) {
    }

    /**
     * Asks the presenter for the server version only when the preferences say a check is due. It
     * reads settingPreferences, so it must not run before onCreate assigns that field.
     */
    @Override
    public void checkUpdateVersion() {
        if (settingPreferences.hasToCheckUpdateVersion()) {
            presenter.checkAppVersion();
        }
    }

    @Override
    public void updateToolbarTitle(String title) {
        mTitleTextView.setText(title);
    }

    @OnClick(R.id.textview_title_clear)
    public void onClearClicked() {
        presenter.onClearClicked();
    }

    /**
     * Tells the base fragment activity where each fragment goes: the bottom tab fragment gets its
     * own frame, and every other class goes to the main container.
     */
    @Override
    protected int getContainerId(Class<? extends Fragment> cls) {
        if (cls.equals(BottomTabFragment.class)) {
            return R.id.framelayout_tab_main;
        } else {
            return R.id.framelayout_main_container;
        }
    }

    /**
     * Only stores the index; validateBottomTab re-shows that tab later.
     */
    public void updateBottomTabPosition(int position) {
        bottomTabPosition = position;
    }

    public void showBottomMenu() {
        if (mBottomTabContainer != null) {
            mBottomTabContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomMenu() {
        if (mBottomTabContainer != null) {
            mBottomTabContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The clear text and the main menu icon share the left toolbar slot, so each is hidden while
     * the other shows; applyActionBarMode also keeps the menu hidden while clear is visible.
     */
    public void showClear() {
        mTitleClearTextView.setVisibility(View.VISIBLE);
        mMainMenu.setVisibility(View.GONE);
    }

    public void hideClear() {
        mTitleClearTextView.setVisibility(View.GONE);
        mMainMenu.setVisibility(View.VISIBLE);
    }

    public void showBackIndicator() {
        mMainMenu.showBackIcon();
    }

    public void showLeftActionText() {
        mMainMenu.showActionText();
    }

    private void showHamburgerMenu() {
        mMainMenu.showHamburgerIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "MainActivity onResume");
        // Clearing the flag here means a leave is counted only between this resume and the next
        // onUserLeaveHint.
        userLeft = false;

        // Runs the token refresh, the tutor check and the forwarding of any push stored by
        // onNewIntent.
        refreshOnResume();

        // The notification-permission state is only logged; nothing is prompted from here.
        if (!AndroidFrameworkUtils.isNotificationSettingEnabled(AppApplication.getAppContext())) {
            Log.d(TAG, "Notification setting is NOT enabled");
        }

        Log.d(TAG, "Local IP Address: " + NetworkUtils.getLocalIpAddress(AppApplication.getAppContext())
                + ", current SSID: " + NetworkUtils.getCurrentWifiSsid());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "MainActivity onStart");
        // Runs first so any delayed stop that onStop scheduled is cancelled before the service is
        // started again.
        restartP2pServiceIfNeeded();
        stopped = false;
        // Lets requestMorePermissions run its checks once during this start.
        permissionRequested = false;

        // A pending push leads the user to a camera, so the tutor is not requested here.
        // refreshOnResume still calls checkToShowTutor, where showTutor drops the request while a
        // push is pending.
        if (pendingPushData == null) {
            presenter.checkToShowTutor();
        }

        registerDrawerListener();

        ensureMqttServiceRunning();

        startMqttPushService();
    }

    /**
     * Starts the MQTT library service only when it is not already running. An
     * IllegalStateException from the start, which the platform can throw when it refuses a service
     * start, is printed and ignored so the activity keeps going.
     */
    private void ensureMqttServiceRunning() {
        boolean isMqttServiceRunning = MqttUtils.isMqttServiceRunning(AppApplication.getAppContext());

        if (!isMqttServiceRunning) {
            Logger.d("MqttService is not running, try to restart it");
            try {
                MqttUtils.startMqttService(AppApplication.getAppContext());
            } catch (IllegalStateException exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Cancels the delayed stop scheduled by onStop, then starts the P2P service with devices built
     * from the device cache by SmartDeviceUtils and filtered by CameraUtils. The success flag is
     * only logged.
     */
    public void restartP2pServiceIfNeeded() {
        P2pUtils.cancelStopP2pServiceDelayed();
        final List p2pDevices = SmartDeviceUtils
                .buildP2pDevices(CacheManager.loadDevices());

        final List filteredP2pDevices = CameraUtils
                .filterP2pDevices(p2pDevices);

        final boolean startSuccess = P2pServiceHelper.startP2pService(AppApplication.getAppContext(), filteredP2pDevices);
        Log.d(TAG, "Restart p2p service success? " + startSuccess);
    }

    /**
     * onStart calls this on every return to the foreground, so the previous listener is removed
     * first; without that, each start would add another listener and one drawer opening would
     * notify the presenter several times.
     */
    private void registerDrawerListener() {
        if (mDrawerLayout != null) {
            if (drawerListener != null) {
                mDrawerLayout.removeDrawerListener(drawerListener);
            }
            drawerListener = new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    // Opening the drawer shows account settings, so the presenter is told and the
                    // screen tracker records AccountSettingFragment as the current screen.
                    presenter.onSettingOpened();
                    CurrentScreenTracker.getInstance().setCurrentScreenName(AccountSettingFragment.class);
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            };
            mDrawerLayout.addDrawerListener(drawerListener);
        }
    }

    /**
     * Shows the hand only when the preference enables it and its dashboard showcase has not been
     * shown yet; with the preference off, the image is hidden. An animation that is already
     * running is left alone, so repeated calls from applyActionBarMode do not restart it.
     */
    public void startConnectingAnimation() {
        SettingPreferences settingPreferences = new SettingPreferences();
        if (settingPreferences.isShowHand()) {
            if (!settingPreferences.isShowcaseHandDashboardShown()) {
                if (mImgHand != null && !handAnimation.isRunning()) {
                    mImgHand.setVisibility(View.VISIBLE);
                    mImgHand.setImageDrawable(handAnimation);
                    handAnimation.start();
                }
            }
        } else {
            if (mImgHand != null) {
                mImgHand.setVisibility(View.GONE);
            }

        }
    }

    /**
     * applyActionBarMode calls this for every mode except HOME_MODE.
     */
    public void stopConnectingAnimation() {
        if (mImgHand != null) {
            mImgHand.clearAnimation();
            mImgHand.setVisibility(View.GONE);
        }
    }

    /**
     * Every tutor overlay replaces whatever is in fragment_showcase_dashboard_container, so only
     * one shows at a time. commitAllowingStateLoss lets the commit run after state is saved, and
     * the transaction may then be lost if the activity is recreated. The AP and dashboard tutors
     * share the DashboardShowcaseFrag tag.
     */
    private void showCleaningTutor() {
        ShowcaseCleaningFragment fragment = ShowcaseCleaningFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_showcase_dashboard_container, fragment, "CleaningShowcaseFrag");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showApTutor() {
        ShowcaseDashboardAPFragment fragment = ShowcaseDashboardAPFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_showcase_dashboard_container, fragment, "DashboardShowcaseFrag");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showDashboardApTutor() {
        ShowcaseDashboardApFragment fragment = ShowcaseDashboardApFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_showcase_dashboard_container, fragment, "DashboardShowcaseFrag");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showDashboardTutor() {
        ShowcaseDashboardFragment showcaseDashboardFragment = ShowcaseDashboardFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_showcase_dashboard_container, showcaseDashboardFragment, "DashboardShowcaseFrag");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showLiveTutorFragment(int tutorLiveStep, boolean updatedPiActive) {
        ShowcaseLiveFragment fragment = ShowcaseLiveFragment.newInstance(tutorLiveStep, updatedPiActive);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_showcase_dashboard_container, fragment, "LiveShowcaseFrag");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showZoneTutorFragment() {
        ShowcaseZoneFragment zoneFragment = ShowcaseZoneFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_showcase_dashboard_container, zoneFragment, "ZoneShowcaseFrag");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showTutorAP(boolean force) {
        showApTutor();
    }

    @Override
    public void showTutorDashBoardAP() {
        showDashboardApTutor();
    }

    /**
     * A forced call marks the tutor pending, and it is shown only while no push is pending.
     * Example: forceShow true while a push is pending sets the flag but shows nothing; a later
     * call after onBackPressed clears the push then shows the dashboard tutor even if it is not
     * forced.
     */
    @Override
    public void showTutor(boolean forceShow) {
        if (forceShow) {
            tutorPending = true;
        }
        if (pendingPushData != null) {
            return;
        }

        if (tutorPending) {
            showDashboardTutor();
        }
    }
    /**
     * Unlike showTutor, this does not check pendingPushData; it needs only tutorPending, set by
     * this call or an earlier forced one.
     */
    @Override
    public void showLiveTutor(boolean forceShow, int tutorLiveStep, boolean updatedPiActive) {
        if (forceShow) {
            tutorPending = true;
        }

        if (!tutorPending) {
            return;
        }

        showLiveTutorFragment(tutorLiveStep, updatedPiActive);
    }

    @Override
    public void showZoneTutor() {
        showZoneTutorFragment();
    }

    @Override
    public void showCleaning() {
        showCleaningTutor();
    }

    @Override
    public void showWarningIcon() {
        mMainMenu.showWarningNotifyIcon();
    }

    @Override
    public void hideWarningIcon() {
        mMainMenu.clearWarningNotifyIcon();
    }

    /**
     * The main menu is made visible first unless the clear text is showing, and TIMELINE_MODE
     * hides it again. FULL_MODE and GALLERY_MODE call no icon method, so they keep whichever left
     * icon was set last. After the switch, toolbar visibility follows the mode. The drawer is
     * locked closed in FULL, OVERLAY_WITHOUT_BOTTOM_TAB and TEXT_MODE_WITHOUT_BOTTOM_TAB modes and
     * unlocked in all the others.
     */
    private void applyActionBarMode() {
        if (mTitleClearTextView.getVisibility() != View.VISIBLE) {
            mMainMenu.setVisibility(View.VISIBLE);
        }
        switch (actionBarMode) {
            case FULL_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                hideTopIndicatorBar();
                hideBottomMenu();
                stopConnectingAnimation();
                break;

            case HOME_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                showHamburgerMenu();
                updateTopIndicatorBar();
                showBottomMenu();
                startConnectingAnimation();
                break;

            case TEXT_MODE_WITHOUT_BOTTOM_TAB:
                mTitleCancelTextView.setVisibility(View.GONE);
                showLeftActionText();
                updateTopIndicatorBar();
                hideBottomMenu();
                stopConnectingAnimation();
                break;

            case OVERLAY_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                showBackIndicator();
                updateTopIndicatorBar();
                showBottomMenu();
                stopConnectingAnimation();
                break;

            case OVERLAY_WITHOUT_BOTTOM_TAB_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                showBackIndicator();
                updateTopIndicatorBar();
                hideBottomMenu();
                stopConnectingAnimation();
                break;
            // Pairing is the only mode that shows the cancel text; tapping it opens the
            // exit-pairing or cancel-OTA dialog through onMainMenuCancelClick.
            case PAIRING_MODE:
                mTitleCancelTextView.setVisibility(View.VISIBLE);
                showBackIndicator();
                updateTopIndicatorBar();
                hideBottomMenu();
                stopConnectingAnimation();
                break;
            case GALLERY_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                updateTopIndicatorBar();
                showBottomMenu();
                stopConnectingAnimation();
                break;
            case TIMELINE_MODE:
                mTitleCancelTextView.setVisibility(View.GONE);
                updateTopIndicatorBar();
                showBottomMenu();
                mMainMenu.setVisibility(View.GONE);
                stopConnectingAnimation();
                break;
        }

        updateToolbarVisibility();
        if (mDrawerLayout != null) {
            if ((actionBarMode == ActionBarMode.FULL_MODE) || (actionBarMode == ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE) || (actionBarMode == ActionBarMode.TEXT_MODE_WITHOUT_BOTTOM_TAB)) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    /**
     * Exactly one of the main and gallery toolbars is visible, except in FULL_MODE where both are
     * hidden.
     */
    private void updateToolbarVisibility() {
        switch (actionBarMode) {
            case HOME_MODE:
            case PAIRING_MODE:
            case OVERLAY_MODE:
            case OVERLAY_WITHOUT_BOTTOM_TAB_MODE:
            case TEXT_MODE_WITHOUT_BOTTOM_TAB:
            case TIMELINE_MODE:
                mToolbar.setVisibility(View.VISIBLE);
                mGalleryToolbar.setVisibility(View.GONE);
                break;
            case FULL_MODE:
                mToolbar.setVisibility(View.GONE);
                mGalleryToolbar.setVisibility(View.GONE);
                break;
            case GALLERY_MODE:
                mToolbar.setVisibility(View.GONE);
                mGalleryToolbar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The mode is stored before the title check, but an empty or null title returns before
     * applyActionBarMode. The views then keep the previous layout until applyActionBarMode runs
     * again, for instance through showMainToolbar.
     */
    @Override
    protected void updateActionBar(ActionBarMode actionBarMode, String title) {
        super.updateActionBar(actionBarMode, title);
        this.actionBarMode = actionBarMode;
        if (TextUtils.isEmpty(title)) {
            return;
        }
        mTitleTextView.setText(title);
        applyActionBarMode();
        // Force marquee
        mTitleTextView.setSelected(true);
    }

    @OnClick(R.id.textview_title_cancel)
    public void onMainMenuCancelClick() {
        if (CurrentScreenTracker.getInstance().isBackFromLocalOta()) {
            this.showCancelLocalOtaUpgradeDialog();
        } else {
            this.showExitPairingDialog();
        }
    }

    /**
     * HAMBURGER, BACK and NONE all defer to the current action bar mode; only CLOSE, set by
     * showCancelActionToolbar, cancels the presenter's current action.
     */
    @OnClick(R.id.mainMenu)
    public void onMainMenuClick() {
        final SwitchableView.MainIconType currentState = mMainMenu.getCurrentMainState();
        switch (currentState) {
            case HAMBURGER:
            case BACK:
            case NONE:
                detectActionDependOnActionBarMode();
                break;
            case CLOSE:
                presenter.onCancelActionClick();
                break;
            default:
                Log.e(TAG, "Could not detect state of main menu: " + currentState.ordinal());
        }
    }

    public boolean isMenuOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public void hideDrawer() {
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START, true);
    }

    /**
     * Removes whichever tutor overlay is in the showcase container and does nothing when the
     * container is empty. onBackPressed swallows back while an overlay is there, so this is the
     * way to close it.
     */
    @Override
    public void dismissTutor() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_showcase_dashboard_container);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * An empty title falls back to the notifications label, and a non-empty alert gets a trailing
     * newline. Example: an empty title with alert "Maintenance" shows the notifications label and
     * "Maintenance\n". Exceptions while showing, such as after state has been saved, are
     * swallowed.
     */
    @Override
    public void showInfoServer(String title, String alert) {
        // Dismiss old dialog if exist
        AndroidFrameworkUtils.dismissDialogByTag(MainActivity.this, "server_info_dialog");
        title = TextUtils.isEmpty(title) ? AndroidApplication.getStringResource(R.string.notifications_label) : title;
        alert = TextUtils.isEmpty(alert) ? "" : alert + "\n";
        SimpleContentDialogReturnEvent eventObject = new SimpleContentDialogReturnEvent();
        CustomSimpleContentDialogFragment fragment = CustomSimpleContentDialogFragment.newInstance(title, alert, eventObject);
        try {
            fragment.show(getSupportFragmentManager(), "server_info_dialog");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void directToLoginActivity() {
        navigateToLogin();
    }

    /**
     * HOME_MODE opens settings through the presenter; every other mode, OVERLAY_MODE included,
     * behaves like a back press.
     */
    public void detectActionDependOnActionBarMode() {
        switch (actionBarMode) {
            case HOME_MODE: {
                presenter.showSetting();
                break;
            }

            case OVERLAY_MODE: {
                onBackPressed();
                break;
            }

            case FULL_MODE:
            default: {
                onBackPressed();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so back presses and outside taps do not close it. The
     * instance is kept for isShowingForceUpdateDialog and dismissForceUpdateDialog, and invalid
     * info is only logged.
     */
    @Override
    public void showForceUpdateDialog(ForceUpgradeInfo forceUpgradeInfo) {
        if (forceUpgradeInfo.isValidForceUpdateInfo()) {
            try {
                forceUpgradeDialog = ForceUpgradeDialogFragment.newInstance(forceUpgradeInfo);
                forceUpgradeDialog.setCancelable(false);
                forceUpgradeDialog.show(getSupportFragmentManager(), "");
            } catch (Exception ignored) {

            }
        } else {
            Log.e(TAG, "Force update info is invalid: " + forceUpgradeInfo.toString());
        }
    }

    /**
     * backToDashboard takes effect only if the live screen is still displayed when the dialog is
     * dismissed; a new MainSettingPresenter then performs the navigation.
     */
    @Override
    public void showConnectionPlanExpireDialog(String title, String message, final boolean backToDashboard) {
        PlanExpireDialogFragment dialogFragment = PlanExpireDialogFragment.newInstance(title, message);

        dialogFragment.setDismissListener(new PlanExpireDialogFragment.PlanExpireDialogListener() {
            @Override
            public void onDismiss() {
                if (CurrentScreenTracker.getInstance().isDisplayingLiveScreen() && backToDashboard) {
                    Log.d(TAG, "Connection plan expired in live screen, back to dashboard");
                    new MainSettingPresenter().showDashBoard();
                }
            }
        });

        try {
            dialogFragment.show(getSupportFragmentManager(), "ConnectionPlanExpire");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showCancelActionToolbar() {
        mMainMenu.showCloseIcon();
    }

    /**
     * Re-applies the current mode's layout, which replaces the close icon from
     * showCancelActionToolbar in the modes that set an icon.
     */
    @Override
    public void showMainToolbar() {
        applyActionBarMode();
    }

    public void showToolbar() {
        mToolbarContainerView.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * The toolbar container stays as it is; showToolbar and onUserLeaveHint change it separately.
     */
    public void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
        mGalleryToolbar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(boolean shouldShowLoading) {
        if (mProgressBar == null) {
            return;
        }

        if (shouldShowLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving full screen restores both toolbars and the indicator bar from the current state, but
     * only HOME_MODE and OVERLAY_MODE get the bottom tab back here; other modes leave it hidden.
     */
    @Override
    public void showFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            hideToolbar();
            hideTopIndicatorBar();
            hideBottomMenu();
        } else {
            updateToolbarVisibility();
            updateTopIndicatorBar();

            switch (actionBarMode) {
                case HOME_MODE:
                case OVERLAY_MODE:
                    showBottomMenu();
                    break;
            }
        }
    }

    /**
     * Recolors the picture-in-picture tip for the current theme. Each child is looked up by id and
     * skipped when absent, so a layout without one of them still styles the rest; the other style
     * methods below follow the same pattern.
     */
    private void stylePictureInPictureTip() {
        if (mPictureInPictureTipView == null) {
            return;
        }

        int bgColor = AndroidApplication.getIntColor(this, R.color.account_tips_bg_color);
        int textColor = AndroidApplication.getIntColor(this, R.color.account_tips_text_color);

        View tipLayout = mPictureInPictureTipView.findViewById(R.id.layout_see_more);
        if (tipLayout != null) {
            tipLayout.setBackgroundColor(bgColor);
        }

        ImageView closeButton = mPictureInPictureTipView.findViewById(R.id.btn_close_pip_tips);
        if (closeButton != null) {
            closeButton.setColorFilter(textColor);
        }

        TextView tipText = mPictureInPictureTipView.findViewById(R.id.text_pip_tip);
        if (tipText != null) {
            tipText.setTextColor(textColor);
        }

        Button settingButton = mPictureInPictureTipView.findViewById(R.id.button_pip_setting);
        if (settingButton != null) {
            settingButton.setBackground(AndroidApplication.getDrawableResource(this, R.drawable.button_secondary_solid_bg));
            settingButton.setTextColor(AndroidApplication.getIntColor(this, R.color.button_secondary_solid_text_color));
        }

        CheckBox doNotShowAgainCb = mPictureInPictureTipView.findViewById(R.id.checkbox_pip_tips);
        if (doNotShowAgainCb != null) {
            doNotShowAgainCb.setTextColor(textColor);
            doNotShowAgainCb.setButtonTintList(ContextCompat.getColorStateList(this, R.color.account_tips_checkbox_tint_selector));
        }
    }

    /**
     * Any earlier dialog with the same tag is dismissed first, so only one is shown. onCancelClick
     * abandons the upgrade and returns to the setup welcome screen; onConfirmClick leaves the user
     * on the current screen.
     */
    @Override
    public void showCancelLocalOtaUpgradeDialog() {
        final String dialogTag = "cancel_firmware_upgrading_dialog";

        AndroidFrameworkUtils.dismissDialogByTag(this, dialogTag);
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.local_ota_cancel_upgrade_dialog_message),
                AndroidApplication.getStringResource(R.string.cancel_label),
                AndroidApplication.getStringResource(R.string.exit_label),
                null);

        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "Local OTA upgrading aborted, switch to setup welcome screen");
                presenter.showSetupWelcomeScreen();
            }

            @Override
            public void onConfirmClick() {
            }
        });

        try {
            dialogFragment.show(getSupportFragmentManager(), dialogTag);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the pairing and OTA dialogs, this one does not dismiss an earlier dialog with the
     * same tag first; onCancelClick returns to the device setting screen.
     */
    @Override
    public void showExitDownloadingDeviceLogDialog() {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.exit_downloading_device_log_label),
                AndroidApplication.getStringResource(R.string.exit_download_log_dialog_warning_message),
                AndroidApplication.getStringResource(R.string.cancel_label),
                AndroidApplication.getStringResource(R.string.exit_label),
                null);

        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "Downloading camera log aborted, switch to device setting screen");
                presenter.showDeviceSettingScreen();
            }

            @Override
            public void onConfirmClick() {
            }
        });

        try {
            dialogFragment.show(getSupportFragmentManager(), "exit_downloading_device_log_dialog");
        } catch (Exception ignored) {
        }
    }

    /**
     * Reached from the pairing cancel text; onCancelClick abandons pairing for the setup welcome
     * screen, and onConfirmClick keeps the user in pairing.
     */
    @Override
    public void showExitPairingDialog() {
        final String dialogTag = "exit_pairing_dialog";

        AndroidFrameworkUtils.dismissDialogByTag(this, dialogTag);
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.exit_pairing_label),
                AndroidApplication.getStringResource(R.string.exit_pairing_dialog_warning_message),
                AndroidApplication.getStringResource(R.string.cancel_label),
                AndroidApplication.getStringResource(R.string.exit_label),
                null);

        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "Pairing camera aborted, switch to setup welcome screen");
                presenter.showSetupWelcomeScreen();
            }

            @Override
            public void onConfirmClick() {
                // Do nothing
            }
        });

        try {
            dialogFragment.show(getSupportFragmentManager(), dialogTag);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void hideHandDashBoard() {
        stopConnectingAnimation();
    }

    @Override
    public void showHandDashBoard() {
        startConnectingAnimation();
    }

    /**
     * AppUtils decides whether the setup indicator applies. Most action bar modes call this, while
     * FULL_MODE and full screen hide the bar directly.
     */
    private void updateTopIndicatorBar() {
        if (AppUtils.shouldShowSetupTopIndicator()) {
            showTopIndicatorBar();
        } else {
            hideTopIndicatorBar();
        }
    }

    private void showTopIndicatorBar() {
        if (mTopIndicatorBar != null) {
            mTopIndicatorBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideTopIndicatorBar() {
        if (mTopIndicatorBar != null) {
            mTopIndicatorBar.setVisibility(View.GONE);
        }
    }

    public boolean isUserLeft() {
        return userLeft;
    }

    /**
     * On Android 8.0 or later, when the user leaves the live screen with picture-in-picture
     * enabled in app settings and the activity is not already in that mode, the toolbars,
     * indicator and bottom tab are hidden and the window is made fullscreen before entering it, so
     * the bars do not show in the small window.
     */
    @Override
    protected void onUserLeaveHint() {
        userLeft = true;
        if (CurrentScreenTracker.getInstance().isBackFromLiveScreen()) {
            Log.d(TAG, "Back pressed from Live Screen");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (AppSettingPreferences.instance().isPictureInPictureEnabled()
                        && !isInPictureInPictureMode()) {
                    hideToolbar();
                    hideTopIndicatorBar();
                    hideBottomMenu();

                    // hideToolbar leaves the container visible, so the container is hidden
                    // explicitly here.
                    mToolbarContainerView.setVisibility(View.GONE);
                    mToolbar.setVisibility(View.GONE);

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                    enterPictureInPictureMode(PipParamsBuilders.newPipParamsBuilder().build());
                }
            }
        }
    }

    /**
     * The checks run in a fixed order, and each early return ends the handling. An open tutor
     * overlay swallows back, an open drawer closes, the terms screen swallows back, and special
     * screens go to handleSpecialBackPress. The zone detection screen may then consume the press,
     * and only after that does the base class pop. If the stack is then empty and a push is
     * pending, the push is cleared and the bottom tab restored unless the dashboard is visible.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInputMethod(this, mMainMenu);
        ToastManager.cancelToast();

        Fragment tutorFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_showcase_dashboard_container);

        if (tutorFragment != null) {
            // Prevent back when we are in tutorial
            return;
        }

        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            hideDrawer();
            return;
        }

        if (CurrentScreenTracker.getInstance().isBackFromTncScreen()) {
            return;
        }

        if (CurrentScreenTracker.getInstance().mustBeHandledSpecially()) {
            handleSpecialBackPress();
            return;
        }

        // Marks the return from live so the camera list is shown next; the press still continues
        // to the base class below.
        if (CurrentScreenTracker.getInstance().isBackFromLiveScreen()) {
            Log.d(TAG, "Back pressed from Live Screen");
            CurrentScreenTracker.getInstance().setBackToCameraList(true);
        }

        // Zone detection screen may consume the back press itself
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.framelayout_main_container);
        if (currentFragment != null && currentFragment instanceof ZoneDetectionFragment) {
            if (((ZoneDetectionFragment) currentFragment).onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();

        // Checked after super.onBackPressed, so it reflects the back stack after the pop.
        boolean isBackStackEmpty = isBackStackEmpty();

        if (pendingPushData != null && isBackStackEmpty) {
            pendingPushData = null;
            HomeDevicesFragment homeDeviceFragment = (HomeDevicesFragment) getSupportFragmentManager().findFragmentByTag(HomeDevicesFragment.class.getName());

            // If dashboard fragment is visible, we don't validate bottom tab
            if (homeDeviceFragment != null && homeDeviceFragment.isVisible()) {
                Log.d(TAG, "Dashboard is currently visible, don't validate bottom tab");
            } else {
                validateBottomTab();
            }
        }
    }

    /**
     * Dispatches on the screen the tracker reports, and the first matching check wins. Setup
     * welcome restores the bottom tab. The device order and schedule fragments handle back
     * themselves, but only when they are found by their class-name tag and are visible; otherwise
     * the press is dropped.
     */
    private void handleSpecialBackPress() {
        if (CurrentScreenTracker.getInstance().isBackFromSetupFailedDetailScreen()) {
            presenter.onSetupFailBackPress();
        } else if (CurrentScreenTracker.getInstance().isBackFromSetupWelComeScreen()) {
            validateBottomTab();
        } else if (CurrentScreenTracker.getInstance().isBackFromConfigureWifiScreen() ||
                CurrentScreenTracker.getInstance().isBackFromConfigureCameraScreen() ||
                CurrentScreenTracker.getInstance().isBackFromPairingChangeDeviceNameScreen() ||
                CurrentScreenTracker.getInstance().isBackFromSetupDoneScreen()) {
            presenter.onConfigureCameraBackPress();
        } else if (CurrentScreenTracker.getInstance().isBackFromLocalOta()) {
            presenter.onLocalOtaBackPressed();
        } else if (CurrentScreenTracker.getInstance().isBackFromDownloadingDeviceLogScreen()) {
            presenter.onDownloadingDeviceLogBackPress();
        } else if (CurrentScreenTracker.getInstance().isBackFromDeviceOrderScreen()) {
            DeviceOrderFragment fragment = (DeviceOrderFragment) getSupportFragmentManager().findFragmentByTag(DeviceOrderFragment.class.getName());
            if (fragment != null && fragment.isVisible()) {
                fragment.onBackPressed();
            }
        } else if (CurrentScreenTracker.getInstance().isBackFromScheduleScreen()) {
            ScheduleFragment fragment = (ScheduleFragment) getSupportFragmentManager().findFragmentByTag(ScheduleFragment.class.getName());
            if (fragment != null && fragment.isVisible()) {
                fragment.onBackPress();
            }
        }
    }

    @Override
    public void showSnackBar(String message) {
        showSnackBar(message, Snackbar.LENGTH_SHORT);
    }

    /**
     * Raises the snackbar text's line limit to five so long messages are not cut short; nothing is
     * shown if the main container is not bound.
     */
    @Override
    public void showSnackBar(String message, int duration) {
        if (mMainContainer != null) {
            Snackbar snackbar = Snackbar.make(mMainContainer, message, duration);
            TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);
            snackBarText.setMaxLines(5);
            snackbar.show();
        }
    }

    /**
     * Re-shows the tab at bottomTabPosition, which is 0 unless updateBottomTabPosition changed it.
     */
    @Override
    public void validateBottomTab() {
        presenter.showBottomTabAtPosition(bottomTabPosition);
    }

    /**
     * True only while the dialog window exists and is showing; getDialog returns null before show
     * takes effect and after dismissal.
     */
    @Override
    public boolean isShowingForceUpdateDialog() {
        return forceUpgradeDialog != null && forceUpgradeDialog.getDialog() != null && forceUpgradeDialog.getDialog().isShowing();
    }

    private boolean isNotLoggedIn() {
        return !ServiceGenerator.hasAccessToken();
    }

    /**
     * Without an access token, a refresh is tried only when no push is pending. User info reloads
     * when the menu shows a warning event. A push stored by onNewIntent is forwarded once, because
     * hasPendingPush is cleared whether or not the push had a P2P configuration; pendingPushData
     * itself stays set until onBackPressed clears it.
     */
    private void refreshOnResume() {
        if (isNotLoggedIn() && pendingPushData == null) {
            refreshAccessToken();
        }

        if (mMainMenu != null && mMainMenu.isDisplayWarningEvent()) {
            presenter.reloadUserInfo();
        }
        presenter.checkToShowTutor();

        if (pendingPushData != null && hasPendingPush) {
            if (pendingPushData.mP2pConfiguration != null) {
                presenter.forwardPushIntentToDeviceInnerFragment(pendingPushData.mP2pConfiguration, pendingPushData.mCameraName);
            }
            hasPendingPush = false;
        }
    }

    /**
     * With no stored refresh token, the user goes straight to login, which stops P2P and finishes
     * this activity; otherwise the presenter refreshes with that token.
     */
    private void refreshAccessToken() {
        if (TextUtils.isEmpty(settingPreferences.getRefreshToken())) {
            Logger.d("Refresh token fail: empty token.");
            navigateToLogin();
        } else {
            presenter.doRefreshAccessToken(settingPreferences.getRefreshToken());
        }
    }


    /**
     * The P2P service keeps running only when background monitoring is both enabled in settings
     * and activated in the tracker. Otherwise a delayed stop is scheduled, and
     * restartP2pServiceIfNeeded cancels it if the activity starts again in time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "MainActivity onStop");

        stopped = true;

        boolean shouldNotStopP2P = new SettingPreferences().isBackgroundMonitoringEnabled()
                && BackgroundMonitoringTracker.getInstance().isBackgroundMonitoringActivated();

        if (!shouldNotStopP2P) {
            Logger.d("STOP P2P Service delayed");
            P2pUtils.stopP2pServiceDelayed();
        }
    }

    /**
     * Returns true when the intro activity was launched and false when a pending push blocked it;
     * requestMorePermissions passes this value on as its own result.
     */
    private boolean showAppIntroIfNoPush() {
        if (pendingPushData == null) {
            Intent loginIntent = new Intent(MainActivity.this, AppIntroActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(loginIntent);
            return true;
        }

        return false;
    }

    /**
     * Skipped on devices the tracker marks for the other push channel. Otherwise the push service
     * is started through the application context, and only when it is not running. A refused start
     * throws IllegalStateException, which is printed and ignored.
     */
    private void startMqttPushService() {
        if (DeviceSpecificTracker.getInstance(this).isUseMiPush()) {
            Logger.d("Xiaomi device, do not use mqtt push");
            return;
        }

        if (!MqttPushService.isRunning(this)) {
            Logger.d("Start new mqtt push service");

            try {
                Intent mqttPushServiceIntent = MqttPushService.createIntent(getApplicationContext(), "_start_mqtt_push");
                getApplicationContext().startService(mqttPushServiceIntent);
            } catch (IllegalStateException exc) {
                exc.printStackTrace();
            }
        } else {
            Logger.i("Mqtt push service is running, don't need to start a new one");
        }
    }

    private void syncCloudPlansCache() {
        Log.d(TAG, "Sync Cloud Plans Cache");
        planPresenter.reloadCloudPlans();
    }

    /**
     * dismissAllowingStateLoss lets this run from onDestroy after state has been saved; any
     * exception is ignored.
     */
    @Override
    public void dismissForceUpdateDialog() {
        if (forceUpgradeDialog != null && forceUpgradeDialog.getDialog() != null && forceUpgradeDialog.getDialog().isShowing())
            try {
                forceUpgradeDialog.dismissAllowingStateLoss();
            } catch (Exception ignored) {

            }
    }

    /**
     * Runs from onPostCreate after onCreate has parsed the launch intent. With no stored push and
     * a logged-in user, the bottom tab is restored. A push still flagged as pending is forwarded
     * to the device inner screen and the flag is cleared. A stored push that was already forwarded
     * restores the bottom tab instead. A not-logged-in user with a fresh push gets only the
     * forward.
     */
    private void handlePendingPush() {
        if (!hasPendingPush && !isNotLoggedIn()) { // Do not return previous fragment if not logged in
            validateBottomTab();
        }

        if (pendingPushData != null) {
            if (hasPendingPush) {
                if (pendingPushData.mP2pConfiguration != null) {
                    presenter.forwardPushIntentToDeviceInnerFragment(pendingPushData.mP2pConfiguration, pendingPushData.mCameraName);
                }
                hasPendingPush = false;
            } else {
                validateBottomTab();
            }
        }
    }

    /**
     * Ignores null intents and intents without an action, and a push action without its Bundle is
     * dropped without a log. If the P2P config has a UDID, it becomes the pending push unless that
     * camera is already streaming. Without a UDID, a PushContent flagged as server info opens the
     * info dialog, and anything else is only logged.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();

        if (CALL_INNER_ACTION.equals(action) || NOTIFICATION_OPEN_ACTION.equals(action)) {
            Bundle callData = intent.getBundleExtra(BUNDLE_EXTRA_DATA);

            if (callData != null) {
                PushData pushData = new PushData();

                pushData.mCameraName = callData.getString(EXTRA_CAM_NAME);
                pushData.mP2pConfiguration = (P2pConfiguration) callData.getSerializable(EXTRA_P2P_CONFIG);
                PushContent pushContent = (PushContent) callData.getSerializable(EXTRA_PUSH_CONTENT);

                Log.d(TAG, "MainActivity, received push data: " + new Gson().toJson(pushData));

                if (pushData.mP2pConfiguration != null && pushData.mP2pConfiguration.getUdid() != null) {
                    if (!PushNotifHandler.isDisplayCurrentCamStream(pushData.mP2pConfiguration.getUdid())) {
                        pendingPushData = pushData;
                        hasPendingPush = true;
                    } else {
                        Log.d(TAG, "MainActivity, received push data, device in live streaming");
                    }
                } else {
                    if (pushContent != null && PushConstant.isServerInfoNotif(pushContent.getAlert())) {
                        Log.d(TAG, "MainActivity, received push content: " + new Gson().toJson(pushContent));
                        showInfoServer(pushContent.getTitle(), pushContent.getDescription());
                    } else {
                        Log.d(TAG, "MainActivity, received invalid push data");
                    }
                }
            }
        } else {
            Log.d(TAG, "MainActivity, received unknown action: " + action);
        }
    }

    /**
     * Runs its checks at most once per onStart and never while a push is pending; it returns true
     * when it opened a screen or dialog. If the device needs the extra background permission and
     * battery optimization is active, it shows the intro when the permission screen was never
     * shown, nothing when the battery dialog was turned off, and otherwise the battery dialog. If
     * only the background permission is needed and the screen was never shown, RegisterPushUtils
     * decides. If only the battery check applies and its dialog is still wanted, the battery
     * dialog is shown.
     */
    @Override
    public boolean requestMorePermissions() {
        if (pendingPushData != null) {
            return false;
        }

        if (!permissionRequested) {
            permissionRequested = true;

            // Read directly from a named SharedPreferences file; missing keys default to "screen
            // not yet shown" and "battery dialog may show again".
            final SharedPreferences settings = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            final boolean displayMorePermissionRequestScreen = settings.getBoolean("display_request_permission_screen", false);
            final boolean supportBackgroundRunning = DeviceSpecificTracker.getInstance(this).mustRequestMorePermission();
            final boolean needToRequestBatteryOptimization = RegisterPushUtils.hasToRequestBatteryPermission(this, getPackageName());
            final boolean batteryOptimization = settings.getBoolean("battery_optimize_permission_show_again", true);

            if (supportBackgroundRunning && needToRequestBatteryOptimization) {
                if (!displayMorePermissionRequestScreen) {
                    return showAppIntroIfNoPush();
                }

                if (!batteryOptimization) {
                    return false;
                }

                RegisterPushUtils.showRequestBatteryPermissionDialog(this);
                return true;
            }

            // handle device is not enough permission
            if (supportBackgroundRunning && !displayMorePermissionRequestScreen) {
                return RegisterPushUtils.requestAdditionalPermissionIfNeeded(this);
            }


            // device need ignore battery optimize. so request user
            if (needToRequestBatteryOptimization && batteryOptimization) {
                RegisterPushUtils.showRequestBatteryPermissionDialog(this);
                return true;
            }
        }
        return false;
    }

    /**
     * A null title updates only the base activity, and the toolbar text keeps its previous value.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (title != null) {
            updateToolbarTitle(title.toString());
        }
    }

    /**
     * Unbinds the views, stops both presenters, then dismisses the force-upgrade dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "MainActivity onDestroy");
        unbinder.unbind();
        presenter.stop();
        planPresenter.stop();
        dismissForceUpdateDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "MainActivity onPause");
    }

    /**
     * By this point onCreate has run handleIntent on the launch intent, so handlePendingPush sees
     * what was stored.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.d(TAG, "MainActivity onPostCreate");
        handlePendingPush();
    }

    /**
     * Stops P2P at once, unlike the delayed stop in onStop, then replaces this activity with
     * login; CLEAR_TOP removes any activities above an existing login instance.
     */
    private void navigateToLogin() {
        P2pUtils.stopP2pService(getApplicationContext());

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("extra_prefill_password", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    /**
     * getBackStackCurrentItem comes from the base activity, and a null return is treated as an
     * empty back stack.
     */
    private boolean isBackStackEmpty() {
        return getBackStackCurrentItem() == null;
    }

    /**
     * The drawer closes on any result. ZXing's parser returns null for results it does not own,
     * and scanned contents are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideDrawer();
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                Log.d("sacnbacode", result.getContents() + " " + result.getFormatName());
            }
        }
    }

    /**
     * Tries the store app's market scheme first and falls back to the store web page when no app
     * can handle it; Locale.US keeps the formatted id independent of the device locale.
     */
    private void openAppStore() {
        final String appPackageName = getApplicationContext().getPackageName();
        final String formatUrl = "market://details?id=%s";
        final String webUrl = "https://play.google.com/store/apps/details?id=%s";

        final Uri appUrl = Uri.parse(String.format(Locale.US, formatUrl, appPackageName));
        final String webUrlCompleted = String.format(Locale.US, webUrl, appPackageName);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, appUrl));
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlCompleted)));
        }
    }

    @Override
    public void forwardToBrowser(String title, String url) {
        try {
            SystemUtils.forwardToUrlHandler(this, url);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * The checkbox starts checked when the tips are disabled for the last-login user. Each tip
     * string embeds a button label through a format argument, and the label is then found with
     * indexOf and made bold. If the formatted text lacks the label, indexOf returns -1 and no span
     * is set. Example: a 12-character label found at index 10 gets a bold span from 10 to 22.
     */
    private void fillTipTexts() {
        SettingPreferences settingPreferences = new SettingPreferences();

        // Set initial state for "Do not show again" checkbox
        boolean showAdditionalTips = settingPreferences.getShowDashboardAdditionalTips(settingPreferences.getLastLoginUserName());
        mDashboardTipsDontShowAgainCb.setChecked(!showAdditionalTips);

        // Fill tips text
        final String grantAccessFeatureName = getString(R.string.additional_tip_grant_access_button);
        final String grantAccessTipText = getString(R.string.additional_tip_grant_access_feature_msg, grantAccessFeatureName);
        SpannableString grantAccessSpannableText = new SpannableString(grantAccessTipText);
        int startIndexOfGrantAccessFeatureName = grantAccessTipText.indexOf(grantAccessFeatureName);
        int endIndexGrantAccessFeatureName = startIndexOfGrantAccessFeatureName + grantAccessFeatureName.length();
        if (startIndexOfGrantAccessFeatureName >= 0 && endIndexGrantAccessFeatureName >= 0) {
            grantAccessSpannableText.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfGrantAccessFeatureName, endIndexGrantAccessFeatureName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mGrantAccessTipText.setText(grantAccessSpannableText);

        final String dashboardSettingFeatureName = getString(R.string.additional_tip_dashboard_setting_button);
        final String previewTipText = getString(R.string.additional_tip_preview_feature_msg, dashboardSettingFeatureName);
        SpannableString previewSpannableText = new SpannableString(previewTipText);
        int startIndexOfDashboardSettingFeatureName = previewTipText.indexOf(dashboardSettingFeatureName);
        int endIndexDashboardSettingFeatureName = startIndexOfDashboardSettingFeatureName + dashboardSettingFeatureName.length();
        if (startIndexOfDashboardSettingFeatureName >= 0 && endIndexDashboardSettingFeatureName >= 0) {
            previewSpannableText.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfDashboardSettingFeatureName, endIndexDashboardSettingFeatureName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mPreviewTipText.setText(previewSpannableText);

        // The 2FA tip and button texts are plain strings with the labels substituted; nothing is
        // bolded.
        final String twoFactorAuthFeatureName = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        final String profileTitleName = AndroidApplication.getStringResource(R.string.profile_label);
        final String twoFactorAuthTipText = AndroidApplication.getStringResource(R.string.two_factor_auth_dashboard_tips, twoFactorAuthFeatureName, profileTitleName);
        mTwoFactorAuthTipText.setText(twoFactorAuthTipText);

        final String twoFactorSettingText = AndroidApplication.getStringResource(R.string.go_to_detail_settings, profileTitleName);
        mTwoFactorBtn.setText(twoFactorSettingText);
    }

    /**
     * Applies the same theme colors as the other tip banners to the 2FA tip views; each child is
     * skipped when it is not found.
     */
    private void styleTwoFactorAuthTip() {
        if (mTwoFactorAuthTipView == null) {
            return;
        }
        int bgColorInt = AndroidApplication.getIntColor(this, R.color.account_tips_bg_color);
        int textColorInt = AndroidApplication.getIntColor(this, R.color.account_tips_text_color);

        View tipLayout = mTwoFactorAuthTipView.findViewById(R.id.layout_see_more);
        if (tipLayout != null) {
            tipLayout.setBackgroundColor(bgColorInt);
        }

        ImageView closeButton = mTwoFactorAuthTipView.findViewById(R.id.btn_close_2fa_tips);
        if (closeButton != null) {
            closeButton.setColorFilter(textColorInt);
        }

        TextView tipText = mTwoFactorAuthTipView.findViewById(R.id.text_2fa_tip);
        if (tipText != null) {
            tipText.setTextColor(textColorInt);
        }

        Button detailButton = mTwoFactorAuthTipView.findViewById(R.id.button_2fa_setting);
        if (detailButton != null) {
            detailButton.setBackground(AndroidApplication.getDrawableResource(this, R.drawable.button_secondary_solid_bg));
            detailButton.setTextColor(AndroidApplication.getIntColor(this, R.color.button_secondary_solid_text_color));
        }

        CheckBox doNotShowAgainCb = mTwoFactorAuthTipView.findViewById(R.id.checkbox_2fa_tips);
        if (doNotShowAgainCb != null) {
            doNotShowAgainCb.setTextColor(textColorInt);
            doNotShowAgainCb.setButtonTintList(ContextCompat.getColorStateList(this, R.color.account_tips_checkbox_tint_selector));
        }
    }

    /**
     * Recolors the upgrade banner, whose close and OK buttons also have the click handlers bound
     * above.
     */
    private void styleUpgradeSubscriptionView() {
        if (mUpgradeSubscriptionView == null) {
            return;
        }

        int bgColorInt = AndroidApplication.getIntColor(this, R.color.account_tips_bg_color);
        int textColorInt = AndroidApplication.getIntColor(this, R.color.account_tips_text_color);

        View tipLayout = mUpgradeSubscriptionView.findViewById(R.id.layout_see_more);
        if (tipLayout != null) {
            tipLayout.setBackgroundColor(bgColorInt);
        }

        ImageView closeButton = mUpgradeSubscriptionView.findViewById(R.id.btn_close);
        if (closeButton != null) {
            closeButton.setColorFilter(textColorInt);
        }

        TextView wantMoreText = mUpgradeSubscriptionView.findViewById(R.id.text_want_to_see_more);
        if (wantMoreText != null) {
            wantMoreText.setTextColor(textColorInt);
        }

        TextView tipText = mUpgradeSubscriptionView.findViewById(R.id.text_upgrade_tip);
        if (tipText != null) {
            tipText.setTextColor(textColorInt);
        }

        Button detailButton = mUpgradeSubscriptionView.findViewById(R.id.btn_ok);
        if (detailButton != null) {
            detailButton.setBackground(AndroidApplication.getDrawableResource(this, R.drawable.button_secondary_solid_bg));
            detailButton.setTextColor(AndroidApplication.getIntColor(this, R.color.button_secondary_solid_text_color));
        }
    }

    /**
     * Recolors both dashboard tip texts, both setting buttons and the checkbox with the shared tip
     * colors.
     */
    private void styleAdditionalTipsView() {
        if (mAdditionalTipsView == null) {
            return;
        }

        int bgColorInt = AndroidApplication.getIntColor(this, R.color.account_tips_bg_color);
        int textColorInt = AndroidApplication.getIntColor(this, R.color.account_tips_text_color);

        View tipLayout = mAdditionalTipsView.findViewById(R.id.layout_see_more);
        if (tipLayout != null) {
            tipLayout.setBackgroundColor(bgColorInt);
        }

        ImageView closeButton = mAdditionalTipsView.findViewById(R.id.btn_close);
        if (closeButton != null) {
            closeButton.setColorFilter(textColorInt);
        }

        TextView grantAccessText = mAdditionalTipsView.findViewById(R.id.text_grant_access_tip);
        if (grantAccessText != null) {
            grantAccessText.setTextColor(textColorInt);
        }

        TextView previewText = mAdditionalTipsView.findViewById(R.id.text_preview_tip);
        if (previewText != null) {
            previewText.setTextColor(textColorInt);
        }

        Button grantAccessSettingButton = mAdditionalTipsView.findViewById(R.id.button_grant_access_setting);
        if (grantAccessSettingButton != null) {
            grantAccessSettingButton.setBackground(AndroidApplication.getDrawableResource(this, R.drawable.button_secondary_solid_bg));
            grantAccessSettingButton.setTextColor(AndroidApplication.getIntColor(this, R.color.button_secondary_solid_text_color));
        }

        Button previewSettingButton = mAdditionalTipsView.findViewById(R.id.button_preview_setting);
        if (previewSettingButton != null) {
            previewSettingButton.setBackground(AndroidApplication.getDrawableResource(this, R.drawable.button_secondary_solid_bg));
            previewSettingButton.setTextColor(AndroidApplication.getIntColor(this, R.color.button_secondary_solid_text_color));
        }

        CheckBox doNotShowAgainCb = mAdditionalTipsView.findViewById(R.id.checkbox_dashboard_tips);
        if (doNotShowAgainCb != null) {
            doNotShowAgainCb.setTextColor(textColorInt);
            doNotShowAgainCb.setButtonTintList(ContextCompat.getColorStateList(this, R.color.account_tips_checkbox_tint_selector));
        }
    }

    /**
     * After AppCompat reports a night mode change, the views are recolored in place through
     * applyThemeColors.
     */
    @Override
    protected void onNightModeChanged(int mode) {
        super.onNightModeChanged(mode);

        String nightMode = mode == AppCompatDelegate.MODE_NIGHT_YES ? "Night" : "Day";
        Log.d(TAG, "onNightModeChanged, mode: " + nightMode);
        applyThemeColors();
    }

    /**
     * Covers the progress bar, background, status bar, both toolbars, the top indicator line and
     * the four tip banners. Most bound fields are used here without null checks, so this must run
     * after ButterKnife binding.
     */
    private void applyThemeColors() {
        if (mProgressBar != null) {
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(AndroidApplication.getIntColor(this, R.color.colorPrimary)));
        }

        mDrawerLayout.setBackground(AndroidApplication.getDrawableResource(this, R.drawable.main_background));

        LayoutUtils.setStatusBarColor(this, R.color.status_bar_bg_color);

        mToolbar.setBackgroundColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_bg_color));
        mTitleTextView.setTextColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_text_color));
        mTitleCancelTextView.setTextColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_text_color));
        mTitleClearTextView.setTextColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_text_color));

        mMainMenu.invalidateMainIcon();

        // Gallery toolbar
        mGalleryToolbar.setBackgroundColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_bg_color));
        mGalleryToolbarTitleText.setTextColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_text_color));
        mGalleryToolbarCancelText.setTextColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_text_color));
        mGalleryToolbarSelectText.setTextColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_text_color));
        mGalleryToolbarSelectAllText.setTextColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_text_color));
        mGalleryToolbarDeselectAllText.setTextColor(AndroidApplication.getIntColor(this, R.color.main_toolbar_text_color));

        // Top indicator
        mTopIndicatorBarLine.setBackgroundColor(AndroidApplication.getIntColor(this, R.color.setup_top_indicator_bar_bg));

        // Tips views
        styleTwoFactorAuthTip();
        styleUpgradeSubscriptionView();
        styleAdditionalTipsView();
        stylePictureInPictureTip();
    }
}
