/*
 * Shows gallery files as a list of rows with a thumbnail, camera name and date. It supports a
 * choice mode in which taps toggle per-item selection instead of opening the item. Outside choice
 * mode, a tap goes to the listener as a video play or photo open request, depending on the item's
 * type. Selection is stored on the GalleryItem objects themselves, so the select, count and delete
 * methods read and write the same flags that onBindViewHolder shows. Deleting removes the selected
 * files from storage and from the list, then reports a count to the listener.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GalleryBrowserAdapter extends RecyclerView.Adapter<VideoItemViewHolder> {

    public interface GalleryBrowserListener {
        void onVideoPlayClick(String cameraName, String filePath);
        void onPhotoClick(String cameraName, String filePath);

        /**
         * Receives the sum of the positive counts returned by the URI deletion helpers, which can
         * differ from the number of items removed from the list.
         */
        void onGalleryItemDeleted(int deletedItemCount);
    }

    private List<GalleryItem> galleryItems = new ArrayList<>();
    /**
     * While true, item taps toggle selection and selected items show the selection overlay.
     */
    private boolean choiceModeEnabled = false;
    private GalleryBrowserListener galleryBrowserListener;
    private RequestManager requestManager;

    public void setGalleryItems(List<GalleryItem> galleryItems) {
        // The old list is always emptied; a null or empty argument leaves the adapter empty rather
        // than keeping stale items.
        this.galleryItems.clear();

        if (galleryItems != null && galleryItems.size() > 0) {
            // Copying the argument keeps later additions or removals in the caller's list from
            // reaching the adapter without a notify.
            this.galleryItems = new ArrayList<>(galleryItems);
        }

        notifyDataSetChanged();
    }

    public void setGlideRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void onBindViewHolder(VideoItemViewHolder holder, final int position) {
        final GalleryItem galleryItem = galleryItems.get(position);

        holder.cameraNameText.setText(galleryItem.getCameraName());
        holder.eventTimeText.setText(galleryItem.getFormattedDate());

        File file = new File(galleryItem.getFilePath());
        Glide.get(AppApplication.getAppContext()).getBitmapPool();

        // Glide's frame() takes microseconds, so for a video the thumbnail is the frame at
        // 6,000,000 µs, six seconds in.
        RequestOptions options = new RequestOptions().frame(6000000);

        // requestManager has no default, so setGlideRequestManager must be called before any item
        // is bound.
        requestManager.asBitmap()
                .load(file)
                .apply(options)
                .into(holder.snapshotImg);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In choice mode a tap flips the item's selection and rebinds only that row so its
                // overlay updates.
                if (choiceModeEnabled) {
                    galleryItem.setSelected(!galleryItem.isSelected());

                    notifyItemChanged(position);
                } else if (galleryBrowserListener != null) {
                    if (galleryItem.isVideo()) {
                        galleryBrowserListener.onVideoPlayClick(galleryItem.getCameraName(), galleryItem.getFilePath());
                    } else {
                        galleryBrowserListener.onPhotoClick(galleryItem.getCameraName(), galleryItem.getFilePath());
                    }
                }
            }
        });

        if (galleryItem.isVideo()) {
            holder.playImg.setVisibility(View.VISIBLE);
        } else {
            holder.playImg.setVisibility(View.GONE);
        }

        if (choiceModeEnabled) {
            // The overlay is visible only when choice mode is on and the item is selected; with
            // choice mode off it stays hidden even for items still flagged as selected.
            holder.selectedView.setVisibility(galleryItem.isSelected() ? View.VISIBLE : View.GONE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
    }

    @Override
    public VideoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_browser_item_layout, parent, false);
        return new VideoItemViewHolder(view);
    }

    public void setGalleryBrowserListener(GalleryBrowserListener galleryBrowserListener) {
        this.galleryBrowserListener = galleryBrowserListener;
    }

    public boolean isChoiceModeEnable() {
        return choiceModeEnabled;
    }

    public void enableChoiceMode() {
        this.choiceModeEnabled = true;
        this.notifyDataSetChanged();
    }

    public void disableChoiceMode() {
        this.choiceModeEnabled = false;
        this.notifyDataSetChanged();
    }

    /**
     * An empty list counts as all selected, so this returns true when there are no items.
     */
    public boolean isSelectedAll() {
        boolean allSelected = true;

        for (GalleryItem item : galleryItems) {
            if (!item.isSelected()) {
                allSelected = false;
                break;
            }
        }

        return allSelected;
    }

    /**
     * Stops at the first selected item and returns false for an empty list.
     */
    public boolean hasItemSelected() {
        boolean orOneItemSelected = false;

        for (GalleryItem item : galleryItems) {
            if (item.isSelected()) {
                orOneItemSelected = true;
                break;
            }
        }

        return orOneItemSelected;
    }

    public int getSelectedItemCount() {
        int itemCount = 0;

        if (galleryItems != null && galleryItems.size() > 0) {
            for (GalleryItem item : galleryItems) {
                if (item.isSelected()) {
                    itemCount++;
                }
            }
        }

        return itemCount;
    }

    public List<GalleryItem> getSelectedItems() {
        List<GalleryItem> selectedItems = new ArrayList<>();

        if (galleryItems != null && galleryItems.size() > 0) {
            for (GalleryItem item : galleryItems) {
                if (item.isSelected()) {
                    selectedItems.add(item);
                }
            }
        }

        return selectedItems;
    }

    public void selectAll() {
        for (GalleryItem item : galleryItems) {
            item.setSelected(true);
        }

        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (GalleryItem item : galleryItems) {
            item.setSelected(false);
        }

        notifyDataSetChanged();
    }

    public void deleteSelectedItems() {
        // An explicit iterator lets selected items be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<GalleryItem> itemIterator = galleryItems.iterator();
        int totalDeletedCount = 0;

        while (itemIterator.hasNext()) {
            GalleryItem item = itemIterator.next();
            if (item.isSelected()) {
                File file = new File(item.getFilePath());

                if (file.exists()) {
                    boolean isFileDeleted = file.delete();

                    Log.d("VideoBrowserAdapter", "Delete gallery item: " + item.getFilePath() + ", success? " + isFileDeleted);
                }

                int deletedUriCount = 0;
                if (item.isVideo()) {
                    deletedUriCount = AndroidFrameworkUtils.deleteVideoUri(item.getFileName(), item.getFilePath());
                } else {
                    deletedUriCount = AndroidFrameworkUtils.deleteImageUri(item.getFileName(), item.getFilePath());
                }

                if (deletedUriCount <= 0) {
                    Log.d("VideoBrowserAdapter", "deleteSelectedItems failed, fileName: " + item.getFileName() + ", filePath: " + item.getFilePath() + ", deletedCount: " + deletedUriCount);
                }

                // The item leaves the list even when the file delete or the URI delete failed. For
                // example, three selected items whose helpers return 1, 0 and 1 are all removed,
                // and the listener is told 2.
                itemIterator.remove();

                if (deletedUriCount > 0) {
                    totalDeletedCount += deletedUriCount;
                }
            }
        }

        // One full refresh covers all removals. The listener is called even when nothing was
        // selected, and then receives a count of 0.
        notifyDataSetChanged();

        if (galleryBrowserListener != null) {
            galleryBrowserListener.onGalleryItemDeleted(totalDeletedCount);
        }
    }

    @Override
    public int getItemCount() {
        return galleryItems.size();
    }
}
