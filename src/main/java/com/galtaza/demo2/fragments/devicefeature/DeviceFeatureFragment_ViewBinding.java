/*
 * Binds DeviceFeatureFragment's views and handlers from a source view: three fields, a touch
 * listener on the feature container and a click listener on the minimize icon. unbind clears them
 * again and may run only once.
 */
package com.galtaza.demo2.fragments.devicefeature;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceFeatureFragment_ViewBinding implements Unbinder {
  private DeviceFeatureFragment target;

  private View featureContainerView;

  private View minimizeView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DeviceFeatureFragment_ViewBinding(final DeviceFeatureFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error thrown when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.linearlayout_feature_container_device_feature, "field 'mFeatureLinearLayout' and method 'onMenuTouch'");
    target.mFeatureLinearLayout = Utils.castView(view, R.id.linearlayout_feature_container_device_feature, "field 'mFeatureLinearLayout'", LinearLayout.class);
    featureContainerView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returns the fragment's result, so onMenuTouch decides whether the touch is consumed.
        return target.onMenuTouch(v, event);
      }
    });
    target.mMenuImageView = Utils.findRequiredViewAsType(source, R.id.imageview_menu_device_feature, "field 'mMenuImageView'", ImageView.class);
    target.mTabTextView = Utils.findRequiredViewAsType(source, R.id.textview_tap_device_feature, "field 'mTabTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageview_minimize_device_feature, "method 'onMinimizeClick'");
    minimizeView = view;
    // Butter Knife's debouncing listener drops clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMinimizeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFeatureFragment target = this.target;
    // A second unbind finds target null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeatureLinearLayout = null;
    target.mMenuImageView = null;
    target.mTabTextView = null;

    // Removing the listeners drops their references to the fragment held by the anonymous
    // handlers.
    featureContainerView.setOnTouchListener(null);
    featureContainerView = null;
    minimizeView.setOnClickListener(null);
    minimizeView = null;
  }
}
