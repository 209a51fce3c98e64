/*
 * Connects each view field of a VideoItemViewHolder to its view in the item layout and disconnects
 * them again. The constructor looks up all six views by id. unbind nulls those fields and the
 * stored target, so neither object keeps references to the item views.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class VideoItemViewHolder_ViewBinding implements Unbinder {
  private VideoItemViewHolder target;

  @UiThread
  public VideoItemViewHolder_ViewBinding(VideoItemViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of the wrong class for the typed lookups,
    // throws, and the error names the quoted field.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.cameraNameText = Utils.findRequiredViewAsType(source, R.id.cameraNameTextView, "field 'cameraNameText'", TextView.class);
    target.eventTimeText = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'eventTimeText'", TextView.class);
    target.selectedView = Utils.findRequiredView(source, R.id.layout_video_selected, "field 'selectedView'");
    target.snapshotImg = Utils.findRequiredViewAsType(source, R.id.snapshotImageView, "field 'snapshotImg'", ImageView.class);
    target.playImg = Utils.findRequiredViewAsType(source, R.id.playImageView, "field 'playImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind fails at the check above instead of running
    // again.
    this.target = null;

    target.rootView = null;
    target.cameraNameText = null;
    target.eventTimeText = null;
    target.selectedView = null;
    target.snapshotImg = null;
    target.playImg = null;
  }
}
