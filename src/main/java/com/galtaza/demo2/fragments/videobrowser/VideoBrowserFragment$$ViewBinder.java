/*
 * Connects a VideoBrowserFragment to its layout: bind creates an InnerUnbinder whose constructor
 * looks up the list, empty view, bottom bar, share and delete images in the given source, stores
 * them in the fragment's fields, and wires the share and delete images to onShareClick and
 * onDeleteClick. unbind reverses this, clearing the fields and click listeners so the fragment no
 * longer holds the views.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtaza.demo2.R;

public class VideoBrowserFragment$$ViewBinder<T extends VideoBrowserFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VideoBrowserFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener from the same view.
     */
    private View shareView;

    private View deleteView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required, so a layout missing one of these ids fails here instead of
      // leaving a null field.
      target.mVideoItemList = finder.findRequiredViewAsType(source, R.id.list_video_items, "field 'mVideoItemList'", VideoBrowserRecyclerView.class);
      target.mEmptyView = finder.findRequiredView(source, R.id.layout_empty_gallery, "field 'mEmptyView'");
      target.mMenuBottomBar = finder.findRequiredView(source, R.id.menu_gallery_bottom, "field 'mMenuBottomBar'");
      view = finder.findRequiredView(source, R.id.img_gallery_share, "field 'mShareImg' and method 'onShareClick'");
      target.mShareImg = (ImageView) finder.castView(view, R.id.img_gallery_share, "field 'mShareImg'");
      shareView = view;
      // The debouncing listener drops further clicks until it re-enables itself, so a rapid double
      // tap calls onShareClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShareClick();
        }
      });
      view = finder.findRequiredView(source, R.id.img_gallery_delete, "field 'mDeleteImg' and method 'onDeleteClick'");
      target.mDeleteImg = (ImageView) finder.castView(view, R.id.img_gallery_delete, "field 'mDeleteImg'");
      deleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDeleteClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mVideoItemList = null;
      target.mEmptyView = null;
      target.mMenuBottomBar = null;
      target.mShareImg = null;
      target.mDeleteImg = null;

      shareView.setOnClickListener(null);
      shareView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;

      this.target = null;
    }
  }
}
