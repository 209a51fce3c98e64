/*
 * Connects a ShareDeviceItemVH's view fields to the views of one inflated item layout, and later
 * clears them. The constructor looks up each view by id under the given root and stores it in the
 * holder. unbind nulls the same fields and the stored holder, so each binding can be unbound only
 * once.
 */
package com.galtaza.demo2.views.adapters;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ShareDeviceAdapter$ShareDeviceItemVH_ViewBinding implements Unbinder {
  private ShareDeviceAdapter.ShareDeviceItemVH target;

  @UiThread
  public ShareDeviceAdapter$ShareDeviceItemVH_ViewBinding(ShareDeviceAdapter.ShareDeviceItemVH target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view has another type. The
    // quoted text names the field in that error.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceview_banner_device, "field 'surfaceView'", SurfaceView.class);
    target.cameraName = Utils.findRequiredViewAsType(source, R.id.text_primary_device_name, "field 'cameraName'", TextView.class);
    target.previewImg = Utils.findRequiredViewAsType(source, R.id.img_primary_device, "field 'previewImg'", ImageView.class);
    target.imgBattery = Utils.findRequiredViewAsType(source, R.id.img_primary_power, "field 'imgBattery'", ImageView.class);
    target.imgNotification = Utils.findRequiredViewAsType(source, R.id.img_primary_notification, "field 'imgNotification'", ImageView.class);
    target.featureContainer = Utils.findRequiredViewAsType(source, R.id.setting_container_main, "field 'featureContainer'", LinearLayout.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.text_banner_p2p_status, "field 'status'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.text_primary_cache_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first, while the holder's fields are still
    // cleared through the local.
    ShareDeviceAdapter.ShareDeviceItemVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.cameraName = null;
    target.previewImg = null;
    target.imgBattery = null;
    target.imgNotification = null;
    target.featureContainer = null;
    target.status = null;
    target.time = null;
  }
}
