/*
 * Binds the terms fragment's four views into its fields and wires the checkbox and action button
 * to the fragment's handlers; unbind reverses all of it. The required-view lookups throw when the
 * layout lacks one of these ids, so the layout and these ids must stay in step.
 */
package com.galtaza.demo2.dialogs.termofservice;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TermsAndConditionsFragment_ViewBinding implements Unbinder {
  private TermsAndConditionsFragment target;

  /**
   * Kept so unbind can remove the listener even after the fragment's own field has been cleared.
   */
  private View viewCheckBoxAgreeTnc;

  /**
   * Kept for the same reason as the checkbox reference, to detach the click listener in unbind.
   */
  private View viewActionBtn;

  @UiThread
  public TermsAndConditionsFragment_ViewBinding(final TermsAndConditionsFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTncContentWebView = Utils.findRequiredViewAsType(source, R.id.webview_tnc_content, "field 'mTncContentWebView'", WebView.class);
    // One lookup serves both the field and the listener, so the error message names both.
    view = Utils.findRequiredView(source, R.id.checkbox_tandc_agree, "field 'mCheckBoxAgreeTnc' and method 'onTermsAndConditionsCheckedChanged'");
    target.mCheckBoxAgreeTnc = Utils.castView(view, R.id.checkbox_tandc_agree, "field 'mCheckBoxAgreeTnc'", CheckBox.class);
    viewCheckBoxAgreeTnc = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onTermsAndConditionsCheckedChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_action, "field 'mActionBtn' and method 'onActionButtonClicked'");
    target.mActionBtn = Utils.castView(view, R.id.text_action, "field 'mActionBtn'", TextView.class);
    viewActionBtn = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not send accept
    // or logout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionButtonClicked();
      }
    });
    target.mTopIndicatorBar = Utils.findRequiredView(source, R.id.layout_top_indicator_bar, "field 'mTopIndicatorBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsAndConditionsFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, the fragment's null checks make its handlers and indicator
    // helpers skip their work.
    target.mTncContentWebView = null;
    target.mCheckBoxAgreeTnc = null;
    target.mActionBtn = null;
    target.mTopIndicatorBar = null;

    ((CompoundButton) viewCheckBoxAgreeTnc).setOnCheckedChangeListener(null);
    viewCheckBoxAgreeTnc = null;
    viewActionBtn.setOnClickListener(null);
    viewActionBtn = null;
  }
}
