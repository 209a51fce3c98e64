/*
 * Wires VideoBrowserFragment's views to its fields and its share and delete buttons to
 * onShareClick and onDeleteClick, using ButterKnife's lookup helpers on the fragment's root view.
 * The constructor does all the binding at once and keeps the two clickable views so that unbind
 * can later detach their listeners. unbind empties every bound field, so the constructor must run
 * first and unbind at most once.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

/**
 * Binds the video list, the empty view, the bottom menu and its share and delete buttons (the
 * ButterKnife 8+ form of VideoBrowserFragment$$ViewBinder, which the ButterKnife runtime finds by this name).
 */
public class VideoBrowserFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here means the bindings were already cleared.
   */
  private VideoBrowserFragment target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View viewShare;

  private View viewDelete;

  @UiThread
  public VideoBrowserFragment_ViewBinding(final VideoBrowserFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is not under source, and the quoted text names the field in
    // that error; findRequiredViewAsType and castView also fail when the view is of another type.
    target.mVideoItemList = Utils.findRequiredViewAsType(source, R.id.list_video_items, "field 'mVideoItemList'", VideoBrowserRecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty_gallery, "field 'mEmptyView'");
    target.mMenuBottomBar = Utils.findRequiredView(source, R.id.menu_gallery_bottom, "field 'mMenuBottomBar'");
    view = Utils.findRequiredView(source, R.id.img_gallery_share, "field 'mShareImg' and method 'onShareClick'");
    target.mShareImg = Utils.castView(view, R.id.img_gallery_share, "field 'mShareImg'", ImageView.class);
    viewShare = view;
    // The debouncing listener ignores further taps until the main thread has moved past the first,
    // so a quick double tap calls onShareClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_gallery_delete, "field 'mDeleteImg' and method 'onDeleteClick'");
    target.mDeleteImg = Utils.castView(view, R.id.img_gallery_delete, "field 'mDeleteImg'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoBrowserFragment target = this.target;
    // A second unbind fails here instead of running against fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoItemList = null;
    target.mEmptyView = null;
    target.mMenuBottomBar = null;
    target.mShareImg = null;
    target.mDeleteImg = null;

    // The anonymous listeners capture the fragment, so clearing them stops these views from
    // keeping it reachable after unbind.
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
