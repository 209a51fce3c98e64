/*
 * Butter Knife binding for SmartBulbDashboardFragment. The constructor looks up the loading
 * spinner, bulb image, brightness bar and brightness label by id in the inflated view and stores
 * them in the fragment's package-visible fields. unbind sets those fields back to null.
 */
package com.tuya.smart.android.demo.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SmartBulbDashboardFragment_ViewBinding implements Unbinder {
  private SmartBulbDashboardFragment target;

  @UiThread
  public SmartBulbDashboardFragment_ViewBinding(SmartBulbDashboardFragment target, View source) {
    this.target = target;

    target.mImgLoading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'mImgLoading'", ProgressBar.class);
    target.mBulbStatusImg = Utils.findRequiredViewAsType(source, R.id.img_bulb_status, "field 'mBulbStatusImg'", ImageView.class);
    target.mBrightnessSb = Utils.findRequiredViewAsType(source, R.id.sb_bulb_brightness, "field 'mBrightnessSb'", SeekBar.class);
    target.mBrightnessText = Utils.findRequiredViewAsType(source, R.id.text_bulb_brightness, "field 'mBrightnessText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartBulbDashboardFragment target = this.target;
    // Because target is cleared before the fields are, unbind works only once and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgLoading = null;
    target.mBulbStatusImg = null;
    target.mBrightnessSb = null;
    target.mBrightnessText = null;
  }
}
