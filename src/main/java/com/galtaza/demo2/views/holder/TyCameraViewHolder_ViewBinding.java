/*
 * Butter Knife binding for TyCameraViewHolder. The constructor looks up each of the holder's
 * fifteen view fields in the source view by id, casting those declared as ImageView, TextView or
 * TuyaCameraView, and unbind sets them all back to null. The target reference is cleared on the
 * first unbind, so a second call throws instead of running again.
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
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class TyCameraViewHolder_ViewBinding implements Unbinder {
  private TyCameraViewHolder target;

  @UiThread
  public TyCameraViewHolder_ViewBinding(TyCameraViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing, and the quoted field description names the
    // field in that error.
    target.mContainer1 = Utils.findRequiredView(source, R.id.relativelayout_device_pager_1_container, "field 'mContainer1'");
    // The AsType variant also casts the found view to the given class, failing if the view is of
    // another type.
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
    target.mPreviewLoadingImg = Utils.findRequiredView(source, R.id.img_preview_loading_1, "field 'mPreviewLoadingImg'");
    target.mPreviewContainer = Utils.findRequiredView(source, R.id.layout_preview, "field 'mPreviewContainer'");
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.camera_preview_view, "field 'mVideoView'", TuyaCameraView.class);
    target.mPreviewOverlayView = Utils.findRequiredView(source, R.id.layout_preview_overlay, "field 'mPreviewOverlayView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled, so this
    // binding keeps no reference to the holder afterwards.
    TyCameraViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the holder no longer references the item view's
    // children.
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
    target.mPreviewLoadingImg = null;
    target.mPreviewContainer = null;
    target.mVideoView = null;
    target.mPreviewOverlayView = null;
  }
}
