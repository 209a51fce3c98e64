/*
 * Connects ApViewHolder's fourteen view fields to their ids in the row layout and can release them
 * again. ButterKnife.bind in the holder's constructor locates this class by name and runs its
 * constructor with the row as source.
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

public class ApViewHolder_ViewBinding implements Unbinder {
  private ApViewHolder target;

  @UiThread
  public ApViewHolder_ViewBinding(ApViewHolder target, View source) {
    this.target = target;

    // findRequiredView returns a plain View and throws IllegalStateException with the field
    // description when the id is absent. findRequiredViewAsType also casts to the given class and
    // throws IllegalStateException when the found view has another type.
    target.mItemContainer = Utils.findRequiredView(source, R.id.item_container, "field 'mItemContainer'");
    target.mApContainer = Utils.findRequiredView(source, R.id.ap_container, "field 'mApContainer'");
    target.mSettingImage = Utils.findRequiredViewAsType(source, R.id.img_dev_setting, "field 'mSettingImage'", ImageView.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.text_dev_name, "field 'mNameText'", TextView.class);
    target.mDevAvailableView = Utils.findRequiredView(source, R.id.layout_device_available, "field 'mDevAvailableView'");
    target.mDevAvailableImg = Utils.findRequiredViewAsType(source, R.id.img_device_available, "field 'mDevAvailableImg'", ImageView.class);
    target.mDevAvailableText = Utils.findRequiredViewAsType(source, R.id.text_device_available, "field 'mDevAvailableText'", TextView.class);
    target.mBlurView = Utils.findRequiredView(source, R.id.blur_view, "field 'mBlurView'");
    target.mShareImg = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'mShareImg'", ImageView.class);
    target.mSummaryStatusText = Utils.findRequiredViewAsType(source, R.id.text_dev_status_summary, "field 'mSummaryStatusText'", TextView.class);
    target.mPmiStatusText = Utils.findRequiredViewAsType(source, R.id.text_pmi, "field 'mPmiStatusText'", TextView.class);
    target.mPpmStatusText = Utils.findRequiredViewAsType(source, R.id.text_ppm, "field 'mPpmStatusText'", TextView.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'mTemperatureText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'mHumidityText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears target before the fields, so the binding stops referring to the holder. The holder's
    // view fields are null afterwards, so none of its methods that touch them may run after
    // unbind.
    ApViewHolder target = this.target;
    // Unbinding twice is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemContainer = null;
    target.mApContainer = null;
    target.mSettingImage = null;
    target.mNameText = null;
    target.mDevAvailableView = null;
    target.mDevAvailableImg = null;
    target.mDevAvailableText = null;
    target.mBlurView = null;
    target.mShareImg = null;
    target.mSummaryStatusText = null;
    target.mPmiStatusText = null;
    target.mPpmStatusText = null;
    target.mTemperatureText = null;
    target.mHumidityText = null;
  }
}
