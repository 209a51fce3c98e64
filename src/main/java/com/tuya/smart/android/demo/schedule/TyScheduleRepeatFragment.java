/*
 * Lets the user pick the days a schedule repeats on, starting from a repeat string passed in the
 * fragment arguments. After the view is created, the presenter parses that string into a list of
 * day indexes and hands it back through updateScheduleRepeatData, which loads it into the adapter.
 * The save button turns the adapter's selection into a string, sets a flag and navigates back.
 * onDestroy then has the presenter post the selection as an event, but only when that flag was
 * set.
 */
package com.tuya.smart.android.demo.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class TyScheduleRepeatFragment extends ButterKnifeFragment implements TyScheduleRepeatView {
    private static final String TAG = "Lucy";
    private static final String EXTRA_DEVICE_ID = "extra_device_id";
    private static final String EXTRA_LOOPS = "extra_loops";

    private static final int WEEK_DAYS_LENGTH = 7;

    @BindView(R.id.layout_schedule_repeat)
    RecyclerView mScheduleRepeatDayListView;

    private String mDevId;
    private String mLoops;
    private DeviceBean mDevBean;
    private TyScheduleRepeatPresenter mPresenter;
    private Handler mHandler;

    private TyScheduleRepeatAdapter mAdapter;
    private List<Integer> mScheduleRepeatData;

    /**
     * Starts true; initView sets it to the opposite of the device's shared flag.
     */
    boolean isOwner = true;
    /**
     * Set only by the save button, so leaving the screen any other way publishes nothing from
     * onDestroy.
     */
    private boolean mSaveScheduleRepeat = false;

    /**
     * The device id and repeat string travel in the arguments bundle so onCreate can read them
     * back, including when the system recreates the fragment.
     */
    public static TyScheduleRepeatFragment newInstance(String devId, String loops) {
        TyScheduleRepeatFragment fragment = new TyScheduleRepeatFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DEVICE_ID, devId);
        bundle.putString(EXTRA_LOOPS, loops);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Relies on mDevBean having been looked up in onCreate. The adapter is attached here, before
     * the presenter delivers any day indexes to it.
     */
    public void initView() {
        isOwner = !mDevBean.isShare;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mScheduleRepeatDayListView.setLayoutManager(layoutManager);
        mScheduleRepeatDayListView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");
        setHasOptionsMenu(true);
        mHandler = new Handler();

        if (getArguments() != null) {
            mDevId = getArguments().getString(EXTRA_DEVICE_ID);
            mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
            mLoops = getArguments().getString(EXTRA_LOOPS);
        }

        mPresenter = new TyScheduleRepeatPresenter(mDevId);
        mAdapter = new TyScheduleRepeatAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_schedule_repeat, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");

        // The flag is cleared before posting, and the selection is read from the adapter at this
        // point, not from mLoops.
        if (mSaveScheduleRepeat) {
            mSaveScheduleRepeat = false;
            mScheduleRepeatData = mAdapter.getDayIndexes();
            mPresenter.notifyScheduleRepeatDataSaved(mScheduleRepeatData);
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, getClass().getSimpleName() + " onDestroyView");
        if (mHandler != null) {
            // A null token matches every pending callback and message, so nothing queued on this
            // handler runs after the view is gone.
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
        // The presenter is started with this fragment before parsing, because
        // parseScheduleRepeatData drops its result while the presenter's view is null.
        mPresenter.start(this);
        initView();
        mPresenter.parseScheduleRepeatData(mLoops);
    }

    @OnClick(R.id.btn_save_schedule)
    public void onSaveScheduleRepeat() {
        // The indexes are joined with no separator, so a selection of [1, 3, 5] becomes "135".
        mLoops = TextUtils.join("", mAdapter.getDayIndexes());
        Log.d(TAG, "On save schedule repeat, loops: " + mLoops);
        mSaveScheduleRepeat = true;
        onBackPressed();
    }

    @Override
    public void updateScheduleRepeatData(List<Integer> dayIndexes) {
        mScheduleRepeatData = dayIndexes;
        mAdapter.setDayIndexes(mScheduleRepeatData);
    }
}
