/*
 * Connects DashboardFragment's view fields to views in its layout by id, and wires five clickable
 * areas to the fragment's handlers. Two of them, the no-location container and the
 * location-weather layout, are stored in fragment fields and are also clickable. The graph image,
 * air layout and schedule image are only clickable, so the fragment holds no field for them. Each
 * clickable view is also kept in a private field of this binding. unbind first clears every
 * fragment field set here, then removes each listener.
 */
package com.galtaza.demo2.fragments.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.circlemenu.CircleMenu;
import com.galtaza.circlemenu.CircleMenuButton;
import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.DeviceStatusCircleView;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  private View noLocationWeatherView;

  private View locationWeatherView;

  private View graphView;

  private View airView;

  private View scheduleView;

  /**
   * Must run on the UI thread. Binding stops at the first missing or wrongly typed view with an
   * exception, so fields after that point stay unset.
   */
  @UiThread
  public DashboardFragment_ViewBinding(final DashboardFragment target, View source) {
    this.target = target;

    // view is reused for each clickable lookup, and its value is copied into the matching private
    // field before the next lookup overwrites it.
    View view;
    target.mLayoutTempHum = Utils.findRequiredViewAsType(source, R.id.layout_temp_hum, "field 'mLayoutTempHum'", ViewGroup.class);
    target.mLinebot = Utils.findRequiredViewAsType(source, R.id.air_quality_horizontal_line_bot, "field 'mLinebot'", ImageView.class);
    target.mImgArrowRight = Utils.findRequiredViewAsType(source, R.id.img_arrow_right, "field 'mImgArrowRight'", ImageView.class);
    target.mImgArrowLeft = Utils.findRequiredViewAsType(source, R.id.img_arrow_left, "field 'mImgArrowLeft'", ImageView.class);
    // The description string names both the field and the handler and goes into the exception
    // message when the id is missing, so after a layout change the error shows which binding
    // broke.
    view = Utils.findRequiredView(source, R.id.layout_no_location_container, "field 'mNoLocationWeatherView' and method 'onDetectLocationClick'");
    target.mNoLocationWeatherView = view;
    noLocationWeatherView = view;
    // Taps go to the fragment's onDetectLocationClick through a debouncing listener, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetectLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_location_weather, "field 'mLocationWeatherView' and method 'onLocation'");
    target.mLocationWeatherView = view;
    locationWeatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocation();
      }
    });
    // These are plain lookups with no click handlers: text, image, progress and custom views for
    // weather, air quality, device status, the circle menu and the fan level images.
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'mTemperatureText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'mHumidityText'", TextView.class);
    target.mWeatherConditionImage = Utils.findRequiredViewAsType(source, R.id.img_weather_condition, "field 'mWeatherConditionImage'", ImageView.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'mLocationText'", TextView.class);
    target.mAirQualityLine = Utils.findRequiredViewAsType(source, R.id.air_quality_horizontal_line, "field 'mAirQualityLine'", ImageView.class);
    target.mAirQualityText = Utils.findRequiredViewAsType(source, R.id.text_air_quality, "field 'mAirQualityText'", TextView.class);
    target.mDetectLocationLoadingImg = Utils.findRequiredViewAsType(source, R.id.img_detect_location_loading, "field 'mDetectLocationLoadingImg'", ProgressBar.class);
    target.mImgwarning = Utils.findRequiredViewAsType(source, R.id.img_warning, "field 'mImgwarning'", ImageView.class);
    target.mDeviceNameText = Utils.findRequiredViewAsType(source, R.id.text_device_name, "field 'mDeviceNameText'", TextView.class);
    // DeviceStatusCircleView, CircleMenu and CircleMenuButton must match the classes declared in
    // the layout, or the type check throws here.
    target.mDeviceStatusView = Utils.findRequiredViewAsType(source, R.id.layout_dev_status, "field 'mDeviceStatusView'", DeviceStatusCircleView.class);
    target.mCircleMenu = Utils.findRequiredViewAsType(source, R.id.circle_menu, "field 'mCircleMenu'", CircleMenu.class);
    target.mMenuFan = Utils.findRequiredViewAsType(source, R.id.menu_fan, "field 'mMenuFan'", CircleMenuButton.class);
    target.mMenuSleep = Utils.findRequiredViewAsType(source, R.id.menu_sleep, "field 'mMenuSleep'", CircleMenuButton.class);
    target.mMenuAuto = Utils.findRequiredViewAsType(source, R.id.menu_auto, "field 'mMenuAuto'", CircleMenuButton.class);
    target.mMenuTimer = Utils.findRequiredViewAsType(source, R.id.menu_timer, "field 'mMenuTimer'", CircleMenuButton.class);
    target.mImgLow = Utils.findRequiredViewAsType(source, R.id.img_low, "field 'mImgLow'", ImageView.class);
    target.mImgMid = Utils.findRequiredViewAsType(source, R.id.img_mid, "field 'mImgMid'", ImageView.class);
    target.mImgHigh = Utils.findRequiredViewAsType(source, R.id.img_high, "field 'mImgHigh'", ImageView.class);
    target.mLayoutFan = Utils.findRequiredViewAsType(source, R.id.layout_fan, "field 'mLayoutFan'", ViewGroup.class);
    target.mTextDuration = Utils.findRequiredViewAsType(source, R.id.txt_duration, "field 'mTextDuration'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScrollView'", ScrollView.class);
    target.mPreviosDevice = Utils.findRequiredViewAsType(source, R.id.img_previous_device, "field 'mPreviosDevice'", ImageView.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next_device, "field 'imgNext'", ImageView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // These three ids have a handler but no field, so the fragment never holds these views. Only
    // this binding keeps them, for use in unbind.
    view = Utils.findRequiredView(source, R.id.img_graph, "method 'onGraphClick'");
    graphView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGraphClick();
      }
    });
    // The handler name clcik is used as it stands, so renaming the fragment method requires
    // changing this call too.
    view = Utils.findRequiredView(source, R.id.layout_air, "method 'clcik'");
    airView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clcik();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_schedule, "method 'clickShcedule'");
    scheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShcedule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local and nulling the field first means a second call fails fast with
    // the exception below instead of touching cleared views.
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field set in the constructor is cleared, so the fragment no longer holds
    // references to these views.
    target.mLayoutTempHum = null;
    target.mLinebot = null;
    target.mImgArrowRight = null;
    target.mImgArrowLeft = null;
    target.mNoLocationWeatherView = null;
    target.mLocationWeatherView = null;
    target.mTemperatureText = null;
    target.mHumidityText = null;
    target.mWeatherConditionImage = null;
    target.mLocationText = null;
    target.mAirQualityLine = null;
    target.mAirQualityText = null;
    target.mDetectLocationLoadingImg = null;
    target.mImgwarning = null;
    target.mDeviceNameText = null;
    target.mDeviceStatusView = null;
    target.mCircleMenu = null;
    target.mMenuFan = null;
    target.mMenuSleep = null;
    target.mMenuAuto = null;
    target.mMenuTimer = null;
    target.mImgLow = null;
    target.mImgMid = null;
    target.mImgHigh = null;
    target.mLayoutFan = null;
    target.mTextDuration = null;
    target.mScrollView = null;
    target.mPreviosDevice = null;
    target.imgNext = null;
    target.mSwipeRefreshLayout = null;

    // Each of the five clickable views loses its listener before its reference is dropped, so a
    // late tap cannot call a handler on a fragment whose fields are null.
    noLocationWeatherView.setOnClickListener(null);
    noLocationWeatherView = null;
    locationWeatherView.setOnClickListener(null);
    locationWeatherView = null;
    graphView.setOnClickListener(null);
    graphView = null;
    airView.setOnClickListener(null);
    airView = null;
    scheduleView.setOnClickListener(null);
    scheduleView = null;
  }
}
