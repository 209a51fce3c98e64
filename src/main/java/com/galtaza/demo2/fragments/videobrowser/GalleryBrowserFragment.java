/*
 * Shows the device's photos and videos in a list, newest first, and lets the user select several
 * to share or delete. Loading runs in a background task. When scoped storage is not in use, the
 * task first needs the storage permission and saves the recorded videos and photos into the media
 * gallery, and only then queries it. The adapter owns the items and the selection, and an adapter
 * data observer calls refreshUi after every change, so the toolbar actions, the share/delete bar
 * and the selected-count text follow the adapter. choiceModeActive is the one piece of mode state
 * the fragment keeps itself. Photo viewing and FLV playback go through the presenter as posted
 * events, while MP4 files open in an external player.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryBrowserFragment extends ButterKnifeFragment implements
        GalleryBrowserView, GalleryBrowserAdapter.GalleryBrowserListener {
    private static final String TAG = "GalleryBrowserFragment";
    /**
     * Sent with the storage permission request; onRequestPermissionsResult acts only on results
     * that carry this value.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION_REQUEST_CODE = 21;

    @BindView(R.id.list_video_items)
    GalleryBrowserRecyclerView mGalleryItemList;
    //show when list is empty
    @BindView(R.id.layout_empty_gallery)
    View mEmptyView;
    @BindView(R.id.menu_gallery_bottom)
    View mMenuBottomBar;
    @BindView(R.id.img_gallery_share)
    ImageView mShareImg;
    @BindView(R.id.img_gallery_delete)
    ImageView mDeleteImg;
    @BindView(R.id.text_selected_count)
    TextView mSelectedCountView;

    /**
     * These five are toolbar views owned by the hosting activity, not views bound from this
     * fragment's layout; onViewCreated looks them up through getActivity().
     */
    private TextView deselectAllActionView;
    private TextView selectAllActionView;
    private TextView selectActionView;
    private TextView cancelActionView;
    private TextView titleView;

    private GalleryBrowserPresenter presenter;
    private GalleryBrowserAdapter galleryAdapter;
    /**
     * Holds the latest load so that a new load, or the view teardown, can cancel it.
     */
    private LoadGalleryTask loadTask;
    /**
     * True while the user is selecting items. onSelectClick and onCancelClick switch the adapter's
     * own choice mode in step with this flag.
     */
    private boolean choiceModeActive;

    /**
     * Decides how loading starts. If scoped storage is both enabled and supported, the gallery
     * loads at once. Otherwise it loads only if the storage permission is already granted; if not,
     * it asks for the permission and onRequestPermissionsResult starts the load later.
     */
    private void initView() {
        if (AndroidFrameworkUtils.isScopedStorageEnabled() && AndroidFrameworkUtils.supportScopedStorage()) {
            Log.d(TAG, "Device support scoped storage, don't need to request storage permission");
            startLoadTask();
        } else {
            Log.d(TAG, "Device doesn't support scoped storage, need to request storage permission");
            boolean storagePermissionGranted = AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext());
            if (storagePermissionGranted) {
                startLoadTask();
            } else {
                AndroidFrameworkUtils.requestStoragePermission(this, REQUEST_READ_STORAGE_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * No argument keys are put into the bundle; the fragment always gets a bundle, but an empty
     * one.
     */
    public static GalleryBrowserFragment newInstance() {
        GalleryBrowserFragment fragment = new GalleryBrowserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Detaches the listeners from the activity-owned toolbar views so they stop calling into this
     * fragment once its view is gone.
     */
    private void clearActionClickListeners() {
        selectActionView.setOnClickListener(null);
        cancelActionView.setOnClickListener(null);
        selectAllActionView.setOnClickListener(null);
        deselectAllActionView.setOnClickListener(null);
    }

    /**
     * Leaves selection mode. The selection is cleared before the adapter's choice mode is turned
     * off. refreshUi then restores the Select action and shows MainActivity's bottom menu again.
     */
    private void onCancelClick() {
        galleryAdapter.deselectAll();
        choiceModeActive = false;
        galleryAdapter.disableChoiceMode();
        refreshUi();
    }

    /**
     * Cancels any load still running before starting another. Because cancel(true) stops an
     * AsyncTask's onPostExecute, an older task cannot deliver its list over a newer one. The
     * thread pool executor runs the task in parallel instead of on AsyncTask's shared serial
     * queue.
     */
    private void startLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadGalleryTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the share/delete bar only in selection mode and enables its buttons only when at least
     * one item is selected. For the count text with 3 selected, the plural form for 3 is taken
     * from R.plurals.file_quantity, and both the number and that word are formatted into the title
     * string.
     */
    private void refreshSelectionState() {
        setBottomMenuVisible(choiceModeActive);
        setShareDeleteEnabled(galleryAdapter.hasItemSelected());

        int count = galleryAdapter.getSelectedItemCount();
        String quantity = AppApplication.getAppContext().getResources().getQuantityString(R.plurals.file_quantity, count);
        String text = AndroidApplication.getStringResource(R.string.video_browser_title_has_item_selected, count, quantity);
        mSelectedCountView.setText(text);
    }

    /**
     * The single refresh point for both the mode switches and every adapter notification. It
     * updates the toolbar actions first, then the bottom bar and the count.
     */
    private void refreshUi() {
        updateActionButtons();
        refreshSelectionState();
    }

    private void updateActionButtons() {
        if (choiceModeActive) {
            selectActionView.setVisibility(View.GONE);
            cancelActionView.setVisibility(View.VISIBLE);
            // Select all shows unless at least one item is selected and the adapter reports all
            // selected, in which case Deselect all takes its place. The count check means that
            // with 0 selected, Select all always shows, whatever isSelectedAll returns.
            boolean showSelectAll = (galleryAdapter.getSelectedItemCount() > 0 && galleryAdapter.isSelectedAll()) ? false
                    : true;
            selectAllActionView.setVisibility(showSelectAll ? View.VISIBLE : View.GONE);
            deselectAllActionView.setVisibility(showSelectAll ? View.GONE : View.VISIBLE);
        } else {
            selectActionView.setVisibility(View.VISIBLE);
            cancelActionView.setVisibility(View.GONE);
            selectAllActionView.setVisibility(View.GONE);
            deselectAllActionView.setVisibility(View.GONE);

            // The title is reset only outside selection mode; while selecting, this method leaves
            // it unchanged.
            if (titleView != null) {
                titleView.setText(AndroidApplication.getStringResource(R.string.video_browser_title));
            }
        }
    }

    /**
     * The adapter is created in onCreate, before any load can start, so this check only matters
     * for calls outside that order.
     */
    private void applyGalleryItems(List<GalleryItem> items) {
        if (galleryAdapter != null) {
            galleryAdapter.setGalleryItems(items);
        }
    }

    /**
     * The bound image fields are null once the binding's unbind has cleared them, so each one is
     * checked before use.
     */
    private void setShareDeleteEnabled(boolean enable) {
        if (mShareImg != null) {
            mShareImg.setEnabled(enable);
        }

        if (mDeleteImg != null) {
            mDeleteImg.setEnabled(enable);
        }
    }

    /**
     * Swaps this fragment's share/delete bar with MainActivity's bottom menu so that only one of
     * the two is on screen. Under any other host activity, only the fragment's bar changes.
     */
    private void setBottomMenuVisible(boolean bottomMenuVisible) {
        if (bottomMenuVisible) {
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
     * The counterpart of clearActionClickListeners. It may run only after onViewCreated has found
     * the four toolbar views.
     */
    private void bindActionClickListeners() {
        selectActionView.setOnClickListener(selectClickListener);
        cancelActionView.setOnClickListener(cancelClickListener);
        selectAllActionView.setOnClickListener(selectAllClickListener);
        deselectAllActionView.setOnClickListener(deselectAllClickListener);
    }

    /**
     * Turns each selected item's path into a content URI through the app's file provider. While
     * doing so it records whether any video and any photo are among the items. A mixed selection
     * sets both flags, and createShareGalleryIntent receives both.
     */
    private void shareSelectedItems() {
        List<GalleryItem> items = galleryAdapter.getSelectedItems();
        ArrayList<Uri> uris = new ArrayList<>();
        boolean shareAsVideo = false;
        boolean shareAsPhoto = false;
        if (items != null && items.size() > 0) {
            for (GalleryItem item : items) {
                File file = new File(item.getFilePath());
                String fileProvider = AndroidFrameworkUtils.getFileProvider();
                Uri fileUri = AndroidFrameworkUtils.getFileUri(AppApplication.getAppContext(), fileProvider, file);
                uris.add(fileUri);

                if (item.isVideo()) {
                    shareAsVideo = true;
                } else {
                    shareAsPhoto = true;
                }
            }
        }

        String chooserTitle = AndroidApplication.getStringResource(R.string.share_gallery_label);
        Intent chooserIntent = AndroidFrameworkUtils.createShareGalleryIntent(AppApplication.getAppContext(), chooserTitle, uris, shareAsVideo, shareAsPhoto);
        startActivity(chooserIntent);
    }

    /**
     * Deletion happens only through the positive button. setCancelable(false) blocks back and
     * outside-touch dismissal, so the user must press one of the two buttons. Any exception from
     * show() is swallowed, and then no dialog appears.
     */
    private void showDeleteConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_video_dialog_title)
                .setMessage(R.string.delete_video_confirm_message)
                .setPositiveButton(R.string.delete_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        galleryAdapter.deleteSelectedItems();
                    }
                }).setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false);

        Dialog confirmDialog = builder.create();
        try {
            confirmDialog.show();
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Used only after a denial the system will no longer prompt for. The confirm button opens the
     * app's settings screen, where the permission can still be granted, and the cancel button only
     * logs. The dialog has no title.
     */
    private void showStoragePermissionDialog() {
        String dialogTitle = null;
        String message = AndroidApplication.getStringResource(R.string.storage_permission_required_for_video_browser_msg);
        String buttonSetting = AndroidApplication.getStringResource(R.string.setting_label);
        String buttonCancel = AndroidApplication.getStringResource(R.string.cancel_label);

        CustomConfirmDialogFragment dialogFragment =
                CustomConfirmDialogFragment.newInstance(dialogTitle, message, buttonSetting, buttonCancel, null);

        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                AndroidFrameworkUtils.openAppSetting(GalleryBrowserFragment.this);
            }

            @Override
            public void onCancelClick() {
                Log.d(TAG, "Video Browser, on user cancel storage explanation dialog");
            }
        });

        dialogFragment.setCancelable(false);

        // A dialog already added under this tag is still on screen, so no second one is shown.
        boolean isAdded = getFragmentManager() != null
                && getFragmentManager().findFragmentByTag("video_browser_storage_permission_explanation_dialog") != null;
        if (!isAdded) {
            try {
                // Any exception from show is swallowed, leaving no dialog on screen.
                dialogFragment.show(getFragmentManager(), "video_browser_storage_permission_explanation_dialog");
            } catch (Exception e) {

            }
        }
    }

    /**
     * The presenter and adapter are created here rather than with the view, so they survive view
     * recreation; the adapter keeps this fragment as its listener until onDestroy.
     * setHasOptionsMenu is needed for onCreateOptionsMenu to be called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter = new GalleryBrowserPresenter();
        galleryAdapter = new GalleryBrowserAdapter();
        galleryAdapter.setGalleryBrowserListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_browser, container, false);
    }

    /**
     * Visibility of the edit item is set when the menu is built: it is hidden when the adapter is
     * missing or has no items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.video_browser_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_video_edit);
        if (item != null) {
            if (galleryAdapter != null && galleryAdapter.getItemCount() != 0) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item enters selection mode, the same as the toolbar Select action. The call
        // still falls through to the superclass.
        if (item.getItemId() == R.id.menu_video_edit) {
            // go to edit mode
            if (galleryAdapter != null) {
                onSelectClick();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSelectClick();
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCancelClick();
        }
    };

    private View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSelectAllClick();
        }
    };

    private View.OnClickListener deselectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDeselectAllClick();
        }
    };


    /**
     * Order matters here. The toolbar views must be found before refreshUi and
     * bindActionClickListeners use them. The observer must be registered before initView starts a
     * load, so the delivered items trigger a refresh. The adapter gets a Glide request manager
     * tied to this fragment's lifecycle.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        presenter.hideHand();

        cancelActionView = getActivity().findViewById(R.id.text_action_cancel);
        selectActionView = getActivity().findViewById(R.id.text_action_select);
        selectAllActionView = getActivity().findViewById(R.id.text_action_select_all);
        deselectAllActionView = getActivity().findViewById(R.id.text_action_deselect_all);
        titleView = getActivity().findViewById(R.id.text_title_main);

        refreshUi();
        bindActionClickListeners();

        mGalleryItemList.setEmptyView(mEmptyView);
        mGalleryItemList.setAdapter(galleryAdapter);
        galleryAdapter.setGlideRequestManager(Glide.with(this));

        galleryAdapter.registerAdapterDataObserver(adapterDataObserver);

        initView();
    }

    /**
     * The listener is cleared only when the fragment itself is destroyed, which matches onCreate,
     * where it was set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        galleryAdapter.setGalleryBrowserListener(null);
    }

    /**
     * Undoes onViewCreated. The observer is removed and the list is detached so that the adapter,
     * which outlives the view, holds no reference to dead views. A running load is cancelled so
     * its onPostExecute never reaches views that are gone.
     */
    @Override
    public void onDestroyView() {
        galleryAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        galleryAdapter.setGlideRequestManager(null);

        if (mGalleryItemList != null) {
            mGalleryItemList.setAdapter(null);
        }

        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        clearActionClickListeners();
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name is recorded only when the host is MainActivity and its menu is not open.
        if (getActivity() != null && getActivity() instanceof MainActivity && !((MainActivity) getActivity()).isMenuOpen()) {
            CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
        }
    }

    /**
     * Every kind of adapter notification leads to refreshUi, because the items and the selection
     * both live in the adapter. This is the only path by which the UI updates after select all,
     * deselect all, deletion or a load, since those calls do not call refreshUi themselves.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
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
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            refreshUi();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            refreshUi();
        }
    };

    /**
     * Photos open through an event posted by the presenter rather than through a direct activity
     * start.
     */
    @Override
    public void onPhotoClick(String cameraName, String filePath) {
        Log.d(TAG, "On photo click: camera name " + cameraName + ", file path: " + filePath);
        presenter.showPhoto(cameraName, filePath);
    }

    /**
     * Chooses the player from the path, lowercased first. A path containing .flv goes to the
     * in-app playback event and is checked first. A path containing .mp4 opens an external player.
     * Any other path does nothing. For example, CLIP.MP4 lowercases to clip.mp4 and takes the
     * second branch.
     */
    @Override
    public void onVideoPlayClick(String cameraName, String filePath) {
        Log.d(TAG, "On video play click: camera name " + cameraName + ", file path: " + filePath);

        String videoPath = filePath;
        if (videoPath.toLowerCase().contains(".flv")) {
            presenter.startPlayback(cameraName, filePath);
        } else if (videoPath.toLowerCase().contains(".mp4")) {
            File file = new File(filePath);
            String fileProvider = AndroidFrameworkUtils.getFileProvider();
            Uri videoUri = AndroidFrameworkUtils.getFileUri(AppApplication.getAppContext(), fileProvider, file);
            Intent playIntent = new Intent(Intent.ACTION_VIEW, videoUri);
            playIntent.setDataAndType(videoUri, "video/mp4");
            // Without this grant, the receiving app could not read the file-provider URI.
            playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Checking for a handler first avoids the ActivityNotFoundException that startActivity
            // throws when no app matches; the user gets a toast instead.
            if (AndroidFrameworkUtils.isActivityFound(getActivity(), playIntent)) {
                startActivity(playIntent);
            } else {
                showToast(AndroidApplication.getStringResource(R.string.no_video_player_found_please_install_app));
            }
        }
    }

    @OnClick(R.id.img_gallery_share)
    public void onShareClick() {
        shareSelectedItems();
    }

    @OnClick(R.id.img_gallery_delete)
    public void onDeleteClick() {
        showDeleteConfirmDialog();
    }

    @Override
    public void onGalleryItemDeleted(int deleteCount) {
        // Only logs the count; nothing else is done here.
        Log.d(TAG, "On gallery item deleted, count: " + deleteCount);
    }

    public void onSelectAllClick() {
        galleryAdapter.selectAll();
    }

    /**
     * Enters selection mode. refreshUi then hides MainActivity's bottom menu in favour of the
     * share/delete bar and swaps Select for Cancel.
     */
    public void onSelectClick() {
        choiceModeActive = true;
        galleryAdapter.enableChoiceMode();
        refreshUi();
    }

    public void onDeselectAllClick() {
        galleryAdapter.deselectAll();
    }

    /**
     * An inner task, so its callbacks use the fragment's views and methods directly. Cancelling it
     * in onDestroyView keeps its delivery step from running against cleared views.
     */
    class LoadGalleryTask extends AsyncTask<Void, Void, List<GalleryItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list and its empty view are both hidden during loading, so only the loading
            // state is visible until deliverItems hands over the items.
            showLoading(true);
            mGalleryItemList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }

        /**
         * Sorts by time, descending: an item with time 200 comes before one with 100. Equal times
         * return 0, and because Collections.sort is stable, those items keep the order they were
         * added in.
         */
        private Comparator timeComparator = new Comparator<GalleryItem>() {
            public int compare(GalleryItem g1, GalleryItem g2) {
                return g1.getTime() > g2.getTime() ? -1 : (g1.getTime() < g2.getTime() ? 1 : 0);
            }
        };

        /**
         * Runs off the main thread. Without scoped storage, recorded files found by
         * GalleryCollector are first saved into the media gallery so the queries below include
         * them. The returned list is built only from the two gallery queries, images added before
         * videos, then sorted by time.
         */
        protected List<GalleryItem> doInBackground(Void... voids) {
            //Save recorded files to gallery if device doesn't support scoped storage
            if (!(AndroidFrameworkUtils.isScopedStorageEnabled() && AndroidFrameworkUtils.supportScopedStorage())) {
                List<GalleryItem> items = new ArrayList<>();
                List<GalleryItem> videos = GalleryCollector.getRecordedVideos();
                List<GalleryItem> photos = GalleryCollector.getSavedPhotos();
                Log.d(TAG, "Fetch recorded file, videos: " + videos.size() + ", photos: " + photos.size());

                items.addAll(videos);
                items.addAll(photos);

                //save recorded video to gallery
                for (GalleryItem itemVideo : videos) {
                    File video = new File(itemVideo.getFilePath());
                    AndroidFrameworkUtils.saveVideoToGallery(video);
                }

                //save recorded photo to gallery
                for (GalleryItem itemPhoto : photos) {
                    File photo = new File(itemPhoto.getFilePath());
                    AndroidFrameworkUtils.saveImageToGallery(photo);
                }
            }

            List<GalleryItem> galleryItems = new ArrayList<>();
            List<GalleryItem> galleryImages = AndroidFrameworkUtils.queryImageInGallery(AppApplication.getAppContext());
            List<GalleryItem> galleryVideos = AndroidFrameworkUtils.queryVideoInGallery(AppApplication.getAppContext());
            Log.d(TAG, "Fetch gallery file, videos: " + galleryVideos.size() + ", photos: " + galleryImages.size());

            galleryItems.addAll(galleryImages);
            galleryItems.addAll(galleryVideos);

            Collections.sort(galleryItems, timeComparator);

            return galleryItems;
        }

        @Override
        protected void onPostExecute(List<GalleryItem> list) {
            deliverItems(list);
        }

        /**
         * Runs on the main thread as part of onPostExecute, which AsyncTask skips for a cancelled
         * task. It clears the loading state and passes the list to the adapter, whose notification
         * then refreshes the UI.
         */
        protected void deliverItems(List<GalleryItem> list) {
            super.onPostExecute(list);
            showLoading(false);
            applyGalleryItems(list);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_STORAGE_PERMISSION_REQUEST_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 21");
            // Only the first grant result decides. An empty result array, which the system sends
            // when the request is interrupted, counts as a denial.
            boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                //permission has been granted
                startLoadTask();
            } else {
                Log.d(TAG, "Video Browser, storage permission denied, can't fetch video gallery");
                // After a denial, a false from canShowStoragePermissionRequest is read as never
                // ask again. Only then is the settings dialog shown; an ordinary denial leaves the
                // gallery unloaded until the next initView.
                boolean userDeniedWithNeverAskAgain = !AndroidFrameworkUtils.canShowStoragePermissionRequest(this);

                if (userDeniedWithNeverAskAgain) {
                    Log.d(TAG, "Use has denied Storage with Don't Ask Again option, need to show explanation dialog");
                    showStoragePermissionDialog();
                }
            }

        }
    }
}
