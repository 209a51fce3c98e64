/*
 * Swipeable event row. ButterKnife fills the bound views in the constructor, the swipe layout is
 * configured next, and callers use closeSwipe to reset the swipe and setSelected to toggle the
 * mCheckedView overlay.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.daimajia.swipe.SwipeLayout;

public class MainEventViewHolder extends MainEventAbstractViewHolder {

  @BindView(R.id.imageview_event_item)
  public ImageView mImageView;

  @BindView(R.id.imageview_event_item_play)
  public ImageView mPlayImageView;

  @BindView(R.id.img_event_video_location)
  public ImageView mVideoLocationImg;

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

  @BindView(R.id.text_snapshot_not_uploaded)
  public TextView mSnapshotNotUploadedText;

  public MainEventViewHolder(View itemView) {
    super(itemView);
    // Must come before the swipe setup below, which dereferences mSwipeLayout.
    ButterKnife.bind(this, itemView);

    mSwipeLayout.setDragDistance(200);
    mSwipeLayout.setRightSwipeEnabled(true); //right to left
    mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
  }

  public void closeSwipe(){
    // Closes a revealed swipe area.
    mSwipeLayout.close(true, false);
  }

  /**
   * GONE rather than INVISIBLE, so an unselected row leaves no space for the overlay.
   */
  public void setSelected(boolean selected) {
    mCheckedView.setVisibility(selected ? View.VISIBLE : View.GONE);
  }
}
