/*
 * Connects a CustomTimerDialogFragment to its inflated layout. The stop, confirm and cancel
 * buttons are assigned to fields and routed to clickStop, clickConfig and clickCancel. The two
 * wheel pickers, the countdown text and the countdown layout are assigned without listeners.
 * unbind clears every field and listener, and throws if called again.
 */
package com.galtaza.demo2.dialogs.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.super_rabbit.wheel_picker.WheelPicker;

public class CustomTimerDialogFragment_ViewBinding implements Unbinder {
  private CustomTimerDialogFragment target;

  /**
   * The three button views are kept only so that unbind can remove their click listeners.
   */
  private View deleteButtonView;

  private View confirmButtonView;

  private View cancelButtonView;

  @UiThread
  public CustomTimerDialogFragment_ViewBinding(final CustomTimerDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each description string names the field and method so that a missing or mistyped view
    // reports what needed it.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mImageTimerStop' and method 'clickStop'");
    target.mImageTimerStop = Utils.castView(view, R.id.btn_delete, "field 'mImageTimerStop'", Button.class);
    deleteButtonView = view;
    // The anonymous listener captures the final target, so its clicks reach the fragment bound in
    // this constructor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickStop();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mImgConfig' and method 'clickConfig'");
    target.mImgConfig = Utils.castView(view, R.id.btn_confirm, "field 'mImgConfig'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfig();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancle' and method 'clickCancel'");
    target.btnCancle = Utils.castView(view, R.id.btn_cancel, "field 'btnCancle'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
    // The pickers, countdown text and countdown layout are only assigned. The fragment drives them
    // from its own code.
    target.mNumberPickerHour = Utils.findRequiredViewAsType(source, R.id.numberPickerHour, "field 'mNumberPickerHour'", WheelPicker.class);
    target.mNumberPickerMinute = Utils.findRequiredViewAsType(source, R.id.numberPickerMinute, "field 'mNumberPickerMinute'", WheelPicker.class);
    target.mTextCountdown = Utils.findRequiredViewAsType(source, R.id.textView_countdown, "field 'mTextCountdown'", TextView.class);
    target.mLayoutCountDown = Utils.findRequiredViewAsType(source, R.id.layout_countdown, "field 'mLayoutCountDown'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomTimerDialogFragment target = this.target;
    // Clearing target first means a repeated call fails here rather than on already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are set to null, the fragment's null checks on mTextCountdown and
    // mNumberPickerMinute skip view updates.
    target.mImageTimerStop = null;
    target.mImgConfig = null;
    target.btnCancle = null;
    target.mNumberPickerHour = null;
    target.mNumberPickerMinute = null;
    target.mTextCountdown = null;
    target.mLayoutCountDown = null;

    // Removing each listener drops the button's reference to the fragment held by the anonymous
    // class.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
