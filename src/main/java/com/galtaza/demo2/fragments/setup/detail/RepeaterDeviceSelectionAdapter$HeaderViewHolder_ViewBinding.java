/*
 * Finds the header row's title text view by id inside the row's view and stores it on the header
 * holder, and unbind clears that reference so the holder no longer points at the view.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RepeaterDeviceSelectionAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private RepeaterDeviceSelectionAdapter.HeaderViewHolder target;

  @UiThread
  public RepeaterDeviceSelectionAdapter$HeaderViewHolder_ViewBinding(
      RepeaterDeviceSelectionAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.mHeaderTitleText = Utils.findRequiredViewAsType(source, R.id.text_header_title, "field 'mHeaderTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeaterDeviceSelectionAdapter.HeaderViewHolder target = this.target;
    // The first unbind nulls the stored target, so a second call stops here with an exception
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderTitleText = null;
  }
}
