/*
 * Binds the views of a timeline row holder to their layout ids and clears them again. The
 * constructor looks up each view in the inflated row and stores it in the matching holder field.
 * unbind nulls the same fields and works only once for each binding object.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.daimajia.swipe.SwipeLayout;

public class DeviceTimelineListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object fills; set to null once unbind has run.
   */
  private DeviceTimelineListAdapter.ItemViewHolder target;

  @UiThread
  public DeviceTimelineListAdapter$ItemViewHolder_ViewBinding(
      DeviceTimelineListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing from source or
    // the view has another type, so the row layout must contain all eight ids.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageview_device_timeline_item, "field 'mImageView'", ImageView.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_timeline_type, "field 'mTypeTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_timeline_time, "field 'mTimeTextView'", TextView.class);
    target.mIconPlay = Utils.findRequiredViewAsType(source, R.id.ic_play, "field 'mIconPlay'", ImageView.class);
    target.mVideoLocationImg = Utils.findRequiredViewAsType(source, R.id.img_video_location, "field 'mVideoLocationImg'", ImageView.class);
    target.mDeleteBtn = Utils.findRequiredViewAsType(source, R.id.txt_delete_event, "field 'mDeleteBtn'", TextView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeLayout.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.item1, "field 'item'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceTimelineListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a second call to unbind hits the
    // exception above.
    this.target = null;

    target.mImageView = null;
    target.mTypeTextView = null;
    target.mTimeTextView = null;
    target.mIconPlay = null;
    target.mVideoLocationImg = null;
    target.mDeleteBtn = null;
    target.mSwipeLayout = null;
    target.item = null;
  }
}
