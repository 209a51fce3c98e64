/*
 * Binds one event row of the timeline inside a swipe layout that reveals a delete button.
 * bindEvent formats the event time, wires row click, long click and delete taps to an optional
 * OnItemClickListener, and swaps in the swipe listener stored by setSwipeListener. The click
 * handlers read the listener field at tap time, so it can be set before or after binding. The
 * swipe listener, by contrast, takes effect only on the next bindEvent.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

public class DeviceEventItemViewHolder extends DeviceEventViewHolder {
    protected RequestManager mGlideRequestManager;

    @BindView(R.id.imageview_event_item)
    public ImageView mImageView;
    @BindView(R.id.imageview_event_item_play)
    public ImageView mPlayImageView;
    @BindView(R.id.img_event_video_location)
    public ImageView mVideoLocationImg;
    @BindView(R.id.text_snapshot_not_uploaded)
    public TextView mSnapshotNotUploadedText;

    @BindView(R.id.img_event_share_video)
    public ImageView mShareVideoImg;
    @BindView(R.id.memory_container)
    public RelativeLayout locationContainer;
    @BindView(R.id.textview_event_item_time)
    public TextView mTimeTextView;
    @BindView(R.id.textview_event_item_name)
    public TextView mNameTextView;
    @BindView(R.id.textview_event_item_type)
    public TextView mTypeTextView;
    @BindView(R.id.vChecked)
    public ViewGroup mCheckedView;
    @BindView(R.id.txt_delete_event)
    public TextView mDeleteBtn;
    @BindView(R.id.swipe_layout)
    public SwipeLayout mSwipeLayout;

    protected SimpleSwipeListener mSwipeListener;
    private SimpleSwipeListener mAddedSwipeListener;

    public DeviceEventItemViewHolder(View itemView, RequestManager glideRequestManager) {
        super(itemView);
        // Views must be bound before the swipe layout below is configured, since mSwipeLayout is
        // null until then.
        ButterKnife.bind(this, itemView);
        mGlideRequestManager = glideRequestManager;


        // Drag distance, right swipe and the LayDown show mode are set once per holder here, not
        // on each bind, and carry over to every event the holder later shows.
        mSwipeLayout.setDragDistance(200);
        mSwipeLayout.setRightSwipeEnabled(true);
        mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
    }

    @Override
    public void bindEvent(TimelineEvent event) {
        // Splits the 12-hour time on its space into two lines, e.g. "09:05 PM" becomes "09:05"
        // over "PM". If the formatted text is null, empty or does not split into exactly two
        // parts, the original string is shown as is.
        String time = CalendarUtils.showDateWithStringFormat(event.getCreatedDate(), "hh:mm a");
        String timeLines = "";
        if (time != null && !time.isEmpty()) {
            String[] timeArray = time.split(" ");
            if (timeArray != null && timeArray.length == 2) {
                timeLines = timeArray[0] + "\n" + timeArray[1];
            }
        }

        if (timeLines.isEmpty()) {
            mTimeTextView.setText(time);
        } else {
            mTimeTextView.setText(timeLines);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick();
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    return mItemClickListener.onItemLongClick();
                }
                // With no listener, the long click is still reported as consumed.
                return true;
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onDeleteClick();
                }
            }
        });

        // Uses whatever setSwipeListener stored before this bind, replacing the one added by the
        // previous bind; if it was never set, none is added.
        if (mAddedSwipeListener != null) {
            mSwipeLayout.removeSwipeListener(mAddedSwipeListener);
        }
        mAddedSwipeListener = mSwipeListener;
        if (mSwipeListener != null) {
            mSwipeLayout.addSwipeListener(mSwipeListener);
        }
    }

    /**
     * Collapses an opened swipe back over the row.
     */
    public void closeSwipe() {
        mSwipeLayout.close(true, false);
    }

    /**
     * Shared by all three row handlers set in bindEvent; when it is null, those taps do nothing.
     */
    protected OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick();

        boolean onItemLongClick();

        void onPlayClick();

        void onShareClick(String videoFilePath, String snapshotFilePath);

        void onDeleteClick();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * GONE removes the check overlay from the layout entirely when the row is unselected.
     */
    public void setSelected(boolean checked) {
        mCheckedView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stored here; bindEvent is what attaches it to the swipe layout and detaches the
     * previous one.
     */
    public void setSwipeListener(SimpleSwipeListener swipeListener) {
        this.mSwipeListener = swipeListener;
    }

}
