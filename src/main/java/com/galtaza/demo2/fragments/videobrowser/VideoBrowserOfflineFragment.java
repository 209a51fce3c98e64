/*
 * Shows locally recorded videos in a grid, newest first, and lets the user pick several of them to
 * share or delete. On view creation it takes the parent activity's action-bar text views, wires
 * their listeners and gives the adapter to the list, then checks storage permission before
 * starting a background load. The load result goes to the adapter, whose change notifications
 * drive refreshUi. The choiceMode flag is the shared state: onSelectClick and exitChoiceMode
 * change it together with the adapter, and refreshUi redraws the action bar, options menu and both
 * bottom bars from it. Playback requests go through the presenter, which runs from onViewCreated
 * until onDestroyView.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainOfflineActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoBrowserOfflineFragment extends ButterKnifeFragment implements
        VideoBrowserAdapter.VideoBrowserListener, VideoBrowserOfflineView {
    private static final String TAG = "VideoBrowserFragment";
    /**
     * Used both to show the explanation dialog and to find an instance that is already showing.
     */
    private static final String STORAGE_PERMISSION_EXPLANATION_DIALOG_TAG = "video_browser_offline_storage_permission_explanation_dialog";

    @BindView(R.id.list_video_items)
    VideoBrowserRecyclerView mVideoItemList;

    @BindView(R.id.layout_empty_gallery)
    View mEmptyView;

    @BindView(R.id.menu_gallery_bottom)
    View mMenuBottomBar;

    @BindView(R.id.img_gallery_share)
    ImageView mShareImg;

    @BindView(R.id.img_gallery_delete)
    ImageView mDeleteImg;

    /**
     * Presenter and adapter are created in onCreate, so the same instances are reused if the view
     * is destroyed and rebuilt.
     */
    private VideoBrowserOfflinePresenter presenter;
    private VideoBrowserAdapter videoAdapter;
    /**
     * The most recently started load; a new load cancels it first.
     */
    private LoadVideosTask loadTask;

    /**
     * Action bar views that belong to the parent activity
     */
    private TextView cancelText;
    private TextView selectText;
    private TextView selectAllText;
    private TextView deselectAllText;
    private TextView titleText;

    /**
     * True while the user is picking items; updateActionBarState and updateBottomBar choose which
     * controls to show from it.
     */
    private boolean choiceMode;

    /**
     * The arguments Bundle is set but empty.
     */
    public static VideoBrowserOfflineFragment newInstance() {
        VideoBrowserOfflineFragment fragment = new VideoBrowserOfflineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter = new VideoBrowserOfflinePresenter();

        // Glide.with(this) ties thumbnail loading to this fragment's lifecycle.
        videoAdapter = new VideoBrowserAdapter(Glide.with(this));
        videoAdapter.setVideoBrowserListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the adapter's reference back to this fragment once the fragment is destroyed.
        videoAdapter.setVideoBrowserListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.video_browser_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_video_edit);
        if (item != null) {
            // The edit item is hidden when there is nothing to edit; refreshUi invalidates the
            // options menu, so this check runs again after each adapter change.
            if (videoAdapter == null || videoAdapter.getItemCount() == 0) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_video_edit) {
            if (videoAdapter != null) {
                // Enters choice mode the same way as onSelectClick, so both bars switch too.
                onSelectClick();
            }
        }
        // The edit item is always passed on to super, so it is never reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the request code checkPermissionAndLoad passes to
            // requestStoragePermission; other codes are ignored.
            case 1: {
                Log.d(TAG, "Video Browser offline, onRequestPermissionsResult: " + requestCode);
                // An empty result array is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadVideos();
                } else {
                    Log.d(TAG, "Video Browser offline, storage permission denied, can't fetch video gallery");

                    // When the system can still show the prompt, the denial is only logged, and
                    // the next onViewCreated asks again.
                    if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
                        // This case means that user has denied Storage with Don't Ask Again option, need
                        // to show explanation dialog
                        Log.d(TAG, "Use has denied Storage with Don't Ask Again option, need to show explanation dialog");
                        showStoragePermissionDialog();
                    }
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_browser_offline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Started here and stopped in onDestroyView, matching the lifetime of this fragment's
        // view.
        presenter.start(this);
        // These views are in the activity layout, not in this fragment's, so they must exist
        // there; attachClickListeners calls them without null checks.
        cancelText = getActivity().findViewById(R.id.text_action_cancel);
        selectText = getActivity().findViewById(R.id.text_action_select);
        selectAllText = getActivity().findViewById(R.id.text_action_select_all);
        deselectAllText = getActivity().findViewById(R.id.text_action_deselect_all);
        titleText = getActivity().findViewById(R.id.text_title_main);
        // Draws the bars once from the current choiceMode before any data arrives.
        refreshUi();

        attachClickListeners();

        // The empty view must be set before setAdapter, because setAdapter runs the emptiness
        // check immediately and that check does nothing while no empty view is set.
        mVideoItemList.setEmptyView(mEmptyView);
        mVideoItemList.setAdapter(videoAdapter);
        // Registered after setAdapter and unregistered in onDestroyView, so a rebuilt view does
        // not add a second observer to the same adapter.
        videoAdapter.registerAdapterDataObserver(adapterDataObserver);
        // Loading starts last, so the list and both observers are in place when results arrive.
        checkPermissionAndLoad();
    }

    private void checkPermissionAndLoad() {
        // Without permission, loading waits for onRequestPermissionsResult with request code 1.
        if (AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext())) {
            loadVideos();
        } else {
            // We requires storage permission to load saved video offline
            AndroidFrameworkUtils.requestStoragePermission(this, 1);
        }
    }

    private void showStoragePermissionDialog() {
        // No title; the confirm button opens the app settings screen, and cancel only logs.
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                null,
                AppApplication.getStringResource(R.string.storage_permission_required_for_video_browser_msg),
                AppApplication.getStringResource(R.string.setting_label),
                AppApplication.getStringResource(R.string.cancel_label),
                null);

        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                AndroidFrameworkUtils.openAppSetting(VideoBrowserOfflineFragment.this);
            }

            @Override
            public void onCancelClick() {
                Log.d(TAG, "Video Browser offline, on user cancel storage explanation dialog");
            }
        });

        // Not cancelable, so back press and outside touches do not close it; the user must press
        // one of the two buttons.
        dialog.setCancelable(false);

        if (dialog != null) {
            if (getFragmentManager() != null
                    && getFragmentManager().findFragmentByTag(STORAGE_PERMISSION_EXPLANATION_DIALOG_TAG) != null) {
                // Don't show another dialog on top if current dialog is showing already
                return;
            }

            try {
                // Any exception from show is caught and dropped, so on failure the dialog is
                // simply not shown.
                dialog.show(getFragmentManager(), STORAGE_PERMISSION_EXPLANATION_DIALOG_TAG);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Paired with detachClickListeners in onDestroyView, because these activity views outlive this
     * fragment's view.
     */
    private void attachClickListeners() {
        selectText.setOnClickListener(selectClickListener);
        cancelText.setOnClickListener(exitChoiceClickListener);
        selectAllText.setOnClickListener(selectAllClickListener);
        deselectAllText.setOnClickListener(deselectAllClickListener);
    }

    private void detachClickListeners() {
        selectText.setOnClickListener(null);
        cancelText.setOnClickListener(null);
        selectAllText.setOnClickListener(null);
        deselectAllText.setOnClickListener(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes everything hooked into the adapter and the activity views, so neither calls back
        // into a fragment whose views are gone.
        videoAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        detachClickListeners();
        presenter.stop();
    }

    /**
     * In choice mode Cancel replaces Select and exactly one of Select all or Deselect all is
     * visible; the title reports the selected count.
     */
    private void updateActionBarState() {
        if (choiceMode) {
            selectText.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);

            // Zero selected items always counts as not all selected, so Select all is offered
            // whatever isSelectedAll would return.
            boolean selectedAll = true;
            int selectedItemCount = videoAdapter.getSelectedItemCount();
            if (selectedItemCount > 0) {
                selectedAll = videoAdapter.isSelectedAll();
            } else {
                selectedAll = false;
            }

            selectAllText.setVisibility(selectedAll ? View.GONE : View.VISIBLE);
            deselectAllText.setVisibility(selectedAll ? View.VISIBLE : View.GONE);

            if (titleText != null) {
                // Example: 3 selected uses the plural string formatted with 3, 1 uses the singular
                // string, and 0 uses the no-selection title.
                if (selectedItemCount > 1) {
                    titleText.setText(AppApplication.getStringResource(
                            R.string.video_browser_title_has_multiple_items_selected, selectedItemCount));
                } else if (selectedItemCount > 0) {
                    titleText.setText(AppApplication.getStringResource(
                            R.string.video_browser_title_has_item_selected, selectedItemCount));
                } else {
                    titleText.setText(AppApplication.getStringResource(R.string.video_browser_title_no_item_selected));
                }
            }
        } else {
            selectText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            deselectAllText.setVisibility(View.GONE);

            if (titleText != null) {
                titleText.setText(AppApplication.getStringResource(R.string.video_browser_title));
            }
        }
    }

    /**
     * The bottom bar follows choiceMode, while share and delete are enabled only when at least one
     * item is selected.
     */
    private void updateBottomBar() {
        setBottomBarVisible(choiceMode);
        updateShareDeleteEnabled(videoAdapter.hasItemSelected());
    }

    /**
     * The single redraw path, run after every choice-mode change and every adapter notification;
     * invalidating the menu makes onCreateOptionsMenu run again for the edit item.
     */
    private void refreshUi() {
        updateActionBarState();

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        updateBottomBar();
    }

    /**
     * The null checks cover calls that arrive after the bound views have been cleared.
     */
    private void updateShareDeleteEnabled(boolean enabled) {
        if (mShareImg != null) {
            mShareImg.setEnabled(enabled);
        }

        if (mDeleteImg != null) {
            mDeleteImg.setEnabled(enabled);
        }
    }

    /**
     * Swaps which bar is visible: in choice mode this fragment's bar shows and the activity's
     * bottom menu hides, and the reverse otherwise. The activity side applies only when the host
     * is a MainOfflineActivity.
     */
    private void setBottomBarVisible(boolean visible) {
        if (visible) {
            if (mMenuBottomBar != null) {
                mMenuBottomBar.setVisibility(View.VISIBLE);
            }

            if (getActivity() != null && getActivity() instanceof MainOfflineActivity) {
                ((MainOfflineActivity) getActivity()).hideBottomMenu();
            }
        } else {
            if (mMenuBottomBar != null) {
                mMenuBottomBar.setVisibility(View.GONE);
            }

            if (getActivity() != null && getActivity() instanceof MainOfflineActivity) {
                ((MainOfflineActivity) getActivity()).showBottomMenu();
            }
        }
    }

    @Override
    public void onVideoDeleted(int totalFileDeleted) {
    }

    @Override
    public void onVideoPlayClick(String cameraName, String filePath) {
        Log.d(TAG, "On video play click: camera name " + cameraName + ", file path: " + filePath);
        // Playback is requested by posting an event through the presenter rather than by opening a
        // screen here.
        presenter.startPlayback(cameraName, filePath);
    }

    private void showDeleteConfirmDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.delete_video_dialog_title)
                        .setMessage(R.string.delete_video_confirm_message)
                        .setPositiveButton(R.string.delete_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion happens only on the positive button; any adapter
                                // notification it causes refreshes the bars through
                                // adapterDataObserver.
                                dialog.dismiss();
                                videoAdapter.deleteSelectedItems();
                            }
                        })
                        .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);

        // The dialog is not cancelable, so it closes only through one of its two buttons.
        Dialog alertDialog = builder.create();

        try {
            // Exceptions from show are swallowed, so on failure no dialog appears and nothing is
            // deleted.
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Field initializers run at construction, before onViewCreated, so attachClickListeners always
     * finds these listeners set.
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSelectClick();
        }
    };

    /**
     * Public so that the Select text and the options-menu edit item share one path; the flag is
     * set before refreshUi so that the redraw sees choice mode.
     */
    public void onSelectClick() {
        choiceMode = true;
        videoAdapter.enableChoiceMode();
        refreshUi();
    }

    private View.OnClickListener exitChoiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitChoiceMode();
        }
    };

    /**
     * Clears the selection before leaving choice mode, so the next entry starts with nothing
     * selected; refreshUi then restores Select and the activity's bottom menu.
     */
    private void exitChoiceMode() {
        videoAdapter.deselectAll();
        choiceMode = false;
        videoAdapter.disableChoiceMode();
        refreshUi();
    }

    private View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSelectAllClick();
        }
    };

    /**
     * This method does not redraw; the bars update only when the adapter reports a change to
     * adapterDataObserver.
     */
    public void onSelectAllClick() {
        videoAdapter.selectAll();
    }

    private View.OnClickListener deselectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDeselectAllClick();
        }
    };

    public void onDeselectAllClick() {
        videoAdapter.deselectAll();
    }

    @OnClick(R.id.img_gallery_share)
    public void onShareClick() {
        shareSelectedVideos();
    }

    private void shareSelectedVideos() {
        // Each selected file path becomes a Uri from the app's file provider; with no selection
        // the share intent is built with an empty list.
        List<VideoItem> selectedVideos = videoAdapter.getSelectedItems();
        ArrayList<Uri> streams = new ArrayList<>();

        if (selectedVideos != null && selectedVideos.size() > 0) {
            for (VideoItem item : selectedVideos) {
                File file = new File(item.getFilePath());
                Uri uri = AndroidFrameworkUtils.getFileUri(AppApplication.getAppContext(),
                        AndroidFrameworkUtils.getFileProvider(), file);
                streams.add(uri);
            }
        }

        String chooserTitle = AppApplication.getStringResource(R.string.share_video_label);

        Intent shareIntent = AndroidFrameworkUtils
                .createShareVideoIntent(AppApplication.getAppContext(), chooserTitle, streams);

        startActivity(shareIntent);
    }

    @OnClick(R.id.img_gallery_delete)
    public void onDeleteClick() {
        showDeleteConfirmDialog();
    }

    // Recorded video management
    private void loadVideos() {
        // A running load is cancelled so that only the newest task delivers; a cancelled AsyncTask
        // does not call onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadVideosTask();
        // The thread pool lets this load run in parallel instead of queuing behind other
        // AsyncTasks on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Non-static, so the task reaches the fragment's views and its showLoading and showVideos
     * methods.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, List<VideoItem>> {
        private Comparator<VideoItem> timeComparator = new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem lhs, VideoItem rhs) {
                return compareByTimeDesc(lhs, rhs);
            }

            // Compares the long values rather than subtracting them, so no difference overflows an
            // int; times 200 and 100 return -1, putting 200 first.
            public int compareByTimeDesc(VideoItem lhs, VideoItem rhs) {
                if (lhs.getTime() > rhs.getTime()) {
                    return -1;
                } else if (lhs.getTime() < rhs.getTime()) {
                    return 1;
                }

                return 0;
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both the list and the empty view are hidden while loading, so neither shows before
            // results arrive.
            showLoading(true);
            mVideoItemList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }

        @Override
        protected List<VideoItem> doInBackground(Void... params) {
            // Runs on a background thread; the callbacks before and after it run on the main
            // thread.
            return loadRecordedVideos(params);
        }

        @Override
        protected void onPostExecute(List<VideoItem> videoItems) {
            deliverVideos(videoItems);
        }

        protected List<VideoItem> loadRecordedVideos(Void... params) {
            List<VideoItem> items = VideoCollector.getRecordedVideos();
            // Sorted in place, newest first, so the list from getRecordedVideos must be
            // modifiable.
            Collections.sort(items, timeComparator);

            return items;
        }

        protected void deliverVideos(List<VideoItem> videos) {
            super.onPostExecute(videos);
            showLoading(false);
            // The list or the empty view becomes visible again through the list's own empty-view
            // observer once the adapter reports the new items.
            showVideos(videos);
        }
    }

    private void showVideos(List<VideoItem> videos) {
        videoAdapter.setVideoItems(videos);
    }

    /**
     * Update UI when adapter data changed
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        // Every kind of notification, including moves and payload changes, leads to the same full
        // refreshUi.
        @Override
        public void onChanged() {
            super.onChanged();
            refreshUi();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            refreshUi();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            refreshUi();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            refreshUi();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            refreshUi();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            refreshUi();
        }
    };
}
