/*
 * Connects the connect dialog fragment's annotated fields and handlers to views in the inflated
 * layout and removes those links again in unbind. The constructor looks up each required view by
 * id, assigns it to the fragment's field, and attaches listeners that forward to onCheckedChange,
 * onConnectClick and onCancelClick. The three views that carry listeners are kept so that unbind
 * can detach them. Unbind nulls the target first, so a second call throws.
 */
package com.galtaza.demo2.dialogs.connect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ConnectAccessPointDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private ConnectAccessPointDialogFragment target;

  private View checkBoxView;

  private View cancelView;

  private View connectView;

  @UiThread
  public ConnectAccessPointDialogFragment_ViewBinding(final ConnectAccessPointDialogFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if the id is missing from the layout or has a different
    // view type.
    target.mWepContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_wep_options, "field 'mWepContainerLinearLayout'", LinearLayout.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_diaglog_access_point_name, "field 'mNameTextView'", TextView.class);
    target.mKeyEditText = Utils.findRequiredViewAsType(source, R.id.edittext_diaglog_access_point_key, "field 'mKeyEditText'", EditText.class);
    // The checkbox is looked up once and serves both as the mCheckBox field and as the host for
    // the checked-change listener.
    view = Utils.findRequiredView(source, R.id.checkbox_diaglog_access_point_key, "field 'mCheckBox' and method 'onCheckedChange'");
    target.mCheckBox = Utils.castView(view, R.id.checkbox_diaglog_access_point_key, "field 'mCheckBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChange(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_diaglog_access_point_connect, "method 'onConnectClick'");
    connectView = view;
    // The debouncing listener drops repeat taps that arrive before the first click has been
    // handled, so a burst of taps triggers one onConnectClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_diaglog_access_point_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectAccessPointDialogFragment target = this.target;
    // Throws on repeated unbind; the fragment's onDestroy catches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWepContainerLinearLayout = null;
    target.mNameTextView = null;
    target.mKeyEditText = null;
    target.mCheckBox = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    connectView.setOnClickListener(null);
    connectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
