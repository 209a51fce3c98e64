/*
 * Shows the account settings menu as an expandable list of group and child rows built from
 * resource arrays and the current user info. Taps on rows are routed to analytics tracking and
 * then to a presenter screen, a browser page, a dialog or the login screen. onCreate creates the
 * presenter, preferences and a Handler, and onViewCreated starts the presenter, prepares the list
 * and reads cached user info. The list itself is filled only in updateUserInfo, which reloadItems
 * also calls. Toggling the mobile-network preview switch saves the preference at once and notifies
 * the presenter through a delayed handler message, and seven taps on the version label set a debug
 * flag and rebuild the list.
 */
package com.galtaza.demo2.fragments.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.changepass.ChangePassDialogFragment;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountSettingFragment extends ButterKnifeFragment implements AccountSettingView {

    /**
     * The bound views below are assigned by AccountSettingFragment_ViewBinding from the inflated
     * layout and set back to null by its unbind, so they are null before binding and after
     * unbinding.
     */
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.view_switcher)
    ViewSwitcher mMainViewSwitcher;
    @BindView(R.id.setting_item_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_account_name)
    TextView mUsernameTxt;
    @BindView(R.id.text_app_version)
    TextView mAppVersionText;
    @BindView(R.id.account_setting_img)
    ImageView mAccSettingImg;
    @BindView(R.id.account_setting_home)
    ImageView mAccSettingHome;
    @BindView(R.id.logout_img)
    ImageView mLogoutImg;
    @BindView(R.id.divider)
    View mDivider;

    /**
     * Read from SettingPreferences in onViewCreated and replaced on each updateUserInfo call; it
     * can be null, which reloadItems and some click cases check before use.
     */
    private UserInfo userInfo;
    /**
     * Replaced by a new adapter on every updateUserInfo call.
     */
    private AccountSettingExpandableAdapter expandableAdapter;
    private MainSettingPresenter mainSettingPresenter;
    private SettingPreferences settingPreferences;
    /**
     * Created in onCreate on the calling thread's looper; it only ever carries message 1, the
     * delayed preview-setting notification.
     */
    private Handler handler;
    /**
     * Combined with AppUtils.supportSubscriptionPlan() to pick the subscription or no-subscription
     * menu arrays and to decide whether the cloud storage child row appears; it stays false until
     * updateUserInfo sets it.
     */
    private boolean supportsSubscription;
    private SharedPreferences sharedPreferences;

    // remaining clicks on the version label before debug mode is enabled
    private int debugClickCount = 7;

    /**
     * Each callback resolves the child by its position in the group's item list and hands off to
     * the fragment's own handler, so the position must be a valid index into groupItem.getItems().
     */
    private AccountSettingExpandableAdapter.AccountSettingExpandableClickListener clickListener = new AccountSettingExpandableAdapter.AccountSettingExpandableClickListener() {
        @Override
        public void onChildCheckedChanged(AccountSettingGroupItem groupItem, int position, boolean checked) {
            AccountSettingChildItem accountSettingChildItem = groupItem.getItems().get(position);
            Log.d("Jane", "On side menu child checked changed: " + accountSettingChildItem.title + ", isChecked? " + checked);
            AccountSettingFragment.this.onPreviewNetworkToggled(accountSettingChildItem, checked);
        }

        @Override
        public void onChildClick(AccountSettingGroupItem groupItem, int position) {
            AccountSettingChildItem accountSettingChildItem = groupItem.getItems().get(position);
            Log.d("Jane", "On side menu child click: " + accountSettingChildItem.title);
            AccountSettingFragment.this.onChildItemClick(accountSettingChildItem);
        }

        @Override
        public void onGroupClick(AccountSettingGroupItem groupItem) {
            Log.d("Jane", "On side menu group click: " + groupItem.getTitle());
            AccountSettingFragment.this.onGroupItemClick(groupItem);
        }
    };
    /**
     * Kept so updateDivider can remove the previous decoration before adding a new one.
     */
    private DividerItemDecoration dividerDecoration;

    /**
     * Use this factory method to create an AccountSettingFragment instance.
     * <p>
     *
     * @return A new instance of fragment AccountSettingFragment.
     */
    public static AccountSettingFragment newInstance() {
        Bundle args = new Bundle();
        AccountSettingFragment fragment = new AccountSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onViewCreated and from applyTheme; removing the old decoration first keeps one
     * divider per row instead of stacking a new one on every configuration change.
     */
    private void updateDivider() {
        if (dividerDecoration != null) {
            mRecyclerView.removeItemDecoration(dividerDecoration);
        }

        dividerDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        final Drawable dividerDrawable = getResources().getDrawable(R.drawable.divider_vertical);
        dividerDecoration.setDrawable(dividerDrawable);
        mRecyclerView.addItemDecoration(dividerDecoration);
    }

    /**
     * Builds one group per entry of the labels array, reading the id and icon at the same index of
     * two parallel typed arrays, so all three arrays must list rows in the same order. The email
     * and username rows read userInfo, so it must be set before this runs.
     */
    private List buildMainSettings() {
        List groupItems = new ArrayList();
        Resources resources = getResources();
        List<String> labels;
        // drawables are the icons in front of label
        TypedArray groupIds, drawables;
        // The reduced arrays are used when either the app-wide check or the per-user flag is
        // false; only when both are true are the full arrays used.
        if (!AppUtils.supportSubscriptionPlan() || !supportsSubscription) {
            // no subscription
            groupIds = resources.obtainTypedArray(R.array.main_setting_no_subscription_ids);
            drawables = resources.obtainTypedArray(R.array.main_setting_no_subscription_drawables);
            labels = Arrays.asList(resources.getStringArray(R.array.main_setting_no_subscription_labels));
        } else {
            groupIds = resources.obtainTypedArray(R.array.main_setting_ids);
            drawables = resources.obtainTypedArray(R.array.main_setting_drawables);
            labels = Arrays.asList(resources.getStringArray(R.array.main_setting_labels));
        }

        for (int i = 0; i < labels.size(); i++) {
            // These defaults give a non-expandable row with the forward arrow in both states, and
            // an id of -1 when the id entry has no resource.
            int groupId = -1;
            int collapsedIconRes = R.drawable.ic_forward;
            int expandedIconRes = R.drawable.ic_forward;
            boolean expandable = false;
            try {
                groupId = groupIds.getResourceId(i, -1);
                switch (groupId) {
                    case R.id.main_setting_email:
                    case R.id.main_setting_username:
                        // group icon, no child item
                        if (userInfo.isNotVerified()) {
                            collapsedIconRes = R.drawable.ic_warning;
                            expandedIconRes = R.drawable.ic_warning;
                        }

                        break;

                    // have child items
                    case R.id.main_setting_dashboard:
                    case R.id.main_setting_device:
                    case R.id.main_setting_help:
                        collapsedIconRes = R.drawable.ic_down_white;
                        expandedIconRes = R.drawable.ic_up_white;
                        expandable = true;
                        break;
                    default:
                        // no child item
                        break;
                }

                // Called for every group; ids without a case in buildChildItems get an empty list.
                List childItems = buildChildItems(groupId);
                AccountSettingGroupItem groupItem = new AccountSettingGroupItem(labels.get(i), childItems);
                groupItem.groupId = groupId;
                // The icon resource falls back to 0 when the drawable entry has no resource.
                groupItem.iconResId = drawables.getResourceId(i, 0);
                groupItem.collapsedIconResId = collapsedIconRes;
                groupItem.expandedIconResId = expandedIconRes;
                groupItem.expandable = expandable;
                groupItems.add(groupItem);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Typed arrays must be recycled after the loop; the labels list is a plain string array
        // and needs no release.
        groupIds.recycle();
        drawables.recycle();

        return groupItems;
    }

    /**
     * Returns the child rows of an expandable group in display order; each row's itemType is the
     * id that onChildItemClick and onPreviewNetworkToggled switch on, and any other group id gets
     * an empty list.
     */
    private List buildChildItems(int groupId) {
        //drawable is image in front of label
        List items = new ArrayList();

        switch (groupId) {
            case R.id.main_setting_dashboard:
                AccountSettingChildItem previewNetworkChildItem = new AccountSettingChildItem(R.id.main_setting_preview_in_mobile_network,
                        AndroidApplication.getStringResource(R.string.preview_in_mobile_network_label), R.drawable.ic_forward);
                // Only this row has a switch, and its state is seeded from the saved preference so
                // that rebuilding the list shows the stored choice.
                previewNetworkChildItem.setHasRightSwitch(true);
                previewNetworkChildItem.setRightSwitchChecked(settingPreferences.getPreviewInMobileNetwork());
                items.add(previewNetworkChildItem);

                AccountSettingChildItem deviceOrderChildItem = new AccountSettingChildItem(R.id.main_setting_device_order,
                        AndroidApplication.getStringResource(R.string.main_setting_device_order_label), R.drawable.ic_forward);
                items.add(deviceOrderChildItem);
                break;
            case R.id.main_setting_device:
                AccountSettingChildItem grantAccessChildItem = new AccountSettingChildItem(R.id.main_setting_grant_access,
                        AndroidApplication.getStringResource(R.string.grant_access_label), R.drawable.ic_forward);
                items.add(grantAccessChildItem);

                AccountSettingChildItem doNotDisturbChildItem = new AccountSettingChildItem(R.id.main_setting_do_not_disturb,
                        AndroidApplication.getStringResource(R.string.do_not_disturb_label), R.drawable.ic_forward);
                items.add(doNotDisturbChildItem);
                // This uses the same two-part test as the menu arrays, so the device group has
                // four child rows with subscription support and three without.
                if (AppUtils.supportSubscriptionPlan() && supportsSubscription) {
                    AccountSettingChildItem cloudStorageChildItem = new AccountSettingChildItem(R.id.main_setting_manage_cloud_storage,
                            AndroidApplication.getStringResource(R.string.manage_cloud_storage_setting_label), R.drawable.ic_forward);
                    items.add(cloudStorageChildItem);
                }
                AccountSettingChildItem qrCodeItem = new AccountSettingChildItem(R.id.main_setting_qr_code,
                        AndroidApplication.getStringResource(R.string.scan_qr_code), R.drawable.ic_forward);
                items.add(qrCodeItem);
                break;
            case R.id.main_setting_help:

                AccountSettingChildItem feedbackChildItem = new AccountSettingChildItem(R.id.main_setting_help_feedback,
                        AndroidApplication.getStringResource(R.string.help_feedback_lbl), R.drawable.ic_forward);
                items.add(feedbackChildItem);

                AccountSettingChildItem supportChildItem = new AccountSettingChildItem(R.id.main_setting_help_support_page,
                        AndroidApplication.getStringResource(R.string.help_support_lbl), R.drawable.ic_forward);
                items.add(supportChildItem);

                AccountSettingChildItem serverStatusChildItem = new AccountSettingChildItem(R.id.main_setting_help_server_status,
                        AndroidApplication.getStringResource(R.string.help_server_status), R.drawable.ic_forward);
                items.add(serverStatusChildItem);

                AccountSettingChildItem loginAccessHistoryChildItem = new AccountSettingChildItem(R.id.main_setting_help_login_access_history,
                        AndroidApplication.getStringResource(R.string.help_login_access_history), R.drawable.ic_forward);
                items.add(loginAccessHistoryChildItem);

                break;
        }

        return items;
    }


    /**
     * Any pending notification is cancelled before a new one is posted 3000 ms later. For example,
     * toggles at 0 s, 1 s and 2 s produce a single presenter call at about 5 s.
     */
    private void scheduleNotifyPreviewChanged() {
        handler.removeMessages(1);
        handler.sendMessageDelayed(Message.obtain(handler, 1), 3000);
    }

    private void onPreviewNetworkToggled(AccountSettingChildItem accountSettingChildItem, boolean checked) {
        // Only the preview row reacts to a switch change. The preference is written at once, while
        // the presenter hears about it only after the delay.
        if (accountSettingChildItem.itemType == R.id.main_setting_preview_in_mobile_network) {
            // save new value
            TrackUtils.trackUserClick("DashboardMenu/Preview In Mobile Network", checked ? "On" : "Off", null);
            settingPreferences.putPreviewInMobileNetwork(checked);
            // schedule notify preview setting changed
            scheduleNotifyPreviewChanged();
        }
    }

    private void onChildItemClick(AccountSettingChildItem accountSettingChildItem) {
        // Maps a child row id to a tracking event plus a presenter screen or browser page; ids
        // without a case do nothing.
        switch (accountSettingChildItem.itemType) {
            case R.id.main_setting_grant_access:
                TrackUtils.trackUserClick("DashboardMenu/Grant Access");
                mainSettingPresenter.showGrantAccess();
                break;

            case R.id.main_setting_do_not_disturb:
                TrackUtils.trackUserClick("DashboardMenu/Do Not Disturb");
                // The click is tracked even when no user info is cached, but the screen is then
                // not opened.
                if (userInfo != null) {
                    mainSettingPresenter.showDoNotDisturb(userInfo);
                }
                break;
            case R.id.main_setting_manage_cloud_storage:
                TrackUtils.trackUserClick("DashboardMenu/Manage Cloud Storage");
                mainSettingPresenter.showCloudPlan();
                break;
            case R.id.main_setting_qr_code:
                TrackUtils.trackUserClick("DashboardMenu/Scan QR code");
                mainSettingPresenter.showScanBarcode();
                break;
            case R.id.main_setting_help_feedback:
                TrackUtils.trackUserClick("DashboardMenu/Report Issue/Feedback");
                mainSettingPresenter.showFeedback();
                break;
            case R.id.main_setting_help_support_page:
                TrackUtils.trackUserClick("DashboardMenu/Access Support Page");

                AndroidFrameworkUtils.showWebBrowser(getActivity(), "https://www.vendor.example/support/");
                TrackUtils.trackScreen("Access Support Page");

                break;
            case R.id.main_setting_help_server_status:
                TrackUtils.trackUserClick("DashboardMenu/Check Server Status");

                // The server status address is read from global service preferences on every click
                // instead of being cached.
                GlobalServicePreferences preferences = new GlobalServicePreferences();
                AndroidFrameworkUtils.showWebBrowser(getActivity(), preferences.getServerStatusUrl());
                TrackUtils.trackScreen("Check Server Status");

                break;
            case R.id.main_setting_help_login_access_history:
                TrackUtils.trackUserClick("DashboardMenu/Check Login Access History");
                mainSettingPresenter.showLoginAccessHistory(userInfo);
                break;
            case R.id.main_setting_device_order:
                TrackUtils.trackUserClick("DashboardMenu/Device Order");
                mainSettingPresenter.showDeviceOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps on group rows. Grant access and do-not-disturb have the same actions here as in
     * onChildItemClick, the three expandable groups are only tracked, and ids with no case, such
     * as the email and username rows, do nothing.
     */
    private void onGroupItemClick(AccountSettingGroupItem groupItem) {
        switch (groupItem.groupId) {
            // launch dialog
            case R.id.main_setting_change_pass_word:
                ChangePassDialogFragment changePassDialogFragment = ChangePassDialogFragment.newInstance();
                // The dialog goes to the fragment manager that holds this fragment, with an empty
                // tag.
                changePassDialogFragment.show(getFragmentManager(), "");
                break;

            // show screens
            case R.id.main_setting_logout:
                TrackUtils.trackUserClick("DashboardMenu/Sign Out");
                logout();
                break;
            case R.id.main_setting_term:
                TrackUtils.trackUserClick("DashboardMenu/Terms and Conditions");
                openUrl(UrlUtils.getTosUrl());
                break;
            case R.id.main_setting_privacy:
                TrackUtils.trackUserClick("DashboardMenu/Privacy Policy");
                openUrl(UrlUtils.getPrivacyUrl());
                break;
            case R.id.main_setting_label:
                TrackUtils.trackUserClick("DashboardMenu/Settings");
                mainSettingPresenter.showAppSetting();
                break;
            case R.id.main_setting_subscription:
                TrackUtils.trackUserClick("DashboardMenu/Cloud Storage Plan");
                mainSettingPresenter.showSubscriptionPlan();
                break;
            case R.id.main_setting_profile:
                TrackUtils.trackUserClick("DashboardMenu/Profile");
                if (userInfo != null) {
                    mainSettingPresenter.showUserProfile(userInfo);
                }
                break;
            case R.id.main_setting_grant_access:
                TrackUtils.trackUserClick("DashboardMenu/Grant Access");
                mainSettingPresenter.showGrantAccess();
                break;
            case R.id.main_setting_do_not_disturb:
                TrackUtils.trackUserClick("DashboardMenu/Do Not Disturb");
                if (userInfo != null) {
                    mainSettingPresenter.showDoNotDisturb(userInfo);
                }
                break;


            // no actions
            case R.id.main_setting_dashboard:
                TrackUtils.trackUserClick("DashboardMenu/Dashboard");
                break;
            case R.id.main_setting_help:
                TrackUtils.trackUserClick("DashboardMenu/Help & Support");
                break;
            case R.id.main_setting_device:
                TrackUtils.trackUserClick("DashboardMenu/Device");
                break;
        }
    }

    private void initHandler() {
        // The callback handles only message 1, and returning false lets the Handler's own
        // handleMessage run after it as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mainSettingPresenter.notifyPreviewInMobileNetworkChanged();
                }
                return false;
            }
        });
    }

    /**
     * Called from onConfigurationChanged, which runs only when the host handles the change itself,
     * so the views get resources for the new configuration without being recreated.
     */
    private void applyTheme() {
        mRootView.setBackground(AndroidApplication.getDrawableResource(getActivity(), R.drawable.main_theme_bg));
        mAccSettingImg.setImageDrawable(AndroidApplication.getDrawableResource(getActivity(), R.drawable.ic_account_settting));
        mAccSettingHome.setImageDrawable(AndroidApplication.getDrawableResource(getActivity(), R.drawable.ic_account_setting_home));
        mLogoutImg.setImageDrawable(AndroidApplication.getDrawableResource(getActivity(), R.drawable.ic_logout));
        mAppVersionText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.left_menu_text_color));
        mUsernameTxt.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.left_menu_text_color));
        // The list divider is rebuilt too, so its drawable also comes from the new configuration.
        updateDivider();
        mDivider.setBackground(AndroidApplication.getDrawableResource(getActivity(), R.drawable.divider_vertical));
    }


    /**
     * The presenter logout and the device cache clear run even when the fragment is detached;
     * starting the login screen and finishing the activity need an attached activity.
     */
    private void logout() {
        mainSettingPresenter.doLogout();
        AppApplication.clearDevicesCached();

        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            // The login screen opens without a prefilled password, and CLEAR_TOP removes any
            // activities above an existing LoginActivity in the task.
            i.putExtra("extra_prefill_password", false);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
    }

    /**
     * Opens the address in whatever app handles ACTION_VIEW; if no app can handle it,
     * startActivity throws ActivityNotFoundException.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyTheme();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter and preferences exist before any view does; the presenter is tied to this
        // fragment only in onViewCreated and released in onDestroyView.
        mainSettingPresenter = new MainSettingPresenter();
        settingPreferences = new SettingPreferences();
        // This same private preferences file holds the debug flag that onAppVersionClick reads and
        // writes.
        sharedPreferences = getContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);

        initHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_setting_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Removes any pending preview notification so the presenter is not called after
        // destruction; a toggle made less than 3 s before leaving is saved but never reported.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }

        super.onDestroyView();
        // Stopping the presenter here pairs with the start in onViewCreated, so each new view
        // starts it again.
        mainSettingPresenter.stop();
    }

    @OnClick(R.id.empty_user_info_logout)
    public void onEmptyUserInfoLogoutClick() {
        logout();
    }

    @OnClick(R.id.account_setting_home)
    public void onHomeClick() {
        mainSettingPresenter.showDashBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is given this fragment as its view before the list and switcher are set
        // up.
        mainSettingPresenter.start(this);
        updateDivider();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMainViewSwitcher.setInAnimation(getActivity(), android.R.anim.fade_in);
        mMainViewSwitcher.setOutAnimation(getActivity(), android.R.anim.fade_out);

        // The cached user info may be null, and the list then stays empty until updateUserInfo is
        // called.
        SettingPreferences settingPreferences = new SettingPreferences();
        userInfo = settingPreferences.getUserInfo();

        showAppVersion();
    }

    @Override
    public void reloadItems() {
        // Rebuilds the menu from the cached user info and the last subscription flag; it does
        // nothing before any user info exists or once the views are unbound.
        if (userInfo == null || mRecyclerView == null) {
            return;
        }

        updateUserInfo(userInfo, supportsSubscription);
    }

    @Override
    public synchronized void updateUserInfo(UserInfo userInfo, boolean supportsSubscription) {
        // A missing adapter marks the first fill for this view, so the switcher advances once;
        // later calls leave the current child showing.
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            mMainViewSwitcher.showNext();
        }

        this.userInfo = userInfo;
        this.supportsSubscription = supportsSubscription;
        String username = userInfo.getUserName();
        userInfo.getEmail();

        mUsernameTxt.setText(username);

        if (this.userInfo.isNotVerified()) {
            mainSettingPresenter.warningUserVerifyEmail();
        } else {
            mainSettingPresenter.hideWarningIcon();
        }

        List items = buildMainSettings();
        expandableAdapter = new AccountSettingExpandableAdapter(items);
        expandableAdapter.setListener(clickListener);
        mRecyclerView.setAdapter(expandableAdapter);
    }


    /**
     * The label is formatted from the app name and the build version, and is skipped when the
     * views are not bound.
     */
    private void showAppVersion() {
        if (mAppVersionText != null) {
            String appName = AndroidApplication.getStringResource(R.string.app_name);
            String formatString = AndroidApplication.getStringResource(R.string.app_version_label, appName, AppApplication.getBuildVersion());
            mAppVersionText.setText(formatString);
        }
    }

    /*
     * Version number is shown on Settings screen, if user click into this menu 7 times then enable debug menu
     */

    @OnClick({R.id.text_app_version})
    public void onAppVersionClick() {
        // Starting from 7, the seventh tap brings the count to 0, saves the flag, shows a toast
        // and rebuilds the list; once the flag is saved, further taps are neither counted nor
        // reloaded.
        boolean isDebugEnabled = sharedPreferences.getBoolean("boolean_debug_enabled", false);
        if (isDebugEnabled) {
            // do nothing
        } else {
            // debugClickCount = 7, if click 7 times then enable dev menu
            Log.d("Jane", "On app version click, remaining click? " + debugClickCount);
            debugClickCount--;
            if (debugClickCount == 0) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("boolean_debug_enabled", true);
                editor.apply();
                // A failing toast is ignored so that the list is still reloaded.
                try {
                    showToast(AndroidApplication.getStringResource(R.string.text_debug_mode_enabled));
                } catch (Exception e) {
                }
                // This rebuild only happens when user info is already cached, because reloadItems
                // returns early otherwise.
                reloadItems();
            }
        }
    }
}
