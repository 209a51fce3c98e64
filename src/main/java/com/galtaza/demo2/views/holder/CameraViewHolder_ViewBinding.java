/*
 * Wires the views of one device pager card into a CameraViewHolder's fields and clears them again.
 * The constructor looks up sixteen views in the source view by resource id, most with a type
 * check. unbind sets the same sixteen fields to null and releases the holder. Construct the
 * binding once per holder, then unbind it at most once.
 */
package com.galtaza.demo2.views.holder;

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

/**
 * Keeps the holder only between construction and unbind; a null target marks the binding as
 * cleared.
 */
public class CameraViewHolder_ViewBinding implements Unbinder {
  private CameraViewHolder target;

  @UiThread
  public CameraViewHolder_ViewBinding(CameraViewHolder target, View source) {
    this.target = target;

    // Each lookup goes through ButterKnife's Utils, which throws IllegalStateException naming the
    // quoted field when the id is absent from source. The AsType variant also fails if the view is
    // not of the given class. So a layout missing any of these ids fails here rather than later.
    target.mContainer1 = Utils.findRequiredView(source, R.id.relativelayout_device_pager_1_container, "field 'mContainer1'");
    target.mSettingImageView1 = Utils.findRequiredViewAsType(source, R.id.imageview_device_pager_setting_1, "field 'mSettingImageView1'", ImageView.class);
    target.mNameTextView1 = Utils.findRequiredViewAsType(source, R.id.textview_device_pager_name_1, "field 'mNameTextView1'", TextView.class);
    target.mDevStatusView1 = Utils.findRequiredView(source, R.id.layout_device_pager_status_1, "field 'mDevStatusView1'");
    target.mDevStatusImg1 = Utils.findRequiredViewAsType(source, R.id.img_device_pager_status_1, "field 'mDevStatusImg1'", ImageView.class);
    target.mDevStatusText1 = Utils.findRequiredViewAsType(source, R.id.text_device_pager_status_1, "field 'mDevStatusText1'", TextView.class);
    target.mBlurView1 = Utils.findRequiredView(source, R.id.blur_view_1, "field 'mBlurView1'");
    target.mLayoutPreview1 = Utils.findRequiredView(source, R.id.layout_preview_1, "field 'mLayoutPreview1'");
    target.mImgCaching1 = Utils.findRequiredViewAsType(source, R.id.img_caching_1, "field 'mImgCaching1'", ImageView.class);
    target.mTextCacheTime1 = Utils.findRequiredViewAsType(source, R.id.text_cache_time_1, "field 'mTextCacheTime1'", TextView.class);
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
    CameraViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are nulled, so the binding holds no reference to
    // the holder afterwards.
    this.target = null;

    target.mContainer1 = null;
    target.mSettingImageView1 = null;
    target.mNameTextView1 = null;
    target.mDevStatusView1 = null;
    target.mDevStatusImg1 = null;
    target.mDevStatusText1 = null;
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
