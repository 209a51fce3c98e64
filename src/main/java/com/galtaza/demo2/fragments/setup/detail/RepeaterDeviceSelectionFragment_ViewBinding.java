/*
 * Binds a RepeaterDeviceSelectionFragment's views into its fields and routes taps on the continue
 * button to its onContinueClick method. The constructor looks up each view by id in the given
 * source view and assigns it to the fragment, and unbind clears those fields and detaches the
 * click listener. Unbind must follow construction exactly once, since a second call throws.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RepeaterDeviceSelectionFragment_ViewBinding implements Unbinder {
  private RepeaterDeviceSelectionFragment target;

  /**
   * Kept only so unbind can remove the click listener that the constructor set.
   */
  private View continueView;

  @UiThread
  public RepeaterDeviceSelectionFragment_ViewBinding(final RepeaterDeviceSelectionFragment target,
      View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_pu_devices, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mDevicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_own_devices, "field 'mDevicesRecyclerView'", RecyclerView.class);
    // Looked up untyped first because the same view both fills the button field and receives the
    // click listener; each required lookup here throws if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueButton' and method 'onContinueClick'");
    target.mContinueButton = Utils.castView(view, R.id.btn_continue, "field 'mContinueButton'", Button.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeaterDeviceSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mTextTitle = null;
    target.mDevicesRecyclerView = null;
    target.mContinueButton = null;

    continueView.setOnClickListener(null);
    continueView = null;
  }
}
