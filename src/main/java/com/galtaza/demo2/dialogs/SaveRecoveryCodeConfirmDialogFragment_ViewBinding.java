/*
 * Connects SaveRecoveryCodeConfirmDialogFragment to its inflated layout. The constructor fills the
 * title, subtitle, recovery code and submit fields by id and routes clicks on the submit button
 * and the save image to onSubmitClick and onSaveRecoveryCodeClick. unbind clears the fields and
 * the listeners and throws if it is called a second time.
 */
package com.galtaza.demo2.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SaveRecoveryCodeConfirmDialogFragment_ViewBinding implements Unbinder {
  private SaveRecoveryCodeConfirmDialogFragment target;

  private View saveRecoveryCodeView;

  private View submitView;

  @UiThread
  public SaveRecoveryCodeConfirmDialogFragment_ViewBinding(
      final SaveRecoveryCodeConfirmDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitleText'", TextView.class);
    target.mRecoveryCodeText = Utils.findRequiredViewAsType(source, R.id.tv_recovery_code, "field 'mRecoveryCodeText'", TextView.class);
    // The submit view is both a bound field and a click source, so it is looked up once and then
    // cast. castView throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mSubmitBtn' and method 'onSubmitClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'mSubmitBtn'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClick();
      }
    });
    // The save image is only a click source, not a field, so only its view is kept, to clear its
    // listener later.
    view = Utils.findRequiredView(source, R.id.img_save_recovery_code, "method 'onSaveRecoveryCodeClick'");
    saveRecoveryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveRecoveryCodeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveRecoveryCodeConfirmDialogFragment target = this.target;
    // target doubles as the bound flag: a null value means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mSubtitleText = null;
    target.mRecoveryCodeText = null;
    target.mSubmitBtn = null;

    submitView.setOnClickListener(null);
    submitView = null;
    saveRecoveryCodeView.setOnClickListener(null);
    saveRecoveryCodeView = null;
  }
}
