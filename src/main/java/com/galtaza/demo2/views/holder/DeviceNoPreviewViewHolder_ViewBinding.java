/*
 * Wires the eleven view fields of a DeviceNoPreviewViewHolder to views found by id under a source
 * view, and clears them again on unbind. The constructor must run on the UI thread before the
 * holder touches any of these fields. Unbind may run once afterwards, and both methods list the
 * same fields.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceNoPreviewViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. Unbind sets it to null, which is how a repeated unbind is detected.
   */
  private DeviceNoPreviewViewHolder target;

  @UiThread
  public DeviceNoPreviewViewHolder_ViewBinding(DeviceNoPreviewViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source, naming the field from the quoted text.
    // The AsType variants also fail if the view is not of the given class, so a layout change
    // fails here instead of leaving a null field.
    target.mContainer1 = Utils.findRequiredView(source, R.id.relativelayout_device_pager_1_container, "field 'mContainer1'");
    target.mSettingImageView1 = Utils.findRequiredViewAsType(source, R.id.imageview_device_pager_setting_1, "field 'mSettingImageView1'", ImageView.class);
    target.mNameTextView1 = Utils.findRequiredViewAsType(source, R.id.textview_device_pager_name_1, "field 'mNameTextView1'", TextView.class);
    target.mDevStatusView1 = Utils.findRequiredView(source, R.id.layout_device_pager_status_1, "field 'mDevStatusView1'");
    target.mDevStatusImg1 = Utils.findRequiredViewAsType(source, R.id.img_device_pager_status_1, "field 'mDevStatusImg1'", ImageView.class);
    target.mDevStatusText1 = Utils.findRequiredViewAsType(source, R.id.text_device_pager_status_1, "field 'mDevStatusText1'", TextView.class);
    target.mBlurView1 = Utils.findRequiredView(source, R.id.blur_view_1, "field 'mBlurView1'");
    target.mImgCaching1 = Utils.findRequiredViewAsType(source, R.id.img_caching_1, "field 'mImgCaching1'", ImageView.class);
    target.mTextCacheTime1 = Utils.findRequiredViewAsType(source, R.id.text_cache_time_1, "field 'mTextCacheTime1'", TextView.class);
    target.shareStatusImg1 = Utils.findRequiredViewAsType(source, R.id.share_status_img_1, "field 'shareStatusImg1'", ImageView.class);
    target.mRightBottomMenu1 = Utils.findRequiredView(source, R.id.rightBottomMenuContainer_1, "field 'mRightBottomMenu1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceNoPreviewViewHolder target = this.target;
    // A second unbind throws instead of clearing an already released holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer1 = null;
    target.mSettingImageView1 = null;
    target.mNameTextView1 = null;
    target.mDevStatusView1 = null;
    target.mDevStatusImg1 = null;
    target.mDevStatusText1 = null;
    target.mBlurView1 = null;
    target.mImgCaching1 = null;
    target.mTextCacheTime1 = null;
    target.shareStatusImg1 = null;
    target.mRightBottomMenu1 = null;
  }
}
