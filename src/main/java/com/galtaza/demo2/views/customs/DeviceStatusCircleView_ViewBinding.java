/*
 * Binds the child views of a DeviceStatusCircleView to its fields by looking each one up by id in
 * a source view, and routes a debounced click on the cleaning-mode image to the target's
 * clickCleaningMode. The one-argument constructor uses the target itself as the lookup root.
 * unbind clears all fifteen bound fields and detaches the click listener. A second unbind throws
 * IllegalStateException, because the first one has already set target to null.
 */
package com.galtaza.demo2.views.customs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceStatusCircleView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind sets it to null, which is how a repeated unbind is detected.
   */
  private DeviceStatusCircleView target;

  /**
   * Kept so unbind can still remove the click listener after the target's own field has been
   * nulled.
   */
  private View cleaningModeView;

  @UiThread
  public DeviceStatusCircleView_ViewBinding(DeviceStatusCircleView target) {
    // The target view is also the root in which every id is searched.
    this(target, target);
  }

  @UiThread
  public DeviceStatusCircleView_ViewBinding(final DeviceStatusCircleView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with a message naming the field, if the id is absent from
    // source or the view is not of the requested type, so the layout and these fields must stay in
    // step.
    target.mDevStatusImg = Utils.findRequiredViewAsType(source, R.id.img_status_sleep, "field 'mDevStatusImg'", ImageView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'mStatusText'", TextView.class);
    target.mCircularProgressNomal = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar_nomal, "field 'mCircularProgressNomal'", ProgressBar.class);
    target.mCircularProgressModerate = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar_moderate, "field 'mCircularProgressModerate'", ProgressBar.class);
    target.mCircularProgressUnheathy = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar_unheathy, "field 'mCircularProgressUnheathy'", ProgressBar.class);
    target.mCircularProgressHaza = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar_Haza, "field 'mCircularProgressHaza'", ProgressBar.class);
    target.mDevStatusView = Utils.findRequiredView(source, R.id.dev_status_main_view, "field 'mDevStatusView'");
    target.mSummaryStatusText = Utils.findRequiredViewAsType(source, R.id.text_dev_status_summary, "field 'mSummaryStatusText'", TextView.class);
    target.mPmiStatusText = Utils.findRequiredViewAsType(source, R.id.text_pmi, "field 'mPmiStatusText'", TextView.class);
    target.mPpmStatusText = Utils.findRequiredViewAsType(source, R.id.text_ppm, "field 'mPpmStatusText'", TextView.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'mTemperatureText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'mHumidityText'", TextView.class);
    // Looked up once as a plain View so the same instance can be cast for the field, stored for
    // unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.img_cleaning_mode, "field 'mCleaningMode' and method 'clickCleaningMode'");
    target.mCleaningMode = Utils.castView(view, R.id.img_cleaning_mode, "field 'mCleaningMode'", ImageView.class);
    cleaningModeView = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, so rapid taps
    // call clickCleaningMode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCleaningMode();
      }
    });
    target.mGroupControl = Utils.findRequiredViewAsType(source, R.id.dev_status_main_control_view, "field 'mGroupControl'", ViewGroup.class);
    target.mImgAuto = Utils.findRequiredViewAsType(source, R.id.img_auto, "field 'mImgAuto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceStatusCircleView target = this.target;
    // Unbinding twice fails here rather than silently nulling an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDevStatusImg = null;
    target.mStatusText = null;
    target.mCircularProgressNomal = null;
    target.mCircularProgressModerate = null;
    target.mCircularProgressUnheathy = null;
    target.mCircularProgressHaza = null;
    target.mDevStatusView = null;
    target.mSummaryStatusText = null;
    target.mPmiStatusText = null;
    target.mPpmStatusText = null;
    target.mTemperatureText = null;
    target.mHumidityText = null;
    target.mCleaningMode = null;
    target.mGroupControl = null;
    target.mImgAuto = null;

    // cleaningModeView is still set here, because only the target's fields were cleared above.
    cleaningModeView.setOnClickListener(null);
    cleaningModeView = null;
  }
}
