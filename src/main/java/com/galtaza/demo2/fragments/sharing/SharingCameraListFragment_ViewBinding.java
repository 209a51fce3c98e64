/*
 * Looks up the sharing_list RecyclerView in the given root view, stores it in the fragment's
 * mRecyclerView, and clears that field on unbind. Butter Knife's findRequiredViewAsType throws
 * when the id is missing or the view is not a RecyclerView.
 */
package com.galtaza.demo2.fragments.sharing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SharingCameraListFragment_ViewBinding implements Unbinder {
  private SharingCameraListFragment target;

  @UiThread
  public SharingCameraListFragment_ViewBinding(SharingCameraListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.sharing_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharingCameraListFragment target = this.target;
    // Unbinding twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
