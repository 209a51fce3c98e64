/*
 * Lists a device's schedule timers with pull-to-refresh and an add button. onCreate reads the
 * device id from the arguments, looks up its device bean and builds the presenter and adapter. The
 * presenter is started in onViewCreated before the first load. It calls back through
 * updateScheduleTimerList and showRefreshLoading, and it is stopped in onDestroyView. Switch
 * toggles and taps on an entry go to the presenter as status updates or edit requests.
 */
package com.tuya.smart.android.demo.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Locale;

public class TyScheduleFragment extends ButterKnifeFragment implements TyScheduleView {
    private static final String TAG = "Lucy";
    private static final String EXTRA_DEVICE_ID = "extra_device_id";

    /**
     * Only displayed: formatted with Locale.US into the variance text, giving "10s".
     */
    private static final int TIME_VARIANCE_SEC = 10;

    @BindView(R.id.rcv_schedule_list)
    RecyclerView mScheduleListView;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.text_time_variance)
    TextView mTimeVarianceText;

    @BindView(R.id.layout_no_schedule)
    View mNoScheduleView;

    private TyScheduleAdapter mAdapter;

    private String mDevId;
    private DeviceBean mDevBean;

    private TySchedulePresenter mPresenter;

    private Handler mHandler;

    /**
     * onCreate reads the device id from the arguments, so the fragment has to be created here.
     */
    public static TyScheduleFragment newInstance(String devId) {
        TyScheduleFragment fragment = new TyScheduleFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_DEVICE_ID, devId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each pull reloads through the presenter. The spinner stops only when the presenter calls
     * showRefreshLoading(false).
     */
    private void setupSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadScheduleData();
            }
        });
    }

    /**
     * Needs the device bean found in onCreate. A shared device makes isOwner false. Both the list
     * and the empty placeholder stay hidden until updateScheduleTimerList picks one.
     */
    public void initView() {
        isOwner = !mDevBean.isShare;
        String timeVarianceStr = AndroidApplication.getStringResource(R.string.schedule_time_variance,
                String.format(Locale.US, "%ds", TIME_VARIANCE_SEC));
        mTimeVarianceText.setText(timeVarianceStr);

        setupSwipeRefreshLayout();
        mScheduleListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mScheduleListView.setAdapter(mAdapter);

        DividerItemDecoration verticalItemDecoration = new DividerItemDecoration(
                mScheduleListView.getContext(),
                DividerItemDecoration.VERTICAL);
        verticalItemDecoration.setDrawable(AndroidApplication.getDrawableResource(getActivity(),
                R.drawable.vertical_divider_bg));
        mScheduleListView.addItemDecoration(verticalItemDecoration);

        mScheduleListView.setVisibility(View.GONE);
        mNoScheduleView.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_add_schedule)
    public void onAddScheduleClick() {
        mPresenter.showAddSchedule();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");
        setHasOptionsMenu(true);
        // Created in onCreate on the main thread. Its pending callbacks are cleared in
        // onDestroyView.
        mHandler = new Handler();
        mDevId = getArguments().getString(EXTRA_DEVICE_ID);
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mPresenter = new TySchedulePresenter(mDevId);

        mAdapter = new TyScheduleAdapter();
        mAdapter.setListener(mOnItemClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_schedule, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");
        // Drops the fragment's click listener from the adapter, which outlives the view and is
        // kept until the fragment itself is destroyed.
        mAdapter.setListener(null);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, getClass().getSimpleName() + " onDestroyView");
        // Pending handler work is removed before the view goes away and the presenter stops.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
        mPresenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onViewCreated");
        // The presenter receives this view before loading, so the load's results have a view to
        // reach. initView runs first so the adapter is attached when they arrive.
        mPresenter.start(this);
        initView();
        mPresenter.loadScheduleData();
    }

    @Override
    public void showRefreshLoading(boolean loading) {
        // The refresh callback can come when the layout is not bound, so null is skipped.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }

    /**
     * Stays true until initView reads the device's share flag.
     */
    boolean isOwner = true;

    @Override
    public void updateScheduleTimerList(List<ScheduleTimerEntry> scheduleTimerEntries) {
        mAdapter.setItems(scheduleTimerEntries);
        // A null or empty list shows the no-schedule placeholder instead of the list.
        if (scheduleTimerEntries == null || scheduleTimerEntries.isEmpty()) {
            mScheduleListView.setVisibility(View.GONE);
            mNoScheduleView.setVisibility(View.VISIBLE);
        } else {
            mScheduleListView.setVisibility(View.VISIBLE);
            mNoScheduleView.setVisibility(View.GONE);
        }

    }

    /**
     * Forwards row events to the presenter. Checked changes update that timer's on/off state, and
     * clicks open the editor for that entry.
     */
    private TyScheduleAdapter.OnItemClickListener mOnItemClickListener = new TyScheduleAdapter.OnItemClickListener() {
        @Override
        public void onChildCheckedChange(ScheduleTimerEntry scheduleTimerEntry, boolean isChecked) {
            Log.d(TAG, "On schedule timer checked change, timer ID: " + scheduleTimerEntry.getTimerId()
                    + ", isOn: " + isChecked);
            mPresenter.updateTimerStatus(scheduleTimerEntry, isChecked);
        }

        @Override
        public void onChildClick(ScheduleTimerEntry scheduleTimerEntry) {
            Log.d(TAG, "On schedule timer click, timer ID: " + scheduleTimerEntry.getTimerId());
            mPresenter.showEditSchedule(scheduleTimerEntry);
        }
    };

}
