/*
 * Binds the location tutorial fragment to its layout. The constructor resolves seven required
 * views into the fragment's fields and attaches a debounced click listener on the bottom action
 * that calls onSkipTutorialClick. unbind nulls those fields and removes the listener, and it
 * throws if the binding was already cleared.
 */
package com.galtaza.demo2.activities.tutor.ap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialDetectLocationFragment_ViewBinding implements Unbinder {
  private TutorialDetectLocationFragment target;

  /**
   * Held only so unbind can detach the click listener from the same view.
   */
  private View skipTutorialView;

  @UiThread
  public TutorialDetectLocationFragment_ViewBinding(final TutorialDetectLocationFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id throws with the field named in the message, so the source layout must contain
    // every id looked up here.
    target.mDummyTopIndicatorBar = Utils.findRequiredView(source, R.id.dummy_top_indicator_bar, "field 'mDummyTopIndicatorBar'");
    // Typed lookups also throw if the view isn't the requested ImageView or TextView.
    target.mWeatherImg = Utils.findRequiredViewAsType(source, R.id.img_weather_condition, "field 'mWeatherImg'", ImageView.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'mTemperatureText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'mHumidityText'", TextView.class);
    target.mAirQualityText = Utils.findRequiredViewAsType(source, R.id.text_air_quality, "field 'mAirQualityText'", TextView.class);
    target.mAirQualityLine = Utils.findRequiredViewAsType(source, R.id.air_quality_horizontal_line, "field 'mAirQualityLine'", ImageView.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'mLocationText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    skipTutorialView = view;
    // Rapid repeated clicks are collapsed into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipTutorialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialDetectLocationFragment target = this.target;
    // Makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDummyTopIndicatorBar = null;
    target.mWeatherImg = null;
    target.mTemperatureText = null;
    target.mHumidityText = null;
    target.mAirQualityText = null;
    target.mAirQualityLine = null;
    target.mLocationText = null;

    // Removing the listener keeps later clicks from reaching the fragment after its fields are
    // nulled.
    skipTutorialView.setOnClickListener(null);
    skipTutorialView = null;
  }
}
