/*
 * Shows the account settings menu and sends each tap to the right navigation call, link, log
 * sender or logout. onCreate creates the presenter and preference helpers, and onViewCreated uses
 * them to start the presenter, set up the list and view switcher, and show the version text and a
 * stored user name. When the presenter calls updateUserInfo, the fragment builds group items from
 * three resource arrays that must line up by index. It then installs an expandable adapter whose
 * listener passes group and child clicks to handleGroupClick and handleChildClick. Tapping the
 * version text seven times sets a debug flag in shared preferences.
 */
package com.galtaza.demo2.fragments.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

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
import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements AccountSettingOfflineView so the presenter can push loaded user info in through
 * updateUserInfo.
 */
public class AccountSettingOfflineFragment extends ButterKnifeFragment implements AccountSettingOfflineView {

    /**
     * Created in onCreate, started with this fragment in onViewCreated and stopped in
     * onDestroyView, so it must not be used before onCreate.
     */
    private AccountSettingOfflinePresenter presenter;

    /**
     * Switched to its next child only once, when the first user info arrives while the list has no
     * adapter.
     */
    @BindView(R.id.view_switcher)
    ViewSwitcher mMainViewSwitcher;

    @BindView(R.id.setting_item_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_account_name)
    TextView mUsernameTxt;

    /**
     * Stays null until updateUserInfo runs, which is why the click handlers check it before
     * passing it to the presenter.
     */
    private UserInfo userInfo;

    @BindView(R.id.text_app_version)
    TextView mAppVersionText;

    private AccountSettingExpandableAdapter adapter;
    private SettingPreferences settingPreferences;
    private SharedPreferences sharedPreferences;

    /**
     * Counts version-text taps down toward enabling debug mode. It lives on this fragment
     * instance, so a new instance starts again at 7.
     */
    private int remainingDebugClicks = 7; // total 7 clicks to enable debug

    /**
     * Attaches an empty arguments bundle, so no state is passed in through arguments.
     */
    public static AccountSettingOfflineFragment newInstance() {
        Bundle args = new Bundle();

        AccountSettingOfflineFragment fragment = new AccountSettingOfflineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adapter callbacks for the menu. Child callbacks look the child up by index in its group's
     * item list and cast it to AccountSettingChildItem.
     */
    private AccountSettingExpandableAdapter.AccountSettingExpandableClickListener clickListener = new AccountSettingExpandableAdapter.AccountSettingExpandableClickListener() {
        @Override
        public void onChildCheckedChanged(AccountSettingGroupItem groupItem, int childIndex, boolean isChecked) {
            AccountSettingChildItem childItem = (AccountSettingChildItem) groupItem.getItems().get(childIndex);
            Log.d("DemoApp", "On side menu child checked changed: " + childItem.title
                    + ", isChecked? " + isChecked);
            // Only the preview-in-mobile-network item type is stored; any other child type falls
            // through and changes nothing.
            applyPreviewInMobileNetwork(childItem, isChecked);
        }

        @Override
        public void onChildClick(AccountSettingGroupItem groupItem, int childIndex) {
            AccountSettingChildItem childItem = (AccountSettingChildItem) groupItem.getItems().get(childIndex);
            Log.d("DemoApp", "On side menu child click: " + childItem.title);
            handleChildClick(childItem);
        }

        @Override
        public void onGroupClick(AccountSettingGroupItem groupItem) {
            Log.d("DemoApp", "On side menu group click: " + groupItem.getTitle());
            handleGroupClick(groupItem);
        }
    };

    /**
     * Walks the label array by index and reads the id and icon at the same index from the two
     * typed arrays. All three arrays must stay aligned, or labels get the wrong ids and icons. A
     * missing id reads as -1 and takes the default branch. updateUserInfo sets userInfo before
     * calling this.
     */
    private List buildGroupItems() {
        List groupItems = new ArrayList();

        Resources res = getResources();
        TypedArray menuIds = res.obtainTypedArray(R.array.main_setting_ids);
        TypedArray menuIcons = res.obtainTypedArray(R.array.main_setting_drawables);
        String[] labels = res.getStringArray(R.array.main_setting_labels);

        List<String> labelArr = new ArrayList<>(Arrays.asList(labels));

        for (int i = 0; i < labelArr.size(); i++) {
            try {
                List childItems;
                String label;
                boolean expandable = false;
                // Both states start with the forward arrow. Username and email groups switch to a
                // warning icon when the user is not verified, and the device group gets down and
                // up arrows and becomes expandable.
                int collapsedIc = R.drawable.ic_forward;
                int expandedIc = R.drawable.ic_forward;
                int id = menuIds.getResourceId(i, -1);
                switch (id) {
                    case R.id.main_setting_username:
                    case R.id.main_setting_email:
                        label = labelArr.get(i);
                        if (userInfo.isNotVerified()) {
                            collapsedIc = R.drawable.ic_warning;
                            expandedIc = R.drawable.ic_warning;
                        }
                        break;
                    case R.id.main_setting_device:
                        expandable = true;
                        label = labelArr.get(i);
                        collapsedIc = R.drawable.ic_down_white;
                        expandedIc = R.drawable.ic_up_white;
                        break;
                    default:
                        label = labelArr.get(i);
                }

                // Only the device group gets children; every other group gets an empty list.
                childItems = buildChildItems(id);
                AccountSettingGroupItem groupItem = new AccountSettingGroupItem(label, childItems);
                groupItem.groupId = id;
                groupItem.iconResId = menuIcons.getResourceId(i, 0);
                groupItem.collapsedIconResId = collapsedIc;
                groupItem.expandedIconResId = expandedIc;
                groupItem.expandable = expandable;

                groupItems.add(groupItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Recycled after the loop because the arrays are read on every pass; recycling earlier
        // would break the later getResourceId calls.
        menuIds.recycle();
        menuIcons.recycle();

        return groupItems;
    }

    /**
     * The device group yields two children, grant access and do-not-disturb, both with the forward
     * icon; any other id yields an empty list.
     */
    private List buildChildItems(int groupItemId){
        List childItems = new ArrayList();

        if (groupItemId == R.id.main_setting_device) {
            childItems.add(new AccountSettingChildItem(R.id.main_setting_grant_access,
                    AndroidApplication.getStringResource(R.string.grant_access_label), R.drawable.ic_forward));
            childItems.add(new AccountSettingChildItem(R.id.main_setting_do_not_disturb,
                    AndroidApplication.getStringResource(R.string.main_setting_notification_label), R.drawable.ic_forward));
        }

        return childItems;
    }

    private void applyPreviewInMobileNetwork(AccountSettingChildItem childItem, boolean isChecked) {
        int type = childItem.itemType;
        switch (type) {
            case R.id.main_setting_preview_in_mobile_network:
                settingPreferences.putPreviewInMobileNetwork(isChecked);
                break;
        }
    }

    /**
     * Routes by the child's itemType. Do-not-disturb is skipped while userInfo is null, and
     * unknown types do nothing.
     */
    private void handleChildClick(AccountSettingChildItem childItem) {
        int type = childItem.itemType;
        switch (type) {
            case R.id.main_setting_grant_access:
                presenter.showGrantAccess();
                break;
            case R.id.main_setting_do_not_disturb:
                if (userInfo != null) {
                    presenter.showDoNotDisturb(userInfo);
                }
                break;
        }
    }

    /**
     * Routes by groupId. Ids with no case, such as the username, email and device groups, do
     * nothing here.
     */
    private void handleGroupClick(AccountSettingGroupItem groupItem) {
        int id = groupItem.groupId;
        switch (id) {
            case R.id.main_setting_label:
                presenter.showDeviceSetting();
                break;
            case R.id.main_setting_profile:
                if (userInfo != null) {
                    presenter.showUserProfile(userInfo);
                }
                break;
            case R.id.main_setting_change_pass_word:
                // Opens the change-password dialog under an empty tag.
                ChangePassDialogFragment.newInstance().show(getFragmentManager(), "");
                break;
            case R.id.main_setting_grant_access:
                presenter.showGrantAccess();
                break;
            case R.id.main_setting_term:
                openUrl(UrlUtils.getTosUrl());
                break;
            case R.id.main_setting_privacy:
                openUrl(UrlUtils.getPrivacyUrl());
                break;
            case R.id.main_setting_help:
                // The help entry sends the app log instead of opening a page.
                AppLogUtils.sendAppLog(getActivity());
                break;
            case R.id.main_setting_do_not_disturb:
                if (userInfo != null) {
                    presenter.showDoNotDisturb(userInfo);
                }
                break;
            case R.id.main_setting_logout:
                logout();
                break;
        }
    }

    /**
     * The presenter cleanup and the cached-device clear run even when the fragment is detached.
     * Moving to the login screen and finishing the host activity happen only when there is an
     * activity.
     */
    private void logout() {
        presenter.doLogout();
        AppApplication.clearDevicesCached();

        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            // Opens login with password prefill turned off; CLEAR_TOP clears activities above an
            // existing login screen in the task.
            i.putExtra("extra_prefill_password", false);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it.
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Formats the version label from the app name and build version. The null check skips this
     * when the view is not bound.
     */
    private void showAppVersion() {
        if (mAppVersionText != null) {
            String appName = AndroidApplication.getStringResource(R.string.app_name);
            mAppVersionText.setText(AndroidApplication.getStringResource(R.string.app_version_label, appName, AppApplication
                    .getBuildVersion()));
        }
    }

    /**
     * Shows the stored user name until the presenter delivers user info; updateUserInfo then
     * overwrites it with info.getUserName().
     */
    private void updateView() {
        GlobalServicePreferences preferences = new GlobalServicePreferences();
        String userName = preferences.getGlobalServiceUserName();
        mUsernameTxt.setText(userName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AccountSettingOfflinePresenter();
        settingPreferences = new SettingPreferences();
        // Private settings file that holds the debug flag read and written in onAppVersionClick.
        sharedPreferences = getContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_setting_offline, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter once the view is gone, so it stops calling back into views that no
        // longer exist.
        presenter.stop();
    }

    /**
     * Logout button bound by the view binding; it takes the same path as the logout menu entry.
     */
    @OnClick(R.id.empty_user_info_logout)
    public void onEmptyUserInfoLogoutClick() {
        logout();
    }

    @OnClick(R.id.account_setting_home)
    public void onHomeClick() {
        presenter.showDashBoard();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches this fragment as the presenter's view so user info can reach updateUserInfo.
        presenter.start(this);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_vertical));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Fade animations used by the one-time switch in updateUserInfo.
        mMainViewSwitcher.setInAnimation(getActivity(), android.R.anim.fade_in);
        mMainViewSwitcher.setOutAnimation(getActivity(), android.R.anim.fade_out);

        showAppVersion();
        updateView();
    }

    /**
     * Example: the counter starts at 7, taps one to six bring it to 1, and the seventh brings it
     * to 0, which writes the flag and shows a toast. Once the flag is true, later taps skip the
     * whole block, so the counter never goes below 0.
     */
    @OnClick(R.id.text_app_version)
    public void onAppVersionClick() {
        // prevent running many times after trigger debug mode
        boolean isDebugEnabled = sharedPreferences.getBoolean("boolean_debug_enabled", false);
        if (!isDebugEnabled) {
            Log.d("DemoApp", "On app version click, remaining click? " + remainingDebugClicks);
            --remainingDebugClicks;
            if (remainingDebugClicks == 0) { // enable debug mode successfully
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("boolean_debug_enabled", true);
                editor.apply();

                //show debug started msg
                try {
                    // Uses the application context. Any exception is swallowed, so a failed toast
                    // leaves the already written flag in place.
                    Toast.makeText(AppApplication.getAppContext(), R.string.text_debug_mode_enabled, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    //ignore exception
                }
            }
        }
    }

    /**
     * Example: on the first call the recycler has no adapter, so the switcher moves to its next
     * child. Later calls find the adapter set at the end of this method, so they only rebuild the
     * items and replace the adapter. Assumes info is non-null, which the presenter checks before
     * calling.
     */
    @Override
    public synchronized void updateUserInfo(UserInfo info) {
        boolean callBack = false;
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
           callBack = true;
        }

        if (callBack) {
            mMainViewSwitcher.showNext();
        }

        userInfo = info;
        String fullName = info.getUserName();
        info.getEmail();
        mUsernameTxt.setText(fullName);

        // The verification state decides whether a warning event or a hide-warning event is
        // posted.
        if (userInfo.isNotVerified()) {
            presenter.warningUserVerifyEmail();
        } else {
            presenter.hideWarningIcon();
        }

        // Items are rebuilt on every call, so icons and labels follow the latest verification
        // state.
        List items = buildGroupItems();

        adapter = new AccountSettingExpandableAdapter(items);
        adapter.setListener(clickListener);
        mRecyclerView.setAdapter(adapter);
    }
}
