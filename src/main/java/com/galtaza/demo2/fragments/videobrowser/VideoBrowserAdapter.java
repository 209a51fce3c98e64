/*
 * Shows recorded video files in a RecyclerView, each row with camera name, date and a thumbnail
 * frame loaded through Glide, and supports a choice mode for multi-selection. The adapter owns its
 * list, while selection lives on each VideoItem, so selectAll, deselectAll, the counts and
 * deleteSelectedItems all read the same flags. Outside choice mode a tap forwards camera name and
 * path to the listener for playback; inside it a tap toggles that item's selection. Each change
 * ends in a notify call, which lets a registered data observer refresh the surrounding screen.
 */
package com.galtaza.demo2.fragments.videobrowser;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoBrowserAdapter extends RecyclerView.Adapter<VideoItemViewHolder> {

    public interface VideoBrowserListener {
        void onVideoPlayClick(String cameraName, String videoFilePath);

        void onVideoDeleted(int totalFileDeleted);
    }

    private RequestManager glide;
    private List<VideoItem> videoItems;

    private VideoBrowserListener listener;

    //for selecting and take actions on video items
    private boolean choiceModeEnabled = false;

    /**
     * Starts with an empty list so getItemCount works before any data is set.
     */
    public VideoBrowserAdapter(RequestManager glide) {
        this.glide = glide;
        videoItems = new ArrayList<>();
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; a
     * null or empty argument leaves the adapter empty.
     */
    public void setVideoItems(List<VideoItem> recordedVideoList) {
        videoItems.clear();

        if (recordedVideoList != null && recordedVideoList.size() > 0) {
            videoItems = new ArrayList<VideoItem>(recordedVideoList);
        }

        notifyDataSetChanged();
    }

    public void setVideoBrowserListener(VideoBrowserListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_browser_item_layout, parent, false);

        VideoItemViewHolder videoItemViewHolder = new VideoItemViewHolder(layoutView);

        return videoItemViewHolder;
    }

    @Override
    public void onBindViewHolder(VideoItemViewHolder holder, final int position) {
        final VideoItem videoItem = videoItems.get(position);

        holder.cameraNameText.setText(videoItem.getCameraName());
        holder.eventTimeText.setText(videoItem.getFormattedDate());

        Log.d("VideoBrowserAdapter", "Load video thumbnail: " + videoItem.getFilePath());
        File videoFile = new File(videoItem.getFilePath());
        Glide.get(AppApplication.getAppContext()).getBitmapPool();

        // Glide's frame option is in microseconds, so the thumbnail is the frame at 6,000,000 µs,
        // which is 6 seconds into the video.
        RequestOptions options = new RequestOptions().frame(6 * 1000000);

        glide.asBitmap()
                .load(videoFile)
                .apply(options)
                .into(holder.snapshotImg);

        // Uses the position captured at bind time; notifyItemChanged rebinds just this row so its
        // selection marker updates.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choiceModeEnabled) {
                    Log.i("VideoBrowserAdapter", "Checked change on item " + videoItem.getCameraName() + " " + videoItem.getFormattedDate());
                    videoItem.setSelected(!videoItem.isSelected());

                    notifyItemChanged(position);
                } else {
                    if (VideoBrowserAdapter.this.listener != null) {
                        VideoBrowserAdapter.this.listener.onVideoPlayClick(videoItem.getCameraName(), videoItem.getFilePath());
                    }
                }
            }
        });

        // The marker stays hidden outside choice mode, even for items still flagged as selected.
        if (choiceModeEnabled) {
            holder.selectedView.setVisibility(videoItem.isSelected() ? View.VISIBLE : View.GONE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
    }

    public void enableChoiceMode() {
        choiceModeEnabled = true;
        notifyDataSetChanged();
    }

    public void disableChoiceMode() {
        choiceModeEnabled = false;
        notifyDataSetChanged();
    }

    public boolean isChoiceModeEnable() {
        return choiceModeEnabled;
    }

    //mark all existing video items as selected
    public void selectAll() {
        for (VideoItem videoItem : videoItems) {
            videoItem.setSelected(true);
        }

        notifyDataSetChanged();
    }

    //mark all existing video items as unselected
    public void deselectAll() {
        for (VideoItem videoItem : videoItems) {
            videoItem.setSelected(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list; the fragment checks the selected count first for that
     * reason.
     */
    public boolean isSelectedAll() {
        for (VideoItem videoItem : videoItems) {
            if (!videoItem.isSelected()) {
                return false;
            }
        }

        return true;
    }

    public boolean hasItemSelected() {
        for (VideoItem videoItem : videoItems) {
            if (videoItem.isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts flags one by one; e.g. flags true, false, true give 2.
     */
    public int getSelectedItemCount() {
        int totalSelectedItem = 0;

        if (videoItems != null && videoItems.size() > 0) {
            for (VideoItem videoItem : videoItems) {
                if (videoItem.isSelected()) {
                    totalSelectedItem++;
                }
            }
        }

        return totalSelectedItem;
    }

    public List<VideoItem> getSelectedItems() {
        List<VideoItem> selectedVideoItems = new ArrayList<>();
        if (videoItems != null && videoItems.size() > 0) {
            for (VideoItem videoItem : videoItems) {
                if (videoItem.isSelected()) {
                    selectedVideoItems.add(videoItem);
                }
            }
        }

        return selectedVideoItems;
    }

    //delete list of selected video items
    public void deleteSelectedItems() {
        // Removes selected items through the iterator so the list can change while looping; a file
        // is deleted only if it exists, yet every removed item is counted, so the listener gets
        // the number of items removed, not of files deleted.
        Iterator<VideoItem> videoItemIterator = videoItems.iterator();
        int totalFileDeleted = 0;

        while (videoItemIterator.hasNext()) {
            VideoItem videoItem = videoItemIterator.next();

            if (videoItem.isSelected()) {
                File videoFile = new File(videoItem.getFilePath());
                if (videoFile.exists()) {
                    videoFile.delete();
                }
                videoItemIterator.remove();

                totalFileDeleted += 1;
            }
        }

        // One full refresh after the loop rather than per-row notifications, since positions shift
        // as items are removed.
        notifyDataSetChanged();

        if (listener != null) {
            listener.onVideoDeleted(totalFileDeleted);
        }
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }
}
