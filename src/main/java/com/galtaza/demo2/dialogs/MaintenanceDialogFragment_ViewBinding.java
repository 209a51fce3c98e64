/*
 * Attaches the MaintenanceDialogFragment's annotated view fields and its confirm-button click
 * handler to an inflated view, and detaches them again. The constructor looks up each id in the
 * source view and writes the result straight into the fragment's package-private fields. unbind
 * reverses this once, nulling the fields and removing the listener.
 */
package com.galtaza.demo2.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class MaintenanceDialogFragment_ViewBinding implements Unbinder {
  private MaintenanceDialogFragment target;

  private View confirmButtonView;

  @UiThread
  public MaintenanceDialogFragment_ViewBinding(final MaintenanceDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // quoted text names the field in that error.
    target.mMaintemanceTitleText = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mMaintemanceTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.text_subtitle, "field 'mSubtitleText'", TextView.class);
    target.mMaintemanceContentText = Utils.findRequiredViewAsType(source, R.id.text_maintemance_content, "field 'mMaintemanceContentText'", TextView.class);
    target.mMaintemanceDontShowAgainCb = Utils.findRequiredViewAsType(source, R.id.checkbox_maintemance_tips, "field 'mMaintemanceDontShowAgainCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmClick'");
    confirmButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onConfirmClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceDialogFragment target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaintemanceTitleText = null;
    target.mSubtitleText = null;
    target.mMaintemanceContentText = null;
    target.mMaintemanceDontShowAgainCb = null;

    // The button is kept in a field only so its listener can be removed here.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
