/*
 * Binds GalleryBrowserFragment's annotated fields and click methods to views in its inflated
 * layout, and unbind reverses that. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type. Clicks on the share and delete images go through debouncing
 * listeners to onShareClick and onDeleteClick. unbind nulls the fragment's view fields, detaches
 * both listeners, and throws if called a second time.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class GalleryBrowserFragment_ViewBinding implements Unbinder {
  private GalleryBrowserFragment target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View shareClickView;

  private View deleteClickView;

  @UiThread
  public GalleryBrowserFragment_ViewBinding(final GalleryBrowserFragment target, View source) {
    this.target = target;

    View view;
    target.mGalleryItemList = Utils.findRequiredViewAsType(source, R.id.list_video_items, "field 'mGalleryItemList'", GalleryBrowserRecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty_gallery, "field 'mEmptyView'");
    target.mMenuBottomBar = Utils.findRequiredView(source, R.id.menu_gallery_bottom, "field 'mMenuBottomBar'");
    view = Utils.findRequiredView(source, R.id.img_gallery_share, "field 'mShareImg' and method 'onShareClick'");
    target.mShareImg = Utils.castView(view, R.id.img_gallery_share, "field 'mShareImg'", ImageView.class);
    shareClickView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // does not share twice or open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_gallery_delete, "field 'mDeleteImg' and method 'onDeleteClick'");
    target.mDeleteImg = Utils.castView(view, R.id.img_gallery_delete, "field 'mDeleteImg'", ImageView.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
    target.mSelectedCountView = Utils.findRequiredViewAsType(source, R.id.text_selected_count, "field 'mSelectedCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryBrowserFragment target = this.target;
    // target also serves as the bound flag: it is cleared first, so any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGalleryItemList = null;
    target.mEmptyView = null;
    target.mMenuBottomBar = null;
    target.mShareImg = null;
    target.mDeleteImg = null;
    target.mSelectedCountView = null;

    shareClickView.setOnClickListener(null);
    shareClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
  }
}
