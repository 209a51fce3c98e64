/*
 * Shows the sub-devices of one gateway in a two-column grid with pull-to-refresh, and forwards
 * taps and menu choices to a GwDashboardPresenter. onCreate reads the gateway id from the
 * arguments and builds the presenter, adapter and context list. onViewCreated then attaches the
 * presenter and wires the list. onStart asks the presenter to load the sub-devices, and the
 * presenter answers through showLoading, showDeviceList and showError. onStop empties the list,
 * and the presenter is stopped in onDestroyView and released in onDestroy. showDeviceList and
 * onStop both change the shared context list, so they take the same lock.
 */
package com.tuya.smart.android.demo.dashboard;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.context.SmartDeviceContext;
import com.galtaza.demo2.models.context.SmartDeviceContextFactory;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.SmartDeviceUtils;
import com.galtaza.demo2.views.adapters.SmartDeviceAdapter;
import com.orhanobut.logger.Logger;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class GwDashboardFragment extends ButterKnifeFragment implements GwDashboardView,
        SmartDeviceAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key under which newInstance stores the gateway id and onCreate reads it back.
     */
    public static final String INTENT_DEVICE_ID = "intent_device_id";
    private static final String TAG = "Lucy";
    private static final String ERROR_DIALOG_TAG = "error_dialog";
    /**
     * Set from the layout by GwDashboardFragment_ViewBinding and set back to null by its unbind,
     * so code that may run after the view is gone must check for null.
     */
    @BindView(R.id.gw_sub_dev_list)
    RecyclerView mGwSubDevListView;
    @BindView(R.id.swiperefreshlayout_device)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private GwDashboardPresenter mPresenter;
    private SmartDeviceAdapter mDeviceAdapter;
    /**
     * The one list instance handed to the adapter each time; it is refilled by showDeviceList and
     * emptied by onStop, always while holding mDeviceListLock.
     */
    private List<SmartDeviceContext> mDeviceContextList;
    private String mDevId;
    private DeviceBean mDevBean;
    /**
     * Copy of the last device list the presenter delivered; null until the first delivery.
     */
    private List<SmartDevice> mCurrentDeviceList = null;
    /**
     * Keeps showDeviceList from rebuilding mDeviceContextList while onStop is clearing it.
     */
    private final Object mDeviceListLock = new Object();

    public GwDashboardFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gw_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onViewCreated");
        // mPresenter already exists here because onCreate runs before onViewCreated; the presenter
        // gets this view before initView wires the list and refresh listener.
        mPresenter.start(this);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Logger.d(getClass().getSimpleName() + " onCreate");

        // Without arguments mDevId stays null, and that null is passed on to the SDK lookup and
        // the presenter.
        if(getArguments() != null){
            mDevId = getArguments().getString(INTENT_DEVICE_ID);
        }

        // Asks for the menu to be rebuilt, which runs onPrepareOptionsMenu and hides the help
        // item.
        getActivity().invalidateOptionsMenu();

        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);

        mPresenter = new GwDashboardPresenter(mDevId);

        mDeviceAdapter = new SmartDeviceAdapter(this);

        mDeviceContextList = new ArrayList<>();
    }

    private void initView() {
        mDeviceAdapter.setListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Only the last adapter position spans both columns. For example, with 5 items, positions
        // 0 to 3 fill two rows of two cells and position 4 takes a full row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 1;
                if (position == mDeviceAdapter.getItemCount() - 1) {
                    spanCount = 2;
                }
                return spanCount;
            }

        });

        mGwSubDevListView.setLayoutManager(gridLayoutManager);
        mGwSubDevListView.setAdapter(mDeviceAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.gw_dashboard_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Help is consumed with no action; it is also hidden in onPrepareOptionsMenu. Unknown ids
        // return false so other handlers can process them.
        switch (id) {
            case R.id.menu_help:
                return true;
            case R.id.menu_setting:
                mPresenter.showGwSetting(mDevId);
                return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItem = menu.findItem(R.id.menu_help);
        if(menuItem != null){
            menuItem.setVisible(false);
        }
    }

    /**
     * Build the fragment through this method so that onCreate finds the gateway id in its
     * arguments.
     */
    public static GwDashboardFragment newInstance(String devId) {
        Bundle args = new Bundle();
        args.putString(INTENT_DEVICE_ID, devId);
        GwDashboardFragment fragment = new GwDashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showDeviceList(List<SmartDevice> deviceList) {
        // Copies the incoming list so the caller's list is not shared. Contexts are built only
        // while the view exists, so after the view is destroyed the adapter is handed an empty
        // list. Devices for which the factory returns null are skipped, so the grid can show fewer
        // items than deviceList holds.
        synchronized (mDeviceListLock) {
            mCurrentDeviceList = new ArrayList<>(deviceList);
            mDeviceContextList.clear();

            if(getView() != null) {
                for (SmartDevice smartDev : mCurrentDeviceList) {
                    SmartDeviceContext deviceContext = SmartDeviceContextFactory.createDeviceContext(smartDev);
                    if (deviceContext != null) {
                        mDeviceContextList.add(deviceContext);
                    }
                }
            } else {
                Log.d(TAG, "Show device list, view has been destroyed");
            }

            if(mDeviceAdapter != null) {
                mDeviceAdapter.setItems(mDeviceContextList);
            }
        }
    }

    @Override
    public void showLoading(boolean show) {
        // The layout can already be unbound when a presenter callback arrives, so a null field is
        // skipped.
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    @Override
    public void showError(String error) {
        // Closes any earlier error dialog with the same tag so only one is shown at a time. The
        // new dialog cannot be cancelled and is closed with its OK button. If show throws, the
        // exception is ignored and no dialog appears.
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), ERROR_DIALOG_TAG);

        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(null, error, AndroidApplication.getStringResource(R.string.ok_label), null, null);
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), ERROR_DIALOG_TAG);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClickAddDevice() {
        Log.d(TAG, "On click add sub dev");
        mPresenter.startConfigureSubDev();
    }

    @Override
    public void onClickDevice(SmartDevice device) {
        // A tap on an offline device is only logged; only online devices open their detail screen.
        boolean isOnline = SmartDeviceUtils.isStatusOnline(device);
        Log.d(TAG, "On click sub dev: " + device.getDeviceId() + ", name: " + device.getName() + ", isOnline? " + isOnline);
        if (!isOnline) {
            return;
        }

        mPresenter.showDetail(device);
    }

    @Override
    public void onClickDeviceSetting(SmartDevice device) {
        Log.d(TAG, "On click sub dev setting: " + device);
        mPresenter.showDeviceSetting(device);
    }

    @Override
    public void onClickBuyPlan(SmartDevice device) {
        // Only logged; no presenter call is made.
        Log.d(TAG, "On click sub dev buy plan: " + device);
    }

    @Override
    public void onRefresh() {
        // The presenter turns the refresh spinner off again with showLoading(false) on both
        // success and error.
        mPresenter.loadSubDevList();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(getClass().getSimpleName() + " onStart");
        // Reloads every time the fragment becomes visible, because onStop empties the list.
        mPresenter.loadSubDevList();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(getClass().getSimpleName() + " onResume");
        // While resumed, the tracker holds this screen class and the gateway id; onPause releases
        // them.
        CurrentScreenTracker.getInstance().setCurrentScreenName(GwDashboardFragment.class);
        CurrentScreenTracker.getInstance().setBackToCameraList(false);
        CurrentScreenTracker.getInstance().addData(mDevId);

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(getClass().getSimpleName() + " onPause");
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(getClass().getSimpleName() + " onStop");
        if (mDeviceAdapter != null) {
            // Previews are stopped first, then the shown list is emptied under the lock so that a
            // delivery running at the same time does not interleave with the clear.
            mDeviceAdapter.stopPreview();
        }

        synchronized (mDeviceListLock) {
            clearPreviewContext();
        }
    }

    /**
     * Callers must hold mDeviceListLock. Empties the shared context list and hands the now-empty
     * list to the adapter.
     */
    private void clearPreviewContext() {
        if (mDeviceContextList != null && !mDeviceContextList.isEmpty()) {
            mDeviceContextList.clear();
        }

        if (mDeviceAdapter != null) {
            mDeviceAdapter.setItems(mDeviceContextList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter stops before the activity orientation is reset, while the gateway listener
        // stays registered until onDestroy.
        mPresenter.stop();
        Logger.d(getClass().getSimpleName() + " onDestroyView");
        //Reset orientation to portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(getClass().getSimpleName() + " onDestroy");
        // Unregisters the sub-device listener and destroys the gateway instance the presenter
        // created.
        mPresenter.onDestroy();
    }
}
