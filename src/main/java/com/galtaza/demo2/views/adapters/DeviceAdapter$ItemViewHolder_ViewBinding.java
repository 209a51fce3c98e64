/*
 * Fills the view fields of a DeviceAdapter.ItemViewHolder from an inflated item view, and later
 * clears them through ButterKnife's Unbinder contract. The constructor looks up every field by
 * resource id in one pass. unbind() nulls the same fields so the holder stops referencing the
 * views. unbind() may run only once per binding.
 */
package com.galtaza.demo2.views.adapters;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind(). A null value marks the binding as already
   * released.
   */
  private DeviceAdapter.ItemViewHolder target;

  @UiThread
  public DeviceAdapter$ItemViewHolder_ViewBinding(DeviceAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws an exception naming the quoted field when the id is absent from
    // source, so every id listed here must exist in the item layout. Plain View fields get no type
    // check.
    target.mContainer1 = Utils.findRequiredView(source, R.id.relativelayout_device_pager_1_container, "field 'mContainer1'");
    // findRequiredViewAsType also casts the found view to the given class. If the layout changes
    // the widget type behind this id, binding fails here instead of later in the adapter.
    target.mSettingImageView1 = Utils.findRequiredViewAsType(source, R.id.imageview_device_pager_setting_1, "field 'mSettingImageView1'", ImageView.class);
    target.mImgBattery1 = Utils.findRequiredViewAsType(source, R.id.imageview_device_pager_setting_power_1, "field 'mImgBattery1'", ImageView.class);
    target.mImgNotification1 = Utils.findRequiredViewAsType(source, R.id.img_notification_1, "field 'mImgNotification1'", ImageView.class);
    target.mNameTextView1 = Utils.findRequiredViewAsType(source, R.id.textview_device_pager_name_1, "field 'mNameTextView1'", TextView.class);
    target.mDevStatusView1 = Utils.findRequiredView(source, R.id.layout_device_pager_status_1, "field 'mDevStatusView1'");
    target.mDevStatusImg1 = Utils.findRequiredViewAsType(source, R.id.img_device_pager_status_1, "field 'mDevStatusImg1'", ImageView.class);
    target.mDevStatusText1 = Utils.findRequiredViewAsType(source, R.id.text_device_pager_status_1, "field 'mDevStatusText1'", TextView.class);
    target.mAddView1 = Utils.findRequiredView(source, R.id.imageview_device_pager_add_1, "field 'mAddView1'");
    target.mBlurView1 = Utils.findRequiredView(source, R.id.blur_view_1, "field 'mBlurView1'");
    target.mLayoutPreview1 = Utils.findRequiredView(source, R.id.layout_preview_1, "field 'mLayoutPreview1'");
    target.mImgCaching1 = Utils.findRequiredViewAsType(source, R.id.img_caching_1, "field 'mImgCaching1'", ImageView.class);
    target.mTextCacheTime1 = Utils.findRequiredViewAsType(source, R.id.text_cache_time_1, "field 'mTextCacheTime1'", TextView.class);
    // The adapter attaches its SurfaceHolder callbacks for live preview to this SurfaceView.
    target.mSurfaceView1 = Utils.findRequiredViewAsType(source, R.id.surfaceview_device_pager_1, "field 'mSurfaceView1'", SurfaceView.class);
    target.mImgPreviewLoading1 = Utils.findRequiredViewAsType(source, R.id.img_preview_loading_1, "field 'mImgPreviewLoading1'", ProgressBar.class);
    target.mTextP2pStatus1 = Utils.findRequiredViewAsType(source, R.id.text_p2p_status_1, "field 'mTextP2pStatus1'", TextView.class);
    target.mBtnBuyPlan = Utils.findRequiredViewAsType(source, R.id.btn_buy_plan, "field 'mBtnBuyPlan'", TextView.class);
    target.shareStatusImg1 = Utils.findRequiredViewAsType(source, R.id.share_status_img_1, "field 'shareStatusImg1'", ImageView.class);
    target.mRightBottomMenu1 = Utils.findRequiredView(source, R.id.rightBottomMenuContainer_1, "field 'mRightBottomMenu1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAdapter.ItemViewHolder target = this.target;
    // Copying target into a local lets the method clear this.target before touching the holder. A
    // second call then finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is reset here, so any field added there must also be
    // cleared here.
    target.mContainer1 = null;
    target.mSettingImageView1 = null;
    target.mImgBattery1 = null;
    target.mImgNotification1 = null;
    target.mNameTextView1 = null;
    target.mDevStatusView1 = null;
    target.mDevStatusImg1 = null;
    target.mDevStatusText1 = null;
    target.mAddView1 = null;
    target.mBlurView1 = null;
    target.mLayoutPreview1 = null;
    target.mImgCaching1 = null;
    target.mTextCacheTime1 = null;
    target.mSurfaceView1 = null;
    target.mImgPreviewLoading1 = null;
    target.mTextP2pStatus1 = null;
    target.mBtnBuyPlan = null;
    target.shareStatusImg1 = null;
    target.mRightBottomMenu1 = null;
  }
}
