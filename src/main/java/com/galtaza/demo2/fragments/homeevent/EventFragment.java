/*
 * Shows a timeline of device events in a list that an EventPresenter fills, with a week-strip date
 * filter, swipe-to-refresh, a multi-select delete mode and sharing of an event's snapshot or clip.
 * The presenter calls back through the EventView methods. showEventList copies each list and
 * queues it on a background SortThread, which sorts it newest first and posts the result to the
 * main thread for the adapter. Selection callbacks from the adapter collect events in
 * selectedEvents, which the confirm-delete dialog and removeCachedEventList both read. Sharing
 * starts a download service, registers a local broadcast receiver for "progress", and the receiver
 * opens a share chooser and then stops that service.
 */
package com.galtaza.demo2.fragments.homeevent;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.delete.DeleteDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingDialogFragment;
import com.galtaza.demo2.events.UserCancelDeleteDeviceEvent;
import com.galtaza.demo2.events.UserConfirmDeleteDeviceEvent;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.DownloadImageService;
import com.galtaza.demo2.tasks.DownloadVideoService;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.DebugUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.WeekView;
import com.galtaza.demo2.views.adapters.DeviceEventAdapter;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's view and as the adapter's click, scroll and selection listener. The
 * fragment itself owns the lists, the dialogs and the sort thread.
 */
public class EventFragment extends ButterKnifeFragment implements EventView,
        DeviceEventAdapter.OnClickItemListener,
        DeviceEventAdapter.OnScrollListener,
        DeviceEventAdapter.OnSelectListener {
    /**
     * Created in onCreate, bound to this view in onViewCreated and stopped in onDestroyView, so it
     * outlives any single view.
     */
    private EventPresenter presenter;

    @BindView(R.id.weekView)
    WeekView weekView;
    @BindView(R.id.recyclerview_home_event)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_error_server_event)
    ViewGroup mLayoutErrorServerEvent;
    @BindView(R.id.txt_error_server)
    TextView mTextErrorServer;
    @BindView(R.id.tv_empty_event)
    TextView mNoEventTv;
    @BindView(R.id.layout_home_event_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.layout_home_event)
    RelativeLayout container;
    @BindView(R.id.container_event_edit)
    RelativeLayout containerEventActionBar;
    private DeviceEventAdapter adapter;
    /**
     * Raw list of the TimelineEvent objects picked for deletion. The same list object is handed to
     * UserConfirmDeleteDeviceEvent and to presenter.removeDeviceEvent.
     */
    private List selectedEvents;
    /**
     * Accumulates SmartDevice objects from setDeviceList. It is cleared only by swipe refresh, and
     * it stays non-empty across view recreation, which lets onViewCreated skip a reload.
     */
    private List deviceList;
    /**
     * Maps device id to device name. The adapter gets this map after every setDeviceList call.
     */
    private HashMap deviceNameMap;
    /**
     * Set by setEditMode. onPrepareOptionsMenu reads it to leave delete mode and then resets it to
     * false.
     */
    private boolean deleteMode;

    private LoadingDialogFragment deletingDialog;
    private MenuItem filterMenuItem;
    private MenuItem deleteMenuItem;
    /**
     * The receivers are created and registered anew for each share. shareIntent is kept so a
     * receiver can stop the service that the intent started.
     */
    private DownloadReceiver videoReceiver;
    private DownloaImagedReceiver imageReceiver;
    private ProgressDialog progressDialog;
    private Intent shareIntent;

    private SortThread sortThread;
    /**
     * Bound to the main looper because onCreate creates it there. Sorted lists are handed to the
     * adapter through this handler.
     */
    private Handler mainHandler;

    /**
     * Newest first: a later created date sorts before an earlier one. Events without a created
     * date sort after those with one, and two such events count as equal.
     */
    private Comparator<TimelineEvent> eventComparator = new Comparator<TimelineEvent>() {
        @Override
        public int compare(TimelineEvent lhs, TimelineEvent rhs) {
            // Delegates to compareByCreatedDate, so only the created date decides order.
            return compareByCreatedDate(lhs, rhs);
        }

        public int compareByCreatedDate(TimelineEvent lhs, TimelineEvent rhs) {
            Calendar lhsCreatedDate = lhs.getCreatedDate();
            Calendar rhsCreatedDate = rhs.getCreatedDate();

            if (lhsCreatedDate == null || rhsCreatedDate == null) {
                // Example: with lhs having no date and rhs dated, the result is 1 and lhs goes
                // after rhs. With only rhs missing a date, the result is -1.
                return lhsCreatedDate == null ? (rhsCreatedDate == null ? 0 : 1) : -1;
            }

            // Example: lhs on the 2nd and rhs on the 1st gives -1, so the later event is listed
            // first. Equal instants give 0.
            if (lhsCreatedDate.after(rhsCreatedDate)) {
                return -1;
            } else {
                if (lhsCreatedDate.before(rhsCreatedDate)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    };

    public static EventFragment newInstance() {
        return new EventFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        // Pre-init the sort thread
        sortThread = new SortThread(this);
        // The thread must be started before createHandler, because createHandler builds the
        // handler on this thread's looper, which exists only once the thread runs. queueSort
        // relies on that handler, so this order is required.
        sortThread.start();
        sortThread.createHandler();

        // Main handler to run task on main thread
        mainHandler = new Handler();

        presenter = new EventPresenter();
        // Glide.with(this) ties image loading to this fragment's lifecycle.
        adapter = new DeviceEventAdapter(getActivity(), Glide.with(this));

        // These lists are created once per fragment, not per view. onDestroyView clears only
        // selectedEvents.
        selectedEvents = new ArrayList();
        deviceList = new ArrayList();
        deviceNameMap = new HashMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.event_menu, menu);

        filterMenuItem = menu.findItem(R.id.filter_event_menu_item);
        deleteMenuItem = menu.findItem(R.id.delete_event_menu_item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // The adapter reports clicks, scrolling and selection back to this fragment; onDestroyView
        // detaches all three listeners.
        adapter.setListener(this);
        adapter.setScrollListener(this);
        adapter.setSelectListener(this);
        adapter.setHasGroup(true);
        adapter.setHasSubscriptionFooter(DebugUtils.hasSubscription());

        // The presenter gets this view before any load request, so its callbacks have a target.
        presenter.start(this);

        presenter.hideHand();

        // Loads only when no devices are held yet, as on first creation. A recreated view whose
        // fragment already holds devices keeps its data.
        if (deviceList == null || deviceList.size() == 0) {
            reloadEvents();
        }

        setupSwipeRefresh();

        weekView.setOnDateSelectedListener(new WeekView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Week-strip clicks stay disabled until showEventList re-enables them, so only one
                // date load runs at a time.
                weekView.setClickEnabled(false);
                Calendar mDateTimeCalendar = CalendarUtils.getCalendarDateFromDate(date);
                // Logs the chosen day as dd-MM-yyyy at error level.
                Log.e("AppLog", "On date selected in timeline: " + CalendarUtils.showDateWithStringFormat(mDateTimeCalendar, "dd-MM-yyyy"));
                presenter.loadEventWithDate(mDateTimeCalendar);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        // The screen is recorded as current only when the main activity's menu is not open over
        // it.
        if (getActivity() instanceof MainActivity && !((MainActivity) getActivity()).isMenuOpen()) {
            CurrentScreenTracker.getInstance().setCurrentScreenName(this.getClass());
        }
    }

    /**
     * Restores the normal menu after delete mode: the delete item is hidden and disabled, and the
     * filter item is shown and enabled.
     */
    private void updateMenuItems() {
        if (deleteMenuItem != null) {
            deleteMenuItem.setEnabled(false);
            deleteMenuItem.setVisible(false);
        }

        if (filterMenuItem != null) {
            filterMenuItem.setEnabled(true);
            filterMenuItem.setVisible(true);
        }
    }

    private void reloadEvents() {
        if (weekView != null) {
            // Disabled here and re-enabled by showEventList once the presenter delivers a list.
            weekView.setClickEnabled(false);
        }
        presenter.loadData();
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both caches must be cleared before reloading. setDeviceList appends with addAll,
                // so a refresh without the clear would duplicate every device.
                clearLocalCache();
                clearEventCache();
                reloadEvents();
            }
        });
    }

    /**
     * Runs on SortThread. It sorts in place the copy made in showEventList, then posts the result
     * to the main thread, because RecyclerView adapter updates must happen on the UI thread. The
     * append flag passes through unchanged.
     */
    private void sortAndShowEvents(List<TimelineEvent> events, boolean append) {
        Collections.sort(events, eventComparator);
        final List<TimelineEvent> finalList = events;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setItems(finalList, append);
                }
            }
        });

    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and cannot be cancelled. Its message is reset on every call, so the
     * same dialog serves both the image text and the video text.
     */
    private void showProgressDialog(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(text);
        }
        if (progressDialog != null) {
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }

    private void clearLocalCache() {
        if (deviceList != null) {
            deviceList.clear();
        }

        if (deviceNameMap != null) {
            deviceNameMap.clear();
        }
    }

    private void clearEventCache() {
        presenter.clearEventList();
    }

    /**
     * In edit mode this shows the delete action bar and hides the main activity's bottom menu;
     * leaving edit mode reverses both. It also records the mode in deleteMode.
     */
    void setEditMode(boolean editMode) {
        containerEventActionBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            if (editMode) {
                ((MainActivity) getActivity()).hideBottomMenu();
            } else {
                ((MainActivity) getActivity()).showBottomMenu();
            }
        }
        deleteMode = editMode;
    }

    @OnClick(R.id.layout_event_edit_cancel)
    public void onClickCancelDeleteEvent() {
        cancelDeleteMode();
    }

    @OnClick(R.id.layout_event_edit_delete)
    public void onClickDeleteEvent() {
        showConfirmDeleteDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending sorts are dropped before the looper quits, so no queued list is sorted after
        // destruction. The interrupt is wrapped so that any exception from it is ignored.
        if (sortThread != null) {
            sortThread.cancelPendingSort();
            sortThread.quit();
            try {
                sortThread.interrupt();
            } catch (Exception e) {
            }
        }

        if (mainHandler != null) {
            // Removes any posted setItems runnables so none reaches the adapter after the fragment
            // is destroyed.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        // The listeners are detached and the adapter is removed from the RecyclerView before the
        // view goes away, so adapter callbacks stop reaching this fragment.
        adapter.setListener(null);
        adapter.setScrollListener(null);
        adapter.setSelectListener(null);

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }

        super.onDestroyView();

        // Clears the selection, stops the presenter and unregisters both share receivers together
        // with the view.
        selectedEvents.clear();
        presenter.stop();
        deleteMode = false;

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // When the menu is prepared while delete mode is on, the presenter is told to exit and the
        // normal menu items are restored. deleteMode then ends false in every case.
        if (deleteMode) {
            presenter.exitDeleteMode();
            updateMenuItems();
        }

        deleteMode = false;

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens the presenter's settings and tracks the click. The delete item
        // asks for confirmation. Any other item returns false so other handlers can take it.
        switch (item.getItemId()) {
            case R.id.filter_event_menu_item:
                presenter.showSetting();
                TrackUtils.trackUserClick("Timeline Filter");
                return true;

            case R.id.delete_event_menu_item:
                showConfirmDeleteDialog();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void updateCalendar(String date) {
        if (weekView != null) {
            weekView.showFilterDate(date);
        }
    }

    @Override
    public void removeCachedEventList() {
        if (adapter != null) {
            // The presenter first drops the selected events from its cache. The adapter is then
            // given the whole remaining cached list.
            presenter.removeDeviceEvent(selectedEvents);
            adapter.setItems(presenter.getCachedEventList());
        }
    }

    @Override
    public void onItemSelected(TimelineEvent item) {
        // When the adapter's own selection has exactly one entry, this is a fresh selection. The
        // local list is reset first so that leftovers, such as an event added by
        // onDeleteEventClicked, are not deleted along with it.
        if (adapter.getSelectedEvents().size() == 1) {
            selectedEvents.clear();
        }
        selectedEvents.add(item);
        setEditMode(true);
    }

    @Override
    public void onItemDeselected(TimelineEvent item) {
        selectedEvents.remove(item);
        // Deselecting the last selected event leaves edit mode.
        if (selectedEvents.size() == 0) {
            setEditMode(false);
        }
    }

    @Override
    public void onClickSubscriptionUpgrade() {
        presenter.showSubscriptionPlan();
    }

    @Override
    public void onTodayFilterClicked() {
        if (weekView != null) {
            weekView.setClickEnabled(false);
        }
        presenter.loadTodayEvent();
    }

    @Override
    public void onClickBackToTop() {
        // Jumps to the first row without a smooth scroll.
        mRecyclerView.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void onReachBottom() {
        // Reaching the bottom of the list asks the presenter for the next page.
        presenter.loadMoreEvent();
    }

    @Override
    public void showEventList(List<TimelineEvent> eventList, boolean append) {
        if (weekView != null) {
            weekView.setClickEnabled(true);
        }
        // The list is copied so the background sort never reorders the presenter's own list. A
        // null list becomes an empty one that still goes through the sort and reaches the adapter.
        List temp = new ArrayList();
        if (eventList != null) {
            temp.addAll(eventList);
        }

        if (sortThread != null) {
            sortThread.queueSort(temp, append);
        }
    }

    @Override
    public void showNoEventView() {
        if (mNoEventTv != null) {
            mNoEventTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNoEventView() {
        // Also hides the server error layout, so one call clears both the empty state and the
        // error state.
        mNoEventTv.setVisibility(View.GONE);
        mLayoutErrorServerEvent.setVisibility(View.GONE);
    }

    @Override
    public void showResponeServerFaile(String errorMess) {
        if (mLayoutErrorServerEvent != null) {
            mLayoutErrorServerEvent.setVisibility(View.VISIBLE);
        }
        if (mTextErrorServer != null) {
            // Html.fromHtml renders markup in the message, and LinkMovementMethod makes any links
            // in it clickable.
            mTextErrorServer.setText(Html.fromHtml(errorMess));
            mTextErrorServer.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (mSwipeRefreshLayout != null) {
            // The refresh spinner of the swipe layout doubles as the loading indicator.
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    @Override
    public void showDeletingDialog() {
        // A new, non-cancellable dialog is made for each delete. Any exception from show, for
        // example after the activity has saved its state, is caught and the dialog is not shown.
        deletingDialog = LoadingDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.delete_device_event_dialog_progress));
        deletingDialog.setCancelable(false);

        try {
            deletingDialog.show(getActivity().getSupportFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    @Override
    public void dismissDeletingDialog() {
        try {
            if (deletingDialog != null) {
                // dismissAllowingStateLoss lets the dismissal go through even after the activity
                // has saved its state.
                deletingDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDeletedSuccessToast() {
        showToast(AndroidApplication.getStringResource(R.string.delete_event_success));
    }

    @Override
    public void setDeviceList(List<SmartDevice> deviceList) {
        // Devices are appended and never replaced. The name map is rebuilt over all held devices,
        // so a repeated device id keeps the name of the later entry. With null input, the adapter
        // still receives the current map.
        if (deviceList != null) {

            if (this.deviceList == null) {
                this.deviceList = new ArrayList();
            }

            this.deviceList.addAll(deviceList);

            if (this.deviceList != null && this.deviceList.size() > 0) {
                for (SmartDevice device : ((List<SmartDevice>) this.deviceList)) {
                    deviceNameMap.put(device.getDeviceId(), device.getName());
                }
            }
        }

        if (adapter != null) {
            adapter.setDeviceNameMap(deviceNameMap);
        }
    }

    @Override
    public void showConfirmDeleteDialog() {
        String confirmMessage = AndroidApplication.getStringResource(R.string.remove_event_msg);
        // Both confirm and cancel events are handed to the dialog. The confirm event wraps the
        // live selectedEvents list.
        DialogFragment deleteEventFragmentDialog = DeleteDialogFragment.newInstance(getString(R.string.remove_event_title), confirmMessage,
                new UserConfirmDeleteDeviceEvent(selectedEvents), new UserCancelDeleteDeviceEvent());
        try {
            deleteEventFragmentDialog.show(getActivity().getSupportFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    @Override
    public void cancelDeleteMode() {
        // Clears both the local selection and the adapter's selection before leaving edit mode,
        // which brings back the bottom menu.
        selectedEvents.clear();
        adapter.clearAllSelectedItem();
        deleteMode = false;
        setEditMode(false);
    }

    @Override
    public void onClickPlayButton(TimelineEvent event) {
        // Passes the event together with its device id and event id to the presenter.
        presenter.playVideo(event, event.getDeviceId(), event.getId());
    }

    @Override
    public void onClickEvent(TimelineEvent event) {

    }

    @Override
    public void onDeleteEventClicked(TimelineEvent event) {
        // The delete button on a single item replaces any existing selection with just that event
        // before asking for confirmation.
        selectedEvents.clear();
        selectedEvents.add(event);
        showConfirmDeleteDialog();
    }

    @Override
    public void onShareClicked(String url, String snapUrl) {
        Log.d("AppLog", "EventFragment onShareClicked, URL: " + url);
        // A null clip URL skips the choice dialog and downloads only the snapshot. The receiver
        // registers for the "progress" action before the service starts, and the intent carries
        // the snapshot URL and the share flag.
        if (url == null) {
            showProgressDialog(AndroidApplication.getStringResource(R.string.share_event_downloading_image));
            imageReceiver = new DownloaImagedReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imageReceiver, new IntentFilter("progress"));
            shareIntent = new Intent(getActivity(), DownloadImageService.class);
            shareIntent.putExtra("extra_string_image_url", snapUrl);
            shareIntent.putExtra("extra_boolean_share_image", true);
            getActivity().startService(shareIntent);
            return;
        }

        final String finalUrl = url;
        String title = AndroidApplication.getStringResource(R.string.share_event);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        String message = AndroidApplication.getStringResource(R.string.content_share_event);
        builder.setMessage(message);
        String shareSnapLabel = AndroidApplication.getStringResource(R.string.share_snap_label);
        // The positive button shares the snapshot image, following the same steps as the null-URL
        // case.
        builder.setPositiveButton(shareSnapLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialog(AndroidApplication.getStringResource(R.string.share_event_downloading_image));
                imageReceiver = new DownloaImagedReceiver();
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imageReceiver, new IntentFilter("progress"));
                shareIntent = new Intent(getActivity(), DownloadImageService.class);
                shareIntent.putExtra("extra_string_image_url", snapUrl);
                shareIntent.putExtra("extra_boolean_share_image", true);
                getActivity().startService(shareIntent);
            }
        });

        String shareClipLabel = AndroidApplication.getStringResource(R.string.share_clip_label);
        // The negative button shares the clip: it downloads the video through DownloadVideoService
        // and handles the result in DownloadReceiver.
        builder.setNegativeButton(shareClipLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialog(AndroidApplication.getStringResource(R.string.share_event_downloading_video));
                videoReceiver = new DownloadReceiver();
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(videoReceiver, new IntentFilter("progress"));
                shareIntent = new Intent(getActivity(), DownloadVideoService.class);
                shareIntent.putExtra("extra_string_video_url", finalUrl);
                shareIntent.putExtra("extra_boolean_share_video", true);
                getActivity().startService(shareIntent);
            }
        });
        builder.create().show();

    }

    @Override
    public void showWeekView() {
        weekView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWeekView() {
        weekView.setVisibility(View.GONE);
    }

    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the file name and path extras from the "progress" broadcast and then dismisses
            // the progress dialog.
            String filename = intent.getStringExtra("file_name");
            String filePath = intent.getStringExtra("file_path");
            Log.d("AppLog", "onReceive download event, file name: " + filename + ", filePath: " + filePath);

            File file = new File(filePath);

            hideProgressDialog();

            // The media Uri from insertVideoUri is only logged. The Uri actually shared comes from
            // the file provider.
            Uri uri = AndroidFrameworkUtils.insertVideoUri(filename, filePath);
            Log.d("AppLog", "EventFragment share video URI: " + uri);

            Uri uriVideo = AndroidFrameworkUtils.getFileUri(AppApplication.getAppContext(), AndroidFrameworkUtils.getFileProvider(), file);

            String subject = AndroidApplication.getStringResource(R.string.share_video_label);
            // Sends the file as an ACTION_SEND video stream through a chooser titled with the
            // share label.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriVideo);
            String title = AndroidApplication.getStringResource(R.string.share_video_label);
            startActivity(Intent.createChooser(shareIntent, title));

            // After sharing, the receiver unregisters itself and stops the download service.
            if (getActivity() != null) {
                if (videoReceiver != null) {
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoReceiver);
                }

                // EventFragment.this.shareIntent names the outer field that started the service,
                // not the local share intent above.
                getActivity().stopService(EventFragment.this.shareIntent);
            }
        }
    }

    public class DownloaImagedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Works like DownloadReceiver but for images: it reads the file extras and dismisses
            // the progress dialog.
            String filename = intent.getStringExtra("file_name");
            String filePath = intent.getStringExtra("file_path");
            Log.d("AppLog", "onReceive download event, file name: " + filename + ", filePath: " + filePath);
            hideProgressDialog();

            // The Uri from insertImageUri is only logged. The shared stream is the file-provider
            // Uri built next.
            Uri uri = AndroidFrameworkUtils.insertImageUri(filename, filePath);
            Log.d("AppLog", "EventFragment share Image URI: " + uri);

            File file = new File(filePath);
            Uri uriImage = AndroidFrameworkUtils.getFileUri(AppApplication.getAppContext(), AndroidFrameworkUtils.getFileProvider(), file);

            String subject = AndroidApplication.getStringResource(R.string.share_gallery_label);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriImage);
            String title = AndroidApplication.getStringResource(R.string.share_gallery_label);
            // Shares the image through a chooser titled with the gallery label, then unregisters
            // this receiver and stops the download service.
            startActivity(Intent.createChooser(shareIntent, title));

            if (getActivity() != null) {
                if (imageReceiver != null) {
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageReceiver);
                }

                getActivity().stopService(EventFragment.this.shareIntent);
            }
        }
    }

    /**
     * A static class holds no implicit reference to the fragment, and the weak reference lets
     * queued messages run without keeping the fragment alive.
     */
    private static class SortThread extends HandlerThread {
        private WeakReference fragmentRef;
        private Handler handler;

        public SortThread(EventFragment fragment) {
            super("EventHandlerThread");
            fragmentRef = new WeakReference(fragment);
        }

        public void queueSort(List events, boolean append) {
            // Removes a queued, not yet handled sort, so only the newest list waits. A sort
            // already running finishes. Example: three quick calls while the first is sorting
            // leave the first running and the third queued, and the second never runs.
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1);
            // arg1 carries the append flag as 1 or 0, and obj carries the list.
            msg.arg1 = append ? 1 : 0;
            msg.obj = events;
            handler.sendMessage(msg);
        }

        public void createHandler() {
            // The handler is bound to this thread's looper, so handleMessage and the sort run off
            // the main thread.
            handler = new Handler(this.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            Log.d("AppLog", "Received SORT_EVENT_LIST");
                            boolean append = msg.arg1 == 1 ? true : false;
                            List events = (List) msg.obj;
                            // If the fragment has already been garbage-collected, the message is
                            // dropped.
                            if (fragmentRef != null && fragmentRef.get() != null) {
                                ((EventFragment) fragmentRef.get()).sortAndShowEvents(events, append);
                            }
                            break;
                    }
                }
            };
        }

        /**
         * Removes every pending message and callback from the handler.
         */
        public void cancelPendingSort() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
