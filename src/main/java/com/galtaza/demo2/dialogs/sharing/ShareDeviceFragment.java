/*
 * Shows the users one device is shared with and lets the user remove one or open one for editing.
 * The device id comes from the arguments in onCreate and is passed to every ShareDevicePresenter
 * load and removal. onViewCreated starts the presenter, builds a fresh adapter, hooks
 * pull-to-refresh and loads. The list reloads on each swipe and after a removal or share succeeds.
 * The add item in the options menu opens a popup of share types.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.responses.ShareUserInfo;
import com.facebook.FacebookSdk;

import java.util.List;

public class ShareDeviceFragment extends ButterKnifeFragment implements ShareDeviceView, ShareUserListAdapter.OnClickItemListener {

    @BindView(R.id.list_share_user)
    RecyclerView mShareUserListView;
    @BindView(R.id.layout_swipe_refresh_friend_list)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.layout_no_share_user)
    View mNoShareUserView;

    private ShareDevicePresenter presenter;
    private ShareUserListAdapter adapter;
    /**
     * Read once from the arguments; it stays null if the fragment has none.
     */
    private String deviceId;

    public void shareDevice(String deviceId) {

    }

    private void loadShareUserList() {
        // Every load is scoped to deviceId. Results come back through showLoading,
        // updateShareUserList or onLoadShareUserListFailed.
        presenter.getShareUserList(deviceId);
    }

    public static ShareDeviceFragment newInstance(String deviceId) {
        ShareDeviceFragment fragment = new ShareDeviceFragment();
        Bundle bundle = new Bundle();
        // The key differs from GrantAccessFragment's and must match the read in onCreate.
        bundle.putString("extra_device_id", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showPopupMenu(MenuItem item) {
        // The menu item must have an action view that contains menu_add_share_user, which anchors
        // the popup. If getActionView returns null, this line throws.
        View menuItemView = item.getActionView().findViewById(R.id.menu_add_share_user);
        // creating a popup menu
        PopupMenu popup = new PopupMenu(FacebookSdk.getApplicationContext(), menuItemView);
        // inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.drop_down_menu_type_share, popup.getMenu());
        // add click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "You have clicked " + item.getTitle(), Toast.LENGTH_LONG).show();
                return true;
            }
        });
        popup.show();
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadShareUserList();
            }
        });
    }

    private void showLoadFailedDialog() {
        // Offers only an OK button, unlike GrantAccessFragment's retry dialog, so the user retries
        // by pulling to refresh. It is not cancelable, so OK must be pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AndroidApplication.getStringResource(R.string.load_friend_list_failed_title)).
                setMessage(AndroidApplication.getStringResource(R.string.load_friend_list_failed_msg))
                .setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int arg1) {
                        di.dismiss();
                    }
                }).setCancelable(false);

        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception exp) {
        }
    }

    private void updateView() {
        // A new adapter is built with each view, so the previous list is not carried over.
        // updateShareUserList relies on this having run before results arrive.
        adapter = new ShareUserListAdapter(AppApplication.getAppContext());
        adapter.setOnClickItemListener(this);

        mShareUserListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mShareUserListView.setAdapter(adapter);
    }

    @Override
    public void onClickDelete(final ShareUserInfo shareUser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message = AndroidApplication.getStringResource(R.string.remove_share_user_confirm_message, shareUser.getEmail());
        builder.setTitle(R.string.remove_access_label).
                setMessage(message)
                .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int arg1) {
                        di.dismiss();
                    }
                }).setPositiveButton(R.string.remove_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int arg) {
                        di.dismiss();
                        // Unlike in GrantAccessFragment, removal is scoped to this device. Success
                        // arrives in onRemoveUserSuccess, which reloads the list.
                        presenter.removeShareUser(deviceId, shareUser.getEmail());
                    }
        }).setCancelable(false);

        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception exp) {
        }
    }

    @Override
    public void onClickItem(ShareUserInfo shareUser) {
        // Opens the edit screen keyed by the user's email.
        presenter.showEditShareUserScreen(shareUser.getEmail());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required so the add item's menu is created and its clicks reach onOptionsItemSelected.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            deviceId = getArguments().getString("extra_device_id");
        }

        //Initial states
        presenter = new ShareDevicePresenter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.grant_access_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_user_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the start in onViewCreated and runs after the view has been torn down.
        presenter.stop();
    }

    @Override
    public void onLoadShareUserListFailed() {
        showLoadFailedDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The popup opens only when arguments exist, as they do for a fragment made by
        // newInstance.
        if(item.getItemId() == R.id.menu_add_share_user && getArguments() != null){
            showPopupMenu(item);
        }
        return false;
    }

    @Override
    public void onRemoveUserSuccess() {
        // Both success callbacks reload from the presenter rather than changing the adapter's list
        // in place.
        loadShareUserList();
    }

    @Override
    public void onShareUserSuccess() {
        loadShareUserList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter gets this view first, and then the adapter and refresh listener are set
        // up, so the first load's results have somewhere to go.
        presenter.start(this);

        updateView();

        setupSwipeRefresh();

        loadShareUserList();
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isLoading);
        }
    }

    @Override
    public void updateShareUserList(List<ShareUserInfo> shareUserList) {

        adapter.setShareUsers(shareUserList);

        // A null or empty list shows the empty-state view, and one or more users shows the list.
        if (shareUserList != null && shareUserList.size() > 0) {
            mShareUserListView.setVisibility(View.VISIBLE);
            mNoShareUserView.setVisibility(View.GONE);
        } else {
            mShareUserListView.setVisibility(View.GONE);
            mNoShareUserView.setVisibility(View.VISIBLE);
        }
    }
}
