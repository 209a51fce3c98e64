/*
 * Binds a setup welcome fragment's views and click handlers from its root view, and releases them
 * in unbind. The constructor fills four view fields and wires five clickable views to fragment
 * methods through debouncing listeners: the next button and four device containers. Only the
 * clickable views are kept in this object, so that unbind can detach their listeners. Unbind must
 * come after the constructor and can run only once.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SetupWelcomeFragment_ViewBinding implements Unbinder {
  private SetupWelcomeFragment target;

  /**
   * Clickable views are kept only so unbind can remove their listeners; the fragment holds no
   * field for the four containers.
   */
  private View nextButtonView;

  private View frontier220ContainerView;

  private View frontierSeriesContainerView;

  private View ciaoContainerView;

  private View apContainerView;

  @UiThread
  public SetupWelcomeFragment_ViewBinding(final SetupWelcomeFragment target, View source) {
    this.target = target;

    View view;
    target.mDeviceTypeContainer = Utils.findRequiredViewAsType(source, R.id.linearlayout_setup_welcome_device_type_container, "field 'mDeviceTypeContainer'", LinearLayout.class);
    // The next button is looked up once as a plain view for the listener, then cast to TextView
    // for the field, failing if the type is wrong.
    view = Utils.findRequiredView(source, R.id.textview_setup_welcome_next, "field 'mNextButton' and method 'onNextButtonClick'");
    target.mNextButton = Utils.castView(view, R.id.textview_setup_welcome_next, "field 'mNextButton'", TextView.class);
    nextButtonView = view;
    // The debouncing listener ignores further clicks until the pending one has been handled, so
    // rapid taps do not call the fragment method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.editext_setup_welcome_name, "field 'mNameEditText'", EditText.class);
    target.mWelcomeItemList = Utils.findRequiredViewAsType(source, R.id.rcv_welcome_item_list, "field 'mWelcomeItemList'", RecyclerView.class);
    // These container views are bound only for clicks; the quoted text names the method in the
    // error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.relativelayout_setup_welcome_frontier_220_container, "method 'onAddCameraFrontier220Click'");
    frontier220ContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCameraFrontier220Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_frontier_series_container, "method 'onAddCameraFrontierClick'");
    frontierSeriesContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCameraFrontierClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_setup_welcome_ciao_container, "method 'onAddCameraTinkleClick'");
    ciaoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCameraTinkleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_setup_welcome_ap_container, "method 'onAddAPClick'");
    apContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAPClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupWelcomeFragment target = this.target;
    // Clearing the target first makes a repeated unbind fail fast instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceTypeContainer = null;
    target.mNextButton = null;
    target.mNameEditText = null;
    target.mWelcomeItemList = null;

    // Removing the listeners drops the fragment reference they capture, so views that outlive the
    // fragment do not keep it reachable.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    frontier220ContainerView.setOnClickListener(null);
    frontier220ContainerView = null;
    frontierSeriesContainerView.setOnClickListener(null);
    frontierSeriesContainerView = null;
    ciaoContainerView.setOnClickListener(null);
    ciaoContainerView = null;
    apContainerView.setOnClickListener(null);
    apContainerView = null;
  }
}
