/*
 * Binds SubscriptionPlanFragment's fields to views in its inflated layout and routes taps on the
 * see-more row to onClickSeeMore. The constructor must run against the fragment's view before
 * those fields are used. unbind releases the fields and the click listener, and it may be called
 * once.
 */
package com.galtaza.demo2.fragments.cloudplan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SubscriptionPlanFragment_ViewBinding implements Unbinder {
  private SubscriptionPlanFragment target;

  private View seeMoreView;

  @UiThread
  public SubscriptionPlanFragment_ViewBinding(final SubscriptionPlanFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCloudNameText = Utils.findRequiredViewAsType(source, R.id.text_cloud_plan_name, "field 'mCloudNameText'", TextView.class);
    target.mCloudStorageText = Utils.findRequiredViewAsType(source, R.id.text_cloud_storage_info, "field 'mCloudStorageText'", TextView.class);
    target.mCloudCameraText = Utils.findRequiredViewAsType(source, R.id.text_cloud_camera_info, "field 'mCloudCameraText'", TextView.class);
    target.mNextPaymentText = Utils.findRequiredViewAsType(source, R.id.text_next_payment, "field 'mNextPaymentText'", TextView.class);
    target.mCloudInfoContainer = Utils.findRequiredView(source, R.id.layout_cloud_plan_info, "field 'mCloudInfoContainer'");
    view = Utils.findRequiredView(source, R.id.layout_see_more, "method 'onClickSeeMore'");
    // Kept so that unbind can remove the listener.
    seeMoreView = view;
    // Debounced, so rapid repeated taps fire onClickSeeMore only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSeeMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionPlanFragment target = this.target;
    // target is cleared first, so a second unbind fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mCloudNameText = null;
    target.mCloudStorageText = null;
    target.mCloudCameraText = null;
    target.mNextPaymentText = null;
    target.mCloudInfoContainer = null;

    seeMoreView.setOnClickListener(null);
    seeMoreView = null;
  }
}
