/*
 * Lists the users a device is shared with and lets the user add, edit or remove one. onCreate
 * reads the device id and builds the presenter and adapter. onViewCreated starts the presenter
 * with this fragment, attaches the adapter, hooks pull-to-refresh and loads the list. The
 * presenter answers through showLoading, updateShareUserList and onLoadShareUserListFailed. The
 * options menu, addShareUser and the add dialog all call presenter.showAddShareUser with "email"
 * or "qrcode". Teardown runs in reverse: onDestroyView detaches the views and stops the presenter,
 * and onDestroy drops the adapter.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.NetworkUtils;

import java.util.List;

/**
 * Shows the users a device is shared with and starts adding a share by email or QR code. A user is
 * removed after confirmation. Loading, removal and navigation go through GrantAccessPresenter.
 */
public class GrantAccessFragment extends ButterKnifeFragment implements GrantAccessView, GrantAccessAdapter.OnClickItemListener {

    /**
     * Views injected by ButterKnife from the fragment layout. They exist only while the view does,
     * which is why teardown and showLoading check them for null.
     */
    @BindView(R.id.list_share_user)
    RecyclerView mShareUserListView;
    @BindView(R.id.layout_swipe_refresh_friend_list)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.layout_no_share_user)
    View mNoShareUserView;

    /**
     * Device id taken from the arguments, or an empty string when there are none. It is the target
     * of the add-share requests from the options menu.
     */
    String deviceId;

    /**
     * Created in onCreate and kept when the view is rebuilt. It is started in onViewCreated and
     * stopped in onDestroyView.
     */
    private GrantAccessPresenter presenter;
    /**
     * Also built once in onCreate, so its rows survive a view rebuild. onDestroyView only unhooks
     * it from the RecyclerView, and onDestroy clears its click listener and drops it.
     */
    private GrantAccessAdapter adapter;

    /**
     * Uses the given id rather than the deviceId field, so a caller can start an add for any
     * device from this screen.
     */
    public void addShareUser(String deviceId) {
        showAddShareUserDialog(deviceId);
    }

    private void loadShareUserList() {
        // No device id is passed here, unlike ShareDeviceFragment's load.
        presenter.getShareUserList();
    }

    private void setupSwipeRefresh() {
        // Pull-to-refresh reloads the whole list. In this class the spinner is switched only
        // through showLoading.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadShareUserList();
            }
        });
    }

    /**
     * The key must match the one read in onCreate. A fragment made without this factory gets an
     * empty device id.
     */
    public static GrantAccessFragment newInstance(String deviceId) {
        GrantAccessFragment fragment = new GrantAccessFragment();

        Bundle bundle = new Bundle();
        bundle.putString("extra_share_device_id", deviceId);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void showAddShareUserDialog(final String deviceId) {
        // The negative button picks QR code, the positive picks email and the neutral cancels, and
        // each dismisses first. It sends the same "qrcode" and "email" strings as
        // onOptionsItemSelected. Because it is not cancelable, back or an outside tap leaves it
        // open until a button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AndroidApplication.getStringResource(R.string.share_label_dialog)).
                setMessage(AndroidApplication.getStringResource(R.string.share_label_dialog_msg))
                .setNegativeButton(AndroidApplication.getStringResource(R.string.share_qr_code), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int arg1) {
                        di.dismiss();
                        presenter.showAddShareUser(deviceId, "qrcode");
                    }
                }).setPositiveButton(AndroidApplication.getStringResource(R.string.share_email), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                di.dismiss();
                presenter.showAddShareUser(deviceId, "email");
            }
        }).setNeutralButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                di.dismiss();
            }
        }).setCancelable(false);

        Dialog dialog = builder.create();
        // Any exception thrown by show is swallowed, so the dialog just does not appear and no
        // request is sent.
        try {
            dialog.show();
        } catch (Exception exp) {
        }
    }

    private void showLoadFailedDialog() {
        // Shown only when a load fails while online (see onLoadShareUserListFailed). Retry runs
        // the same load as pull-to-refresh, and Cancel leaves the list as it was.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AndroidApplication.getStringResource(R.string.load_friend_list_failed_title)).
                setMessage(AndroidApplication.getStringResource(R.string.load_friend_list_failed_msg))
                .setPositiveButton(AndroidApplication.getStringResource(R.string.retry_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int arg1) {
                        di.dismiss();
                        loadShareUserList();
                    }
                }).setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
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
        // Runs for every new view. The RecyclerView is new each time, but the adapter is the one
        // made in onCreate, so it reattaches with its last list.
        mShareUserListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mShareUserListView.setAdapter(adapter);
    }

    @Override
    public void onClickDelete(final GrantAccessItem shareUser) {
        // As on the device's share list: the confirmation names the user's email, and only Remove
        // removes the user from the devices shared with them.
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
                        // Removal is keyed by email alone. No device id is sent, unlike
                        // ShareDeviceFragment's removeShareUser(deviceId, email).
                        presenter.removeShareUser(shareUser.getEmail());
                    }
        }).setCancelable(false);

        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception exp) {
        }
    }

    @Override
    public void onClickItem(GrantAccessItem shareUser) {
        // Tapping a row opens the edit step for that user, identified only by email.
        presenter.showEditShareUser(shareUser.getEmail());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called at all.
        setHasOptionsMenu(true);
        //Initial states
        presenter = new GrantAccessPresenter();

        // Without arguments the id falls back to an empty string, so the presenter is never handed
        // a null id from this field.
        if (getArguments() != null) {
            deviceId = getArguments().getString("extra_share_device_id");
        } else {
            deviceId = "";
        }

        // Built with the application context. Registering this fragment as its listener routes row
        // taps to onClickItem and delete taps to onClickDelete.
        adapter = new GrantAccessAdapter(AppApplication.getAppContext());
        adapter.setOnClickItemListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the email and QR code choices that onOptionsItemSelected handles.
        inflater.inflate(R.menu.drop_down_menu_type_share, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grant_access, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener first drops the adapter's reference back to this fragment.
        // updateShareUserList checks for the null adapter that follows.
        if (adapter != null) {
            adapter.setOnClickItemListener(null);
            adapter = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter and refresh listener are detached before super, so the discarded views hold
        // neither the long-lived adapter nor this fragment. presenter.stop pairs with the start in
        // onViewCreated.
        if (mShareUserListView != null) {
            mShareUserListView.setAdapter(null);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onLoadShareUserListFailed() {
        // Online, the user gets a retry dialog. Offline, the inherited no-network dialog is shown
        // with the same title and no retry button.
        if (NetworkUtils.isOnline()) {
            showLoadFailedDialog();
        }else{
            Log.d("Nora", "Load share user list failed");
            showNoNetworkDialog(AndroidApplication.getStringResource(R.string.load_friend_list_failed_title));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items make the same presenter call as the add dialog, using the deviceId field. The
        // method returns false whatever was picked.
        switch (item.getItemId()){
            case R.id.action_email:
                Log.d("Nora", "On proceed sharing by email");
                presenter.showAddShareUser(deviceId, "email");
                break;
            case R.id.action_qrcode:
                Log.d("Nora", "On proceed sharing by QR code");
                presenter.showAddShareUser(deviceId, "qrcode");
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this class as the visible screen on every resume, including returns from other
        // screens.
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here. The presenter gets this view before the first load, the adapter is
        // attached before results reach updateShareUserList, and the refresh listener is in place
        // before loading starts.
        presenter.start(this);

        updateView();

        setupSwipeRefresh();

        loadShareUserList();
    }

    @Override
    public void showLoading(boolean isLoading) {
        // Guarded so that a call after the view is gone does nothing.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isLoading);
        }
    }

    @Override
    public void updateShareUserList(List<GrantAccessItem> shareUserList) {
        // After onDestroy the adapter is null, and the list is then not stored.
        if (adapter != null) {
            adapter.setShareUsers(shareUserList);
        }
        // A null or empty list shows the empty-state view instead of the RecyclerView. For
        // example, a list of two users shows the list and hides the empty view.
        if (shareUserList != null && shareUserList.size() > 0) {
            mShareUserListView.setVisibility(View.VISIBLE);
            mNoShareUserView.setVisibility(View.GONE);
        } else {
            mShareUserListView.setVisibility(View.GONE);
            mNoShareUserView.setVisibility(View.VISIBLE);
        }
    }
}
