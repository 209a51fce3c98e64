/*
 * Hosts the recorded-video gallery: it checks storage permission, loads and sorts video files on a
 * background task, and hands them to the adapter, whose play taps go to the presenter. Choice mode
 * is held both in choiceMode and in the adapter, and refreshUi derives the activity's action
 * texts, title, bottom bar and share/delete enablement from them. An adapter observer calls
 * refreshUi on every adapter change, so toggles, select all and deletions update the screen
 * without explicit calls. Views and listeners are attached in onViewCreated and released in
 * onDestroyView, while adapter and presenter live from onCreate.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.app.AlertDialog;
import android.content.Context;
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
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoBrowserFragment extends ButterKnifeFragment implements VideoBrowserAdapter.VideoBrowserListener, VideoBrowserView {
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 21;
    private static final String TAG = "VideoBrowserFragment";
    private static final String TAG_STORAGE_PERMISSION_EXPLANATION_DLG = "video_browser_storage_permission_explanation_dialog";

    /**
     * Filled when the view is bound and cleared on unbind.
     */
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
     * Created once in onCreate, so it and its selection state outlive view recreation.
     */
    private VideoBrowserAdapter videoAdapter;
    /**
     * The most recent load, kept so a new load can cancel it.
     */
    private VideoLoadTask loadTask;

    /**
     * These texts are in the activity's layout, not the fragment's, so they are looked up through
     * getActivity.
     */
    private TextView cancelText;
    private TextView selectText;
    private TextView titleText;
    private TextView selectAllText;
    private TextView deselectAllText;

    private VideoBrowserPresenter presenter;
    /**
     * Mirrors the adapter's choice mode; only onSelectClick and cancelSelection set it, each
     * together with the adapter.
     */
    private boolean choiceMode;

    public VideoBrowserFragment() {
    }

    public static VideoBrowserFragment newInstance() {
        VideoBrowserFragment fragment = new VideoBrowserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        presenter = new VideoBrowserPresenter();
        // Glide.with(this) ties image requests to this fragment's lifecycle.
        videoAdapter = new VideoBrowserAdapter(Glide.with(this));
        videoAdapter.setVideoBrowserListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the adapter's reference back to this fragment once the fragment is destroyed.
        videoAdapter.setVideoBrowserListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.video_browser_menu, menu);

        MenuItem item = menu.findItem(R.id.menu_video_edit);
        if (item != null) {
            // Hides the edit action when there is nothing to select; setVideoList invalidates the
            // menu, so this runs again after each load.
            if (videoAdapter == null || videoAdapter.getItemCount() == 0) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_video_edit && videoAdapter != null) {
            // super still runs after entering choice mode, so the item is not reported as consumed
            // here.
            onSelectClick();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE: {
                Log.d(TAG, "onRequestPermissionsResult: " + STORAGE_PERMISSION_REQUEST_CODE);
                // Only the first grant result is checked; an empty array, as on a cancelled
                // request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadVideos();
                } else {
                    Log.d(TAG, "Video Browser, storage permission denied, can't fetch video gallery");

                    // When canShowStoragePermissionRequest reports false the user is offered a
                    // dialog that opens the app settings; otherwise the denial just leaves the
                    // gallery unloaded.
                    if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
                        Log.d(TAG, "Use has denied Storage with Don't Ask Again option, need to show explanation dialog");
                        showStoragePermissionExplanation();
                    }
                }
            }
            break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.start(this);

        cancelText = getActivity().findViewById(R.id.text_action_cancel);
        selectText = getActivity().findViewById(R.id.text_action_select);
        selectAllText = getActivity().findViewById(R.id.text_action_select_all);
        deselectAllText = getActivity().findViewById(R.id.text_action_deselect_all);
        titleText = getActivity().findViewById(R.id.text_title_main);

        // Runs before the adapter is attached, so the action texts and bottom bar start in the
        // state choiceMode holds, which persists across view recreation.
        refreshUi();
        setActionListeners();

        mVideoItemList.setEmptyView(mEmptyView);
        mVideoItemList.setAdapter(videoAdapter);
        // Registered after setAdapter and removed in onDestroyView, matching the view's lifetime.
        videoAdapter.registerAdapterDataObserver(adapterObserver);

        // Runs on every view creation, so returning to the fragment reloads the list from storage.
        checkStoragePermissionAndLoad();
    }

    private void checkStoragePermissionAndLoad() {
        Context context = AppApplication.getAppContext();
        if (AndroidFrameworkUtils.isStoragePermissionGranted(context)) {
            loadVideos();
        } else {
            AndroidFrameworkUtils.requestStoragePermission(this, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    private void showStoragePermissionExplanation() {
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                null,
                AppApplication.getStringResource(R.string.storage_permission_required_for_video_browser_msg),
                AppApplication.getStringResource(R.string.setting_label),
                AppApplication.getStringResource(R.string.cancel_label),
                null
        );

        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                AndroidFrameworkUtils.openAppSetting(VideoBrowserFragment.this);
            }

            @Override
            public void onCancelClick() {
                Log.d(TAG, "Video Browser, on user cancel storage explanation dialog");
            }
        });

        // Back presses and outside taps do not dismiss it.
        confirmDialog.setCancelable(false);

        if(confirmDialog != null && confirmDialog.getDialog() != null && confirmDialog.getDialog().isShowing()){
            //do nothing
        } else {
            // Any exception from show, such as one thrown after the fragment manager has saved
            // state, is swallowed and the dialog is simply not shown.
            try {
                confirmDialog.show(getFragmentManager(), TAG_STORAGE_PERMISSION_EXPLANATION_DLG);
            } catch (Exception e){
                //ignore
            }
        }
    }

    private void setActionListeners() {
        selectText.setOnClickListener(selectClickListener);
        cancelText.setOnClickListener(cancelClickListener);
        selectAllText.setOnClickListener(selectAllClickListener);
        deselectAllText.setOnClickListener(deselectAllClickListener);
    }

    /**
     * Clears listeners on the activity-owned views, which would otherwise keep calling into this
     * fragment after its view is gone.
     */
    private void clearActionListeners() {
        selectText.setOnClickListener(null);
        cancelText.setOnClickListener(null);
        selectAllText.setOnClickListener(null);
        deselectAllText.setOnClickListener(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view, so a leftover observer would keep calling refreshUi after
        // the view is gone.
        videoAdapter.unregisterAdapterDataObserver(adapterObserver);
        clearActionListeners();

        presenter.stop();
    }

    private void updateActionBar() {
        if (choiceMode) {
            selectText.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);

            // Example: 3 of 5 selected gives the plural title and shows select all; 5 of 5 shows
            // deselect all; 1 gives the singular title.
            int totalSelectedItems = videoAdapter.getSelectedItemCount();
            // The count check matters because isSelectedAll is true for an empty list; without it
            // an empty gallery in choice mode would offer deselect all.
            boolean isSelectedAll = (totalSelectedItems > 0) && videoAdapter.isSelectedAll();

            selectAllText.setVisibility(isSelectedAll ? View.GONE : View.VISIBLE);
            deselectAllText.setVisibility(isSelectedAll ? View.VISIBLE : View.GONE);

            if (titleText != null) {
                if (totalSelectedItems > 1) {
                    titleText.setText(AppApplication.getStringResource(R.string.video_browser_title_has_multiple_items_selected, totalSelectedItems));
                } else if (totalSelectedItems > 0) {
                    titleText.setText(AppApplication.getStringResource(R.string.video_browser_title_has_item_selected, totalSelectedItems));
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

    private void updateBottomBar() {
        setBottomBarVisible(choiceMode);
        // Share and delete are enabled only with at least one selected item, so the share and
        // delete paths normally act on a non-empty selection.
        setShareDeleteEnabled(videoAdapter.hasItemSelected());
    }

    private void refreshUi() {
        updateActionBar();
        updateBottomBar();
    }

    private void setShareDeleteEnabled(boolean enabled) {
        if (mShareImg != null) {
            mShareImg.setEnabled(enabled);
        }

        if (mDeleteImg != null) {
            mDeleteImg.setEnabled(enabled);
        }
    }

    /**
     * The gallery's own bottom bar and MainActivity's bottom menu alternate: choice mode shows the
     * first and hides the second.
     */
    private void setBottomBarVisible(boolean visible) {
        if (visible) {
            if (mMenuBottomBar != null) {
                mMenuBottomBar.setVisibility(View.VISIBLE);
            }

            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).hideBottomMenu();
            }
        } else {
            if (mMenuBottomBar != null) {
                mMenuBottomBar.setVisibility(View.GONE);
            }

            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showBottomMenu();
            }
        }
    }

    /**
     * Nothing to do here: the adapter's notify call after a delete already refreshes the screen
     * through adapterObserver.
     */
    @Override
    public void onVideoDeleted(int totalFileDeleted) {
    }

    @Override
    public void onVideoPlayClick(String cameraName, String filePath) {
        Log.d(TAG, "On video play click: camera name " + cameraName + ", file path: " + filePath);
        presenter.startPlayback(cameraName, filePath);
    }

    private void showDeleteConfirmDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.delete_video_dialog_title)
                .setMessage(R.string.delete_video_confirm_message)
                .setPositiveButton(R.string.delete_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletes the files and list entries; choice mode stays on afterward, and
                        // the adapter's notify call refreshes title and bar through
                        // adapterObserver.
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

        AlertDialog alertDialog = dialogBuilder.create();
        // A failure to show the dialog is ignored, leaving the selection unchanged.
        try{
            alertDialog.show();
        } catch (Exception e){
            //ignore
        }
    }

    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSelectClick();
        }
    };

    /**
     * Public, and also reached from the options menu's edit item, not only from the select text.
     */
    public void onSelectClick() {
        choiceMode = true;
        videoAdapter.enableChoiceMode();
        refreshUi();
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancelSelection();
        }
    };

    /**
     * Flags are cleared before leaving choice mode; otherwise items would reappear already
     * selected the next time choice mode is entered.
     */
    private void cancelSelection() {
        videoAdapter.deselectAll();

        choiceMode = false;
        videoAdapter.disableChoiceMode();
        refreshUi();
    }


    private View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSelectAllClick();
        }
    };

    /**
     * No explicit refresh is needed: selectAll notifies the adapter and adapterObserver calls
     * refreshUi.
     */
    public void onSelectAllClick() {
        videoAdapter.selectAll();
    }

    private View.OnClickListener deselectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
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
        // With no selection the Uri list stays empty, but updateBottomBar disables the share image
        // in that case.
        List<VideoItem> selectedItems = videoAdapter.getSelectedItems();
        ArrayList<Uri> shareUris = new ArrayList<>();

        if (selectedItems != null && selectedItems.size() > 0) {
            for (VideoItem videoItem : selectedItems) {
                File videoFile = new File(videoItem.getFilePath());
                Uri fileUri = AndroidFrameworkUtils.getFileUri(AppApplication.getAppContext(), AndroidFrameworkUtils.getFileProvider(), videoFile);
                shareUris.add(fileUri);
            }
        }

        String shareTitle = AppApplication.getStringResource(R.string.share_video_label);
        Intent shareIntent = AndroidFrameworkUtils.createShareVideoIntent(AppApplication.getAppContext(), shareTitle, shareUris);

        startActivity(shareIntent);
    }

    @OnClick(R.id.img_gallery_delete)
    public void onDeleteClick() {
        showDeleteConfirmDialog();
    }

    private void loadVideos() {
        // Cancelling keeps the older task's onPostExecute from running, so a slow earlier load
        // cannot overwrite a newer result.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new VideoLoadTask();
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setVideoList(List<VideoItem> recordedVideoList) {
        videoAdapter.setVideoItems(recordedVideoList);
        // getActivity may be null if the fragment was detached before the task finished; then only
        // the adapter is updated.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Every callback funnels to refreshUi, so title, counts and bar state follow any adapter
     * change, including single-row toggles from notifyItemChanged.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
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

    class VideoLoadTask extends AsyncTask<Void, Void, List<VideoItem>> {

        /**
         * Runs on the main thread: shows loading and hides both the list and the empty view until
         * results arrive.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
            mVideoItemList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }

        @Override
        protected List<VideoItem> doInBackground(Void... voidParam) {
            // Runs off the main thread; the list is sorted in place before it is returned.
            List<VideoItem> videoItemList = VideoCollector.getRecordedVideos();
            Collections.sort(videoItemList, timeComparator);
            return videoItemList;
        }

        @Override
        protected void onPostExecute(List<VideoItem> recordedVideoList) {
            onVideosLoaded(recordedVideoList);
        }

        // newest videos first
        private Comparator<VideoItem> timeComparator = new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem o1, VideoItem o2) {
                return compareByTime(o1, o2);
            }

            public int compareByTime(VideoItem item1, VideoItem item2) {
                // Descending by getTime: times 100 and 200 order as 200, 100; equal times keep
                // their collected order because Collections.sort is stable.
                if (item1.getTime() > item2.getTime()) return -1;
                else if (item1.getTime() < item2.getTime()) return 1;
                return 0;
            }
        };

        /**
         * Runs on the main thread after the load finishes; hides loading before handing the sorted
         * list to setVideoList.
         */
        protected void onVideosLoaded(List<VideoItem> recordedVideoList) {
            super.onPostExecute(recordedVideoList);
            showLoading(false);
            setVideoList(recordedVideoList);
        }
    }
}
