/*
 * Connects the battery-instruction fragment's text and photo-container fields, and its continue
 * button click, to views found in the given root view. unbind reverses all of this.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CherishBatteryInstructionFragment_ViewBinding implements Unbinder {
  private CherishBatteryInstructionFragment target;

  private View continueView;

  @UiThread
  public CherishBatteryInstructionFragment_ViewBinding(
      final CherishBatteryInstructionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so layout changes fail at bind time.
    target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.text_pairing_instruction, "field 'mPairingInstructionText'", TextView.class);
    target.mPhotoContainer = Utils.findRequiredViewAsType(source, R.id.layout_photo, "field 'mPhotoContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onContinueClick'");
    continueView = view;
    // The debouncing listener drops a second click that arrives in quick succession, so continue
    // cannot post its event twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
  }

  /**
   * A second call throws, because target is nulled on the first one. The fragment fields and the
   * click listener are cleared so no destroyed view stays referenced.
   */
  @Override
  @CallSuper
  public void unbind() {
    CherishBatteryInstructionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPairingInstructionText = null;
    target.mPhotoContainer = null;

    continueView.setOnClickListener(null);
    continueView = null;
  }
}
