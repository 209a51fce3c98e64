/*
 * Shows a tutorial screen with sample weather, the device's country code, an optional top
 * indicator bar and a skip action. onCreate builds the presenter and fixed sample weather data
 * before any view exists. onViewCreated then runs initView, which sets the indicator's visibility,
 * writes temperature and humidity from that data and writes the locale's country code.
 */
package com.galtaza.demo2.activities.tutor.ap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.responses.TemperatureInfo;
import com.galtaza.demo2.models.responses.WeatherData;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.utils.AppUtils;

import java.util.Locale;

public class TutorialDetectLocationFragment extends ButterKnifeFragment implements TutorialDetectLocationView {

    private TutorDetectLocationPresenter presenter;
    @BindView(R.id.img_weather_condition)
    ImageView mWeatherImg;

    @BindView(R.id.text_temperature)
    TextView mTemperatureText;

    @BindView(R.id.text_humidity)
    TextView mHumidityText;

    @BindView(R.id.text_air_quality)
    TextView mAirQualityText;

    @BindView(R.id.air_quality_horizontal_line)
    ImageView mAirQualityLine;

    @BindView(R.id.text_location)
    TextView mLocationText;

    @BindView(R.id.dummy_top_indicator_bar)
    View mDummyTopIndicatorBar;


    /**
     * Filled by loadSampleWeather in onCreate and read by showWeatherInfo, so it must be set
     * before the view is created.
     */
    private WeatherData weatherData;

    private void initView() {
        updateTopIndicator();
        showWeatherInfo();
        showLocation();
    }

    private void loadSampleWeather() {
        weatherData = new WeatherData();
        // Fixed sample values are icon code 1 in daytime, temperature 24.0 and humidity 86.0; the
        // temperature and humidity go to the AppUtils formatters for display.
        weatherData.setIconCode(1);
        weatherData.setDayTime(true);
        TemperatureInfo temperatureInfo = new TemperatureInfo();
        temperatureInfo.setValue(24.0f);
        weatherData.setTemperatureInfo(temperatureInfo);
        weatherData.setHumidity(86.0f);
    }

    private void hideTopIndicator() {
        // The null check makes the call do nothing when the bar isn't bound.
        if (mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.GONE);
        }
    }

    private void updateTopIndicator() {
        // AppUtils.shouldShowSetupTopIndicator decides, and visibility is set explicitly in both
        // branches rather than left at the layout's value.
        if (AppUtils.shouldShowSetupTopIndicator()) {
            showTopIndicator();
        } else {
            hideTopIndicator();
        }
    }


    private void showLocation() {
        // Falls back to the JVM default locale when the helper returns null.
        Locale locale = AndroidFrameworkUtils.getCurrentLocale(AppApplication.getAppContext());
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Gives a three-letter ISO country code, e.g. Locale.US shows "USA". getISO3Country throws
        // MissingResourceException when the country has no three-letter code.
        String isoCountry = locale.getISO3Country();
        mLocationText.setText(isoCountry);
    }


    public static TutorialDetectLocationFragment newInstance() {
        Bundle args = new Bundle();

        TutorialDetectLocationFragment fragment = new TutorialDetectLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showWeatherInfo() {
        // Reads the temperature through getTemperatureInfo, which loadSampleWeather sets; without
        // that call this line would throw a NullPointerException.
        mTemperatureText.setText(AppUtils.getTemperatureFormatted(weatherData.getTemperatureInfo().getValue()));
        mHumidityText.setText(AppUtils.getHumidityFormatted(weatherData.getHumidity()));
    }

    private void showTopIndicator() {
        if (mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.VISIBLE);
        }
    }

    private void skipTutorial() {
        presenter.skipTutorial();
    }

    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        skipTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TutorDetectLocationPresenter();
        loadSampleWeather();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_detect_ap_location, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView writes to the bound text views, so it runs only once the layout has been
        // inflated.
        initView();
    }
}
