/*
 * Looks up the fragment's required views in the given source, stores them in its package-visible
 * fields and attaches debounced click listeners that call onShareClick and onDeleteClick. bind
 * only creates an InnerUnbinder, whose constructor does every lookup and listener setup. Its
 * unbind later clears the same fields and listeners, so bind must come before unbind, and unbind
 * succeeds only once.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtaza.demo2.R;

public class VideoBrowserOfflineFragment$$ViewBinder<T extends VideoBrowserOfflineFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the two clicked views so that unbind can remove exactly the listeners
   * attached here.
   */
  protected static class InnerUnbinder<T extends VideoBrowserOfflineFragment> implements Unbinder {
    protected T target;

    private View shareClickView;

    private View deleteClickView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mVideoItemList = finder.findRequiredViewAsType(source, R.id.list_video_items, "field 'mVideoItemList'", VideoBrowserRecyclerView.class);
      target.mEmptyView = finder.findRequiredView(source, R.id.layout_empty_gallery, "field 'mEmptyView'");
      target.mMenuBottomBar = finder.findRequiredView(source, R.id.menu_gallery_bottom, "field 'mMenuBottomBar'");
      // One lookup serves both the field and the click listener, so the description string names
      // both uses.
      view = finder.findRequiredView(source, R.id.img_gallery_share, "field 'mShareImg' and method 'onShareClick'");
      target.mShareImg = finder.castView(view, R.id.img_gallery_share, "field 'mShareImg'");
      shareClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShareClick();
        }
      });
      view = finder.findRequiredView(source, R.id.img_gallery_delete, "field 'mDeleteImg' and method 'onDeleteClick'");
      target.mDeleteImg = finder.castView(view, R.id.img_gallery_delete, "field 'mDeleteImg'");
      deleteClickView = view;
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
      // A second unbind call finds target already nulled and fails here instead of touching
      // cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mVideoItemList = null;
      target.mEmptyView = null;
      target.mMenuBottomBar = null;
      target.mShareImg = null;
      target.mDeleteImg = null;

      shareClickView.setOnClickListener(null);
      shareClickView = null;
      deleteClickView.setOnClickListener(null);
      deleteClickView = null;

      // Target is cleared last because it is the flag the check at the top reads.
      this.target = null;
    }
  }
}
