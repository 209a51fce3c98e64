/*
 * Feeds a RecyclerView with device events, where each row is a swipeable item showing a thumbnail,
 * an event label and a time, with a delete action behind the swipe. setItems replaces the whole
 * list, and updateItem merges one event into it by refreshing a matching row or inserting the
 * event at the top. onBindViewHolder decides how the thumbnail behaves from the event's data
 * entries and sends row taps to the OnClickItemListener. It calls the OnScrollListener whenever
 * the last row is bound, and every callback is skipped while its listener is unset.
 */
package com.galtaza.demo2.views.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.DeviceEventData;
import com.galtaza.demo2.push.PushConstant;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.List;

public class DeviceTimelineListAdapter extends RecyclerSwipeAdapter<DeviceTimelineListAdapter.ItemViewHolder> {
    private RequestManager requestManager;
    /**
     * Never null: it starts empty and setItems ignores a null list.
     */
    private List<DeviceEvent> events;
    private OnClickItemListener itemListener;
    private OnScrollListener scrollListener;

    final int viewTypeOne = 1;
    final int viewTypeTwo = 2;
    final int viewTypeThree = 3;
    final int viewTypeFour = 4;

    final int modeOne = 1;
    final int modeTwo = 2;

    public DeviceTimelineListAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
        events = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later insertions by updateItem go into
     * that same list. A null argument leaves the current rows unchanged.
     */
    public void setItems(List<DeviceEvent> events) {
        if (events == null) {
            return;
        }

        this.events = events;
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        this.itemListener = listener;
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageview_device_timeline_item)
        ImageView mImageView;

        @BindView(R.id.textview_device_timeline_type)
        TextView mTypeTextView;

        @BindView(R.id.textview_device_timeline_time)
        TextView mTimeTextView;

        @BindView(R.id.ic_play)
        ImageView mIconPlay;

        @BindView(R.id.img_video_location)
        ImageView mVideoLocationImg;

        @BindView(R.id.txt_delete_event)
        TextView mDeleteBtn;

        @BindView(R.id.swipe_layout)
        SwipeLayout mSwipeLayout;

        @BindView(R.id.item1)
        RelativeLayout item;



        ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Matches events by id. For a known id, only the snapshot and data are copied onto the stored
     * event, its row is refreshed and false is returned; otherwise the event is added at index 0
     * and true is returned. Example: with ids [7, 5], an event with id 5 updates row 1 and returns
     * false, while id 9 gives [9, 7, 5] and returns true.
     */
    public boolean updateItem(DeviceEvent event) {

        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                DeviceEvent item = events.get(i);

                if (item.getId().equals(event.getId())) {
                    item.setSnapshot(event.getSnapshot());
                    item.setData(event.getData());

                    notifyItemChanged(i);

                    Log.d("TimelineListAdapter", "Update index: " + i + ", snapshot: " + item.getSnapshot() + ", data: " + (item.getData() == null? false:true));

                    return false;
                }
            }

            // A new event goes to the top, which shifts every existing position down by one.
            events.add(0, event);
            notifyItemInserted(0);
        }

        return true;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final DeviceEvent event = events.get(position);
        int imageResDefault = LayoutUtils.getEventBackgroundResourceDefault(event.getDeviceId());

        boolean needRotate = DeviceCap.hasVideoRotation(event.getDeviceId());
        // Thumbnails are fitted to three quarters of the device width, for example 810 for a width
        // of 1080.
        int itemWidth = AndroidApplication.getDeviceSize().x*3/4;
        holder.mTypeTextView.setText(PushConstant.getLabelEventId(event.getEventType()));

        // With no data entries, the row shows only the default image and hides both the play icon
        // and the storage icon.
        if(event.getData() == null || event.getData().isEmpty()) {
            holder.mIconPlay.setVisibility(View.GONE);

            AppUtils.loadImageRectFit(requestManager, imageResDefault, holder.mImageView, itemWidth);

            // An empty listener replaces any listener left on a recycled row, so tapping the image
            // does nothing here.
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.mVideoLocationImg.setVisibility(View.GONE);
        } else {
            // Only the first entry with file type 2 is used, because the loop breaks as soon as it
            // finds one.
            boolean videoFound = false;
            for(DeviceEventData eventData: event.getData()) {
                // file type 2 is a video
                if(eventData.getFileType() == 2) {
                    // thumbnail
                    AppUtils.loadImageRectFitRotate(requestManager, event.getSnapshot(), imageResDefault, holder.mImageView, itemWidth, needRotate);

                    // play icon
                    holder.mIconPlay.setVisibility(View.VISIBLE);
                    // The tap passes this exact data entry, the one chosen by the loop, along with
                    // the event.
                    holder.mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(itemListener == null)
                                return;
                            itemListener.onClickPlayButton(event, eventData);
                        }
                    });

                    // storage id 0 is the SD card, anything else the cloud
                    if(eventData.getStorageId() == 0) {
                        holder.mVideoLocationImg.setImageResource(R.drawable.ic_camera_menu_card);
                    } else {
                        holder.mVideoLocationImg.setImageResource(R.drawable.ic_camera_menu_cloud);
                    }

                    holder.mVideoLocationImg.setVisibility(View.VISIBLE);
                    videoFound = true;
                    break;
                }
            }

            // If data exists but holds no video, the row shows the snapshot, and a tap opens the
            // event through onClickTimeline.
            if (!videoFound) { //only snapshot
                holder.mVideoLocationImg.setVisibility(View.GONE);
                holder.mIconPlay.setVisibility(View.GONE);
                AppUtils.loadImageRectFitRotate(requestManager, event.getSnapshot(), imageResDefault, holder.mImageView, itemWidth, needRotate);

                holder.mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemListener == null)
                            return;
                        itemListener.onClickTimeline(event);
                    }
                });
            }
        }

        // The image is hidden only when there is no snapshot and the event type is neither "1" nor
        // "6", and a null type counts as another type. Example: a null snapshot with type "3"
        // hides the image, while type "6" keeps it visible.
        if(event.getSnapshot() == null &&
                (event.getEventType() == null || (!event.getEventType().equals("1") && !event.getEventType().equals("6")))) {
            holder.mImageView.setVisibility(View.GONE);
        } else {
            holder.mImageView.setVisibility(View.VISIBLE);
        }

        // Converts the creation time into a 12 hour clock with an am/pm marker.
        String time = CalendarUtils.changeDateStringFormat(event.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a");
        String displayTime = "";
        if (time != null && !time.isEmpty()) {
            // Example: "09:05 PM" splits into two parts and is shown as "09:05" above "PM". Any
            // other shape falls back to the converted string as it is.
            String[] parts = time.split(" ");
            if (parts != null && parts.length == 2) {
                displayTime = parts[0] + "\n" + parts[1];
            }
        }

        if (displayTime.isEmpty()) {
            holder.mTimeTextView.setText(time);
        } else {
            holder.mTimeTextView.setText(displayTime);
        }

        // This fires each time the last row is bound, so it can fire more than once for the same
        // end of the list.
        if(position == (events.size() - 1)) {
            if(scrollListener != null)
                scrollListener.onReachBottom();
        }

        // The listener captures this row's event and replaces the one left from a recycled row.
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemListener == null)
                    return;

                itemListener.onDeleteEventClicked(event);

            }
        });
        // A recycled row is closed when it is rebound, so it does not keep the open swipe state of
        // the event it showed before.
        holder.mSwipeLayout.close(true);
        holder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        holder.mSwipeLayout.setDragDistance(200);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout. attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_timeline, parent, false);

       return new ItemViewHolder(view);
    }

    public interface OnClickItemListener {
        void onClickTimeline(DeviceEvent event);

        void onClickPlayButton(DeviceEvent event, DeviceEventData data);

        void onDeleteEventClicked(DeviceEvent event);
    }

    public interface OnScrollListener {
        void onReachBottom();
    }

    /**
     * Returns the same id for every position, since all rows use one layout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
