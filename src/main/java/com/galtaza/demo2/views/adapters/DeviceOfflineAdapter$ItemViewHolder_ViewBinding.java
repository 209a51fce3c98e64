/*
 * Connects each view field of DeviceOfflineAdapter.ItemViewHolder to its view in the item layout
 * by resource id, and detaches them again. The constructor fills every field from the given source
 * view, and unbind later sets the same fields back to null. The two must be called in that order,
 * and unbind works only once per binding object.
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

public class DeviceOfflineAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It is set to null by unbind, and that null is how a
   * repeated unbind is detected.
   */
  private DeviceOfflineAdapter.ItemViewHolder target;

  @UiThread
  public DeviceOfflineAdapter$ItemViewHolder_ViewBinding(DeviceOfflineAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id. The quoted text names the field in the exception
    // thrown when the view is missing, or, for the typed lookups, when it is not of the requested
    // class.
    target.mContainer1 = Utils.findRequiredView(source, R.id.relativelayout_device_pager_1_container, "field 'mContainer1'");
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
    // The typed lookups cast to the class given, so a layout change that swaps, say, the
    // SurfaceView for another widget fails here at bind time rather than later in the adapter.
    target.mSurfaceView1 = Utils.findRequiredViewAsType(source, R.id.surfaceview_device_pager_1, "field 'mSurfaceView1'", SurfaceView.class);
    target.mImgPreviewLoading1 = Utils.findRequiredViewAsType(source, R.id.img_preview_loading_1, "field 'mImgPreviewLoading1'", ProgressBar.class);
    target.mTextP2pStatus1 = Utils.findRequiredViewAsType(source, R.id.text_p2p_status_1, "field 'mTextP2pStatus1'", TextView.class);
    target.shareStatusImg1 = Utils.findRequiredViewAsType(source, R.id.share_status_img_1, "field 'shareStatusImg1'", ImageView.class);
    target.mRightBottomMenu1 = Utils.findRequiredView(source, R.id.rightBottomMenuContainer_1, "field 'mRightBottomMenu1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and then cleared before its fields are nulled. A second call
    // sees null and throws instead of clearing a holder that is no longer attached.
    DeviceOfflineAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the holder's references to the item views, so the holder no
    // longer keeps those views reachable after unbinding.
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
    target.shareStatusImg1 = null;
    target.mRightBottomMenu1 = null;
  }
}
