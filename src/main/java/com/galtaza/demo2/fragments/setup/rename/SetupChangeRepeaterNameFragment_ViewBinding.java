/*
 * Connects the fragment to its inflated layout. Each required view is looked up by id, cast to its
 * field type and stored on the fragment, and six clickable views get a debouncing listener that
 * calls the matching fragment handler. The clickable views are also kept in this object's own
 * fields so that unbind can detach their listeners after the fragment fields are cleared.
 * Construction needs the layout to exist already, and unbind may run only once; a second call
 * throws.
 */
package com.galtaza.demo2.fragments.setup.rename;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

/**
 * Holds the fragment until unbind; null afterwards marks the binding as cleared.
 */
public class SetupChangeRepeaterNameFragment_ViewBinding implements Unbinder {
  private SetupChangeRepeaterNameFragment target;

  /**
   * Kept only so unbind can remove this view's listener; the next five fields serve the same
   * purpose.
   */
  private View continueButtonView;

  private View clearNameView;

  private View predefinedName1View;

  private View predefinedName2View;

  private View predefinedName3View;

  private View customButtonView;

  /**
   * Each required lookup throws IllegalStateException when the id is missing from source, so a
   * layout change that drops a view fails at bind time instead of leaving a null field.
   */
  @UiThread
  public SetupChangeRepeaterNameFragment_ViewBinding(final SetupChangeRepeaterNameFragment target,
      View source) {
    this.target = target;

    View view;
    // The description string only appears in the error message when the lookup fails.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueButtonView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, which keeps a double
    // tap from submitting the name twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
    // The text field has no click handler, so it is only looked up and cast.
    target.mDeviceNameText = Utils.findRequiredViewAsType(source, R.id.text_device_name, "field 'mDeviceNameText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_clear_name, "field 'mClearNameImg' and method 'onClearNameClick'");
    target.mClearNameImg = Utils.castView(view, R.id.img_clear_name, "field 'mClearNameImg'", ImageView.class);
    clearNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearNameClick();
      }
    });
    // Layout containers are stored as plain View, so no cast is needed.
    target.mLoadingView = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLoadingView'");
    target.mDeviceImg = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'mDeviceImg'", ImageView.class);
    target.mLoadingImg = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'mLoadingImg'", ImageView.class);
    target.mContinueView = Utils.findRequiredView(source, R.id.layout_continue, "field 'mContinueView'");
    target.mChangeDevNameTitleText = Utils.findRequiredViewAsType(source, R.id.text_change_device_name_title, "field 'mChangeDevNameTitleText'", TextView.class);
    target.mDeviceNameCustomView = Utils.findRequiredView(source, R.id.layout_device_name_custom, "field 'mDeviceNameCustomView'");
    target.mDeviceNamePredefinedView = Utils.findRequiredView(source, R.id.layout_device_name_predefined, "field 'mDeviceNamePredefinedView'");
    view = Utils.findRequiredView(source, R.id.btn_predefined_name_1, "field 'mPredefinedNameButton1' and method 'onPredefinedButton1Click'");
    target.mPredefinedNameButton1 = Utils.castView(view, R.id.btn_predefined_name_1, "field 'mPredefinedNameButton1'", Button.class);
    predefinedName1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPredefinedButton1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_predefined_name_2, "field 'mPredefinedNameButton2' and method 'onPredefinedButton2Click'");
    target.mPredefinedNameButton2 = Utils.castView(view, R.id.btn_predefined_name_2, "field 'mPredefinedNameButton2'", Button.class);
    predefinedName2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPredefinedButton2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_predefined_name_3, "field 'mPredefinedNameButton3' and method 'onPredefinedButton3Click'");
    target.mPredefinedNameButton3 = Utils.castView(view, R.id.btn_predefined_name_3, "field 'mPredefinedNameButton3'", Button.class);
    predefinedName3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPredefinedButton3Click();
      }
    });
    target.mRepeaterLocationHintText = Utils.findRequiredViewAsType(source, R.id.text_repeater_location_hint, "field 'mRepeaterLocationHintText'", TextView.class);
    // The custom button is only a click target; no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.btn_custom, "method 'onCustomButtonClick'");
    customButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomButtonClick();
      }
    });
  }

  /**
   * The target is cleared before anything else so that a repeat call hits the exception. The
   * fragment's fields are nulled next, and then the listeners are detached so the views no longer
   * reference the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    SetupChangeRepeaterNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueBtn = null;
    target.mDeviceNameText = null;
    target.mClearNameImg = null;
    target.mLoadingView = null;
    target.mDeviceImg = null;
    target.mLoadingImg = null;
    target.mContinueView = null;
    target.mChangeDevNameTitleText = null;
    target.mDeviceNameCustomView = null;
    target.mDeviceNamePredefinedView = null;
    target.mPredefinedNameButton1 = null;
    target.mPredefinedNameButton2 = null;
    target.mPredefinedNameButton3 = null;
    target.mRepeaterLocationHintText = null;

    // The saved view fields are needed here because the fragment fields were already nulled above.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    clearNameView.setOnClickListener(null);
    clearNameView = null;
    predefinedName1View.setOnClickListener(null);
    predefinedName1View = null;
    predefinedName2View.setOnClickListener(null);
    predefinedName2View = null;
    predefinedName3View.setOnClickListener(null);
    predefinedName3View = null;
    customButtonView.setOnClickListener(null);
    customButtonView = null;
  }
}
