/*
 * Binds ScanFragment's mBarcodeView to the view with id dbv_barcode and fails if that view is
 * missing or is not a DecoratedBarcodeView. unbind sets the field back to null and throws if
 * called twice.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanFragment_ViewBinding implements Unbinder {
  private ScanFragment target;

  @UiThread
  public ScanFragment_ViewBinding(ScanFragment target, View source) {
    this.target = target;

    target.mBarcodeView = Utils.findRequiredViewAsType(source, R.id.dbv_barcode, "field 'mBarcodeView'", DecoratedBarcodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the fragment's view field
    // can still be reset afterwards.
    ScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarcodeView = null;
  }
}
