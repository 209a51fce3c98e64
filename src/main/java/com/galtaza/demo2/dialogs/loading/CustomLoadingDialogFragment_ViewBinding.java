/*
 * Connects CustomLoadingDialogFragment's tvContent field to the layout's TextView for ButterKnife
 * and clears it again on unbind.
 */
package com.galtaza.demo2.dialogs.loading;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CustomLoadingDialogFragment_ViewBinding implements Unbinder {
  private CustomLoadingDialogFragment target;

  @UiThread
  public CustomLoadingDialogFragment_ViewBinding(CustomLoadingDialogFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView; the quoted name appears in that error.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomLoadingDialogFragment target = this.target;
    // A second unbind fails here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
