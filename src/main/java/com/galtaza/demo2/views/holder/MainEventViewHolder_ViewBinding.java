/*
 * Looks up the twelve views of a MainEventViewHolder by id under the source view and assigns them
 * to its public fields, then clears all twelve on unbind. Each lookup throws if the id is absent
 * or the view is not of the stated class, so the layout and the field types must agree. The
 * constructor runs on the UI thread.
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

public class MainEventViewHolder_ViewBinding implements Unbinder {
  /**
   * Bound holder; null after unbind.
   */
  private MainEventViewHolder target;

  @UiThread
  public MainEventViewHolder_ViewBinding(MainEventViewHolder target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageview_event_item, "field 'mImageView'", ImageView.class);
    target.mPlayImageView = Utils.findRequiredViewAsType(source, R.id.imageview_event_item_play, "field 'mPlayImageView'", ImageView.class);
    target.mVideoLocationImg = Utils.findRequiredViewAsType(source, R.id.img_event_video_location, "field 'mVideoLocationImg'", ImageView.class);
    target.mShareVideoImg = Utils.findRequiredViewAsType(source, R.id.img_event_share_video, "field 'mShareVideoImg'", ImageView.class);
    target.locationContainer = Utils.findRequiredViewAsType(source, R.id.memory_container, "field 'locationContainer'", RelativeLayout.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.textview_event_item_time, "field 'mTimeTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_event_item_name, "field 'mNameTextView'", TextView.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.textview_event_item_type, "field 'mTypeTextView'", TextView.class);
    // mCheckedView only needs to be a ViewGroup, so any layout type at vChecked passes.
    target.mCheckedView = Utils.findRequiredViewAsType(source, R.id.vChecked, "field 'mCheckedView'", ViewGroup.class);
    target.mDeleteBtn = Utils.findRequiredViewAsType(source, R.id.txt_delete_event, "field 'mDeleteBtn'", TextView.class);
    // Must be a SwipeLayout, since the holder's constructor configures it right after binding.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeLayout.class);
    target.mSnapshotNotUploadedText = Utils.findRequiredViewAsType(source, R.id.text_snapshot_not_uploaded, "field 'mSnapshotNotUploadedText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainEventViewHolder target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, holder code that reads these fields gets null, so it must not run after unbind.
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
