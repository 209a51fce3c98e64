/*
 * Connects the rename fragment to its inflated layout. The constructor looks up each required view
 * in the given root, casts it into the fragment's matching field, and attaches click listeners
 * that forward to the fragment's handler methods. It keeps its own references to the six clickable
 * views so that unbind can detach their listeners. unbind nulls both the fragment's view fields
 * and those references, and may run only once per binding.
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

public class SetupChangeDeviceNameFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks this binding as already released.
   */
  private SetupChangeDeviceNameFragment target;

  private View continueButtonView;

  private View clearNameView;

  private View predefinedButton1View;

  private View predefinedButton2View;

  private View predefinedButton3View;

  private View customButtonView;

  @UiThread
  public SetupChangeDeviceNameFragment_ViewBinding(final SetupChangeDeviceNameFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description, naming the field and method, when the id is
    // missing from the layout. A layout without any bound id therefore fails here, at bind time.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    // castView checks the type, so a view with this id that is not a Button also fails and names
    // the field.
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueButtonView = view;
    // The debouncing listener ignores further clicks, on this or any other debounced view, until
    // the main thread re-enables them. This helps keep a quick double tap from sending two rename
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    // Views that have no click method are looked up and cast in a single call.
    target.mDeviceNameText = Utils.findRequiredViewAsType(source, R.id.text_device_name, "field 'mDeviceNameText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_clear_name, "field 'mClearNameImg' and method 'onClearNameClick'");
    target.mClearNameImg = Utils.castView(view, R.id.img_clear_name, "field 'mClearNameImg'", ImageView.class);
    clearNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearNameClick();
      }
    });
    // Plain View fields need no cast.
    target.mLoadingView = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLoadingView'");
    target.mDeviceImg = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'mDeviceImg'", ImageView.class);
    target.mLoadingImg = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'mLoadingImg'", ImageView.class);
    target.mContinueView = Utils.findRequiredView(source, R.id.layout_continue, "field 'mContinueView'");
    target.mChangeDevNameTitleText = Utils.findRequiredViewAsType(source, R.id.text_change_device_name_title, "field 'mChangeDevNameTitleText'", TextView.class);
    target.mDeviceNameCustomView = Utils.findRequiredView(source, R.id.layout_device_name_custom, "field 'mDeviceNameCustomView'");
    target.mDeviceNamePredefinedView = Utils.findRequiredView(source, R.id.layout_device_name_predefined, "field 'mDeviceNamePredefinedView'");
    view = Utils.findRequiredView(source, R.id.btn_predefined_name_1, "field 'mPredefinedNameButton1' and method 'onPredefinedButton1Click'");
    target.mPredefinedNameButton1 = Utils.castView(view, R.id.btn_predefined_name_1, "field 'mPredefinedNameButton1'", Button.class);
    predefinedButton1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPredefinedButton1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_predefined_name_2, "field 'mPredefinedNameButton2' and method 'onPredefinedButton2Click'");
    target.mPredefinedNameButton2 = Utils.castView(view, R.id.btn_predefined_name_2, "field 'mPredefinedNameButton2'", Button.class);
    predefinedButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPredefinedButton2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_predefined_name_3, "field 'mPredefinedNameButton3' and method 'onPredefinedButton3Click'");
    target.mPredefinedNameButton3 = Utils.castView(view, R.id.btn_predefined_name_3, "field 'mPredefinedNameButton3'", Button.class);
    predefinedButton3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPredefinedButton3Click();
      }
    });
    // Bound only for its click. No fragment field receives it, so customButtonView is the only
    // reference kept, and it exists to detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_custom, "method 'onCustomButtonClick'");
    customButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupChangeDeviceNameFragment target = this.target;
    // A second unbind throws instead of quietly nulling everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches these fields sees null, which is why the animation
    // helpers check mLoadingImg.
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

    // Removing each listener drops its captured reference to the fragment, so the views no longer
    // call into it.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    clearNameView.setOnClickListener(null);
    clearNameView = null;
    predefinedButton1View.setOnClickListener(null);
    predefinedButton1View = null;
    predefinedButton2View.setOnClickListener(null);
    predefinedButton2View = null;
    predefinedButton3View.setOnClickListener(null);
    predefinedButton3View = null;
    customButtonView.setOnClickListener(null);
    customButtonView = null;
  }
}
