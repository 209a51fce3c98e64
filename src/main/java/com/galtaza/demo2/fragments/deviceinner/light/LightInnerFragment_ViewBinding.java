/*
 * Links the light fragment's text view and seek bar fields to views under the given root, and
 * routes clicks on the switch button to onClickSwitchButton. unbind undoes all three.
 */
package com.galtaza.demo2.fragments.deviceinner.light;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LightInnerFragment_ViewBinding implements Unbinder {
  private LightInnerFragment target;

  /**
   * The button is held so unbind can remove the click listener from the same view.
   */
  private View switchButtonView;

  @UiThread
  public LightInnerFragment_ViewBinding(final LightInnerFragment target, View source) {
    this.target = target;

    View view;
    target.mSwitchStatusTextView = Utils.findRequiredViewAsType(source, R.id.text_switch_status, "field 'mSwitchStatusTextView'", TextView.class);
    target.mLightSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mLightSeekbar'", SeekBar.class);
    // findRequiredView fails, quoting the method name, when the button ID is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_switch, "method 'onClickSwitchButton'");
    switchButtonView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // debounced, so a quick double tap does not send two toggle commands.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LightInnerFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchStatusTextView = null;
    target.mLightSeekbar = null;

    // Removing the listener means the button no longer holds a reference to the fragment once it
    // is unbound.
    switchButtonView.setOnClickListener(null);
    switchButtonView = null;
  }
}
