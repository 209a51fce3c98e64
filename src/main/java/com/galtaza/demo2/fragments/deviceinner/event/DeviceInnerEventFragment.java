/*
 * Shows one device's event timeline through a DeviceInnerEventPresenter, which loads pages and
 * keeps the cached event list, while this fragment serves as its view. onCreate resolves the
 * device id and whether the device is owned. onViewCreated wires up the list and pull to refresh,
 * starts the presenter, shows any cached list and loads again. The adapter's scroll and click
 * callbacks go back to the presenter. onDestroyView detaches the adapter and stops the presenter.
 * A delete keeps its event in pendingDeleteEvent between presenter.deleteEvent and
 * removeCachedEventList.
 */
package com.galtaza.demo2.fragments.deviceinner.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.adapters.DeviceEventAdapter;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Event timeline of one device: pull to refresh, more pages at the bottom, play a clip, and delete
 * one event after a confirmation. The filter menu opens the event settings.
 */
public class DeviceInnerEventFragment extends ButterKnifeFragment implements DeviceInnerEventView,
        DeviceEventAdapter.OnClickItemListener,
        DeviceEventAdapter.OnScrollListener {
    /**
     * Argument keys are written by newInstance and read back in onCreate; the Bundle keeps them
     * when the framework recreates the fragment.
     */
    private static final String EXTRA_DEVICE = "extra_device";
    private static final String EXTRA_DEVICE_ID = "extra_device_id";
    /**
     * Tag under which the delete confirmation is added to the fragment manager.
     */
    private static final String DELETE_DIALOG_TAG = "delete_device_event_dialog";

    @BindView(R.id.recyclerview_timeline_device_inner)
    RecyclerView mTimelineRecyclerView;
    @BindView(R.id.timelineDeviceContainer)
    ViewGroup mTimeLineContainer;
    @BindView(R.id.layout_device_event_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private DeviceInnerEventPresenter presenter;
    private DeviceEventAdapter adapter;
    private Device device;
    private String deviceId;
    /**
     * True unless the device is a shared one; it stays true when no device was passed, and it is
     * handed to presenter.deleteEvent.
     */
    private boolean isOwner = true;
    /**
     * The event of the last confirmed delete; removeCachedEventList drops it from the list.
     */
    private TimelineEvent pendingDeleteEvent;

    /**
     * deviceId wins over the device's own id when both are given.
     */
    public static DeviceInnerEventFragment newInstance(Device device, String deviceId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DEVICE, device);
        args.putString(EXTRA_DEVICE_ID, deviceId);
        DeviceInnerEventFragment fragment = new DeviceInnerEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            device = (Device) args.getSerializable(EXTRA_DEVICE);
            deviceId = args.getString(EXTRA_DEVICE_ID);
        }
        // Example: with deviceId null or empty and a device given, the device's own id is used;
        // with neither, deviceId stays null and is still passed to every loadTimelineList call.
        if (TextUtils.isEmpty(deviceId) && device != null) {
            deviceId = device.getDeviceId();
        }
        if (device != null) {
            isOwner = !CameraUtils.isShareDevice(device);
        }
        // Presenter and adapter are made once per fragment, not once per view, so the presenter's
        // cached list outlives a view torn down on the back stack.
        presenter = new DeviceInnerEventPresenter();
        adapter = new DeviceEventAdapter(getActivity(), Glide.with(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_inner_event, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mTimelineRecyclerView.setLayoutManager(layoutManager);
        mTimelineRecyclerView.setAdapter(adapter);
        // Both adapter callbacks point at this fragment and are cleared again in onDestroyView.
        adapter.setListener(this);
        adapter.setScrollListener(this);
        adapter.setHasGroup(true);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull runs the same load as the one at the end of onViewCreated, for the same
                // deviceId.
                presenter.loadTimelineList(deviceId);
            }
        });

        // The view is attached to the presenter before any load starts, so the first results have
        // a view to reach.
        presenter.start(this);

        // A view rebuilt from the back stack shows what was loaded before while it loads again, so
        // a range chosen in the event settings applies on return.
        if (presenter.getCachedEventList() != null) {
            adapter.setItems(presenter.getCachedEventList());
        }
        presenter.loadTimelineList(deviceId);
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentScreenTracker.getInstance().setCurrentScreenName(this.getClass());
    }

    @Override
    public void onDestroyView() {
        // Callbacks are cleared and the adapter is detached before super, so that no row event
        // reaches this fragment once its views are gone; the presenter stops last.
        adapter.setListener(null);
        adapter.setScrollListener(null);
        if (mTimelineRecyclerView != null) {
            mTimelineRecyclerView.setAdapter(null);
        }
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.event_menu, menu);
        MenuItem deleteItem = menu.findItem(R.id.delete_event_menu_item);
        if (deleteItem != null) {
            // The menu's delete entry is hidden, so a delete here starts only from a row's delete
            // action.
            deleteItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter_event_menu_item) {
            TrackUtils.trackUserClick("Device Timeline Filter");
            // The filter opens the event settings; the range chosen there takes effect when
            // onViewCreated loads again on return.
            presenter.showSetting();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showTimelineList(List<TimelineEvent> cachedEventList) {
        // The adapter is made in onCreate, so this check only matters for a call that comes before
        // it.
        if (adapter != null) {
            // A copy, so the adapter's grouping never changes the presenter's list.
            adapter.setItems(cachedEventList == null ? new ArrayList<TimelineEvent>()
                    : new ArrayList<>(cachedEventList));
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        // The refresh layout may be null once the view is gone, so a late result from the
        // presenter changes nothing then.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isShow);
        }
    }

    @Override
    public void removeCachedEventList() {
        // Uses the remembered event, clears it, then redraws from the presenter's list. If no
        // delete is pending, null is passed to removeDeviceEvent.
        presenter.removeDeviceEvent(pendingDeleteEvent);
        pendingDeleteEvent = null;
        showTimelineList(presenter.getCachedEventList());
    }

    @Override
    public void onReachBottom() {
        // The adapter reports the list's end, and the presenter loads the next page.
        presenter.loadMore();
    }

    @Override
    public void onClickBackToTop() {
        // Jumps straight to the first row without animation; this is skipped while the list or its
        // layout manager is missing.
        if (mTimelineRecyclerView != null && mTimelineRecyclerView.getLayoutManager() != null) {
            mTimelineRecyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void onClickEvent(TimelineEvent event) {
    }

    @Override
    public void onClickPlayButton(TimelineEvent event) {
        // The clip is looked up by the event's own device id and event id, together with the
        // fragment's device, which is null when none was passed.
        presenter.playVideo(device, event.getDeviceId(), event.getId());
    }

    /**
     * Only a confirmed dialog deletes; the event is remembered so the list can drop it once the
     * server agrees.
     */
    @Override
    public void onDeleteEventClicked(final TimelineEvent event) {
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.remove_event_title),
                AndroidApplication.getStringResource(R.string.remove_event_msg),
                AndroidApplication.getStringResource(R.string.ok_label),
                AndroidApplication.getStringResource(R.string.cancel_label), null);
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // The event is remembered before the request goes out, so the answer can find it;
                // a second confirm before that answer replaces it.
                pendingDeleteEvent = event;
                showLoading(true);
                // The ownership worked out in onCreate goes with the delete.
                presenter.deleteEvent(event, isOwner);
            }

            @Override
            public void onCancelClick() {
            }
        });
        try {
            dialog.show(getFragmentManager(), DELETE_DIALOG_TAG);
        } catch (Exception e) {
            // The state is already saved; no delete is offered then.
        }
    }

    @Override
    public void onShareClicked(String type, String eventId) {
    }

    @Override
    public void onClickSubscriptionUpgrade() {
    }

    @Override
    public void onTodayFilterClicked() {
        // The today filter runs a full reload for this device, as a pull does.
        presenter.loadTimelineList(deviceId);
    }
}
