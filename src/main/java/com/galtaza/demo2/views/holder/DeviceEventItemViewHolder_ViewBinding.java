/*
 * Looks up the twelve views of a DeviceEventItemViewHolder by id, each checked against its
 * expected class, and nulls the same twelve fields on unbind. The holder's constructor configures
 * mSwipeLayout right after binding, so that field must be set here before the constructor
 * continues.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.daimajia.swipe.SwipeLayout;

/**
 * Holds the target only until unbind; null afterwards marks the binding as cleared.
 */
public class DeviceEventItemViewHolder_ViewBinding implements Unbinder {
  private DeviceEventItemViewHolder target;

  @UiThread
  public DeviceEventItemViewHolder_ViewBinding(DeviceEventItemViewHolder target, View source) {
    this.target = target;

    // Each call throws IllegalStateException naming the quoted field if the id is missing from
    // source or the view is of another class. So a layout lacking any of these views fails at
    // construction.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageview_event_item, "field 'mImageView'", ImageView.class);
    target.mPlayImageView = Utils.findRequiredViewAsType(source, R.id.imageview_event_item_play, "field 'mPlayImageView'", ImageView.class);
    target.mVideoLocationImg = Utils.findRequiredViewAsType(source, R.id.img_event_video_location, "field 'mVideoLocationImg'", ImageView.class);
    target.mShareVideoImg = Utils.findRequiredViewAsType(source, R.id.img_event_share_video, "field 'mShareVideoImg'", ImageView.class);
    target.locationContainer = Utils.findRequiredViewAsType(source, R.id.memory_container, "field 'locationContainer'", RelativeLayout.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.textview_event_item_time, "field 'mTimeTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_event_item_name, "field 'mNameTextView'", TextView.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.textview_event_item_type, "field 'mTypeTextView'", TextView.class);
    target.mCheckedView = Utils.findRequiredViewAsType(source, R.id.vChecked, "field 'mCheckedView'", ViewGroup.class);
    target.mDeleteBtn = Utils.findRequiredViewAsType(source, R.id.txt_delete_event, "field 'mDeleteBtn'", TextView.class);
    // The view is typed as the library's SwipeLayout, so a plain layout with this id fails the
    // type check.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeLayout.class);
    target.mSnapshotNotUploadedText = Utils.findRequiredViewAsType(source, R.id.text_snapshot_not_uploaded, "field 'mSnapshotNotUploadedText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceEventItemViewHolder target = this.target;
    // Unbinding twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so after this call the binding keeps
    // nothing of the holder.
    this.target = null;

    target.mImageView = null;
    target.mPlayImageView = null;
    target.mVideoLocationImg = null;
    target.mShareVideoImg = null;
    target.locationContainer = null;
    target.mTimeTextView = null;
    target.mNameTextView = null;
    target.mTypeTextView = null;
    target.mCheckedView = null;
    target.mDeleteBtn = null;
    target.mSwipeLayout = null;
    target.mSnapshotNotUploadedText = null;
  }
}
