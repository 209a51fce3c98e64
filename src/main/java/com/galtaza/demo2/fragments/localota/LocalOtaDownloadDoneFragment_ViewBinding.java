/*
 * Binds the done screen's image and button into the fragment's fields and routes Continue clicks
 * to onContinueClick; unbind undoes both and may run only once.
 */
package com.galtaza.demo2.fragments.localota;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LocalOtaDownloadDoneFragment_ViewBinding implements Unbinder {
  private LocalOtaDownloadDoneFragment target;

  private android.view.View continueBtnView;

  @UiThread
  public LocalOtaDownloadDoneFragment_ViewBinding(final LocalOtaDownloadDoneFragment target,
      View source) {
    this.target = target;

    View view;
    target.mDeviceImg = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'mDeviceImg'", ImageView.class);
    // The required lookup fails with the given description if the layout lacks the button; the raw
    // view is kept so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueBtnView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap posts a single navigation
    // event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalOtaDownloadDoneFragment target = this.target;
    // A second unbind call throws here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceImg = null;
    target.mContinueBtn = null;

    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
  }
}
