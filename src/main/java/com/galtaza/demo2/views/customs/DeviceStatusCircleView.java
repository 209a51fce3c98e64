package com.galtaza.demo2.views.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.dashboard.DashboardPresenter;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.PsiInfo;
import com.galtaza.demo2.utils.SettingUtils;
import com.utils.AppUtils;

import java.util.Locale;

/**
 * The air purifier's status circle: the air quality ring and readings (status, PM2.5 in ppm,
 * temperature, humidity), or a mode label when the readings are hidden, with the sleep, auto and
 * filter-cleaning marks.
 */
public class DeviceStatusCircleView extends RelativeLayout {
    /** The top of the highest air quality band. */
    private static final int MAX_PPM = 500;

    @BindView(R.id.img_status_sleep)
    ImageView mDevStatusImg;
    @BindView(R.id.text_status)
    TextView mStatusText;
    @BindView(R.id.circular_progress_bar_nomal)
    ProgressBar mCircularProgressNomal;
    @BindView(R.id.circular_progress_bar_moderate)
    ProgressBar mCircularProgressModerate;
    @BindView(R.id.circular_progress_bar_unheathy)
    ProgressBar mCircularProgressUnheathy;
    @BindView(R.id.circular_progress_bar_Haza)
    ProgressBar mCircularProgressHaza;
    @BindView(R.id.dev_status_main_view)
    View mDevStatusView;
    @BindView(R.id.text_dev_status_summary)
    TextView mSummaryStatusText;
    @BindView(R.id.text_pmi)
    TextView mPmiStatusText;
    @BindView(R.id.text_ppm)
    TextView mPpmStatusText;
    @BindView(R.id.text_temperature)
    TextView mTemperatureText;
    @BindView(R.id.text_humidity)
    TextView mHumidityText;
    @BindView(R.id.img_cleaning_mode)
    ImageView mCleaningMode;
    @BindView(R.id.dev_status_main_control_view)
    ViewGroup mGroupControl;
    @BindView(R.id.img_auto)
    ImageView mImgAuto;

    private DashboardPresenter presenter;

    public DeviceStatusCircleView(Context context) {
        this(context, null);
    }

    public DeviceStatusCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_device_status_circle, this, true);
        ButterKnife.bind(this);
        mCleaningMode.setVisibility(GONE);
        mImgAuto.setVisibility(GONE);
        mDevStatusImg.setVisibility(GONE);
        mStatusText.setVisibility(GONE);
    }

    /**
     * Shows the device's latest readings. Without readings, or with no positive ppm, the values
     * show "--".
     */
    public void bindDevice(Device device) {
        setLayoutStatusDevice(true);
        mDevStatusImg.setVisibility(GONE);
        mStatusText.setVisibility(GONE);

        PsiInfo psiInfo = device == null ? null : device.getPsiInfo();
        int ppm = psiInfo == null ? 0 : (int) psiInfo.getPpm();
        if (ppm <= 0) {
            showLoading();
            return;
        }

        int color = AndroidApplication.getIntColor(getContext(), SettingUtils.getAirQualityColorResIdFromPpm(ppm));
        mSummaryStatusText.setText(SettingUtils.getAirQualityStatus(psiInfo.getPpm()));
        mSummaryStatusText.setTextColor(color);
        mPpmStatusText.setText(String.format(Locale.US, "%03d", ppm));
        mPpmStatusText.setTextColor(color);
        mPmiStatusText.setText("PM2.5");
        mTemperatureText.setText(AppUtils.getTemperatureFormatted(psiInfo.getTemperature()));
        mHumidityText.setText(AppUtils.getHumidityFormatted(psiInfo.getHumidity()));
        showRing(ppm);
    }

    private void showLoading() {
        int color = AndroidApplication.getIntColor(getContext(), R.color.dashboard_ap_item_text_color);
        mSummaryStatusText.setText("--");
        mSummaryStatusText.setTextColor(color);
        mPpmStatusText.setText("--");
        mPpmStatusText.setTextColor(color);
        mPmiStatusText.setText("PM2.5");
        mTemperatureText.setText("--");
        mHumidityText.setText("--");
        showRing(0);
    }

    /**
     * One ring per air quality band (up to 50, 100, 300 and 500 ppm); only the band of this ppm is
     * shown, filled in proportion to the ppm.
     */
    private void showRing(int ppm) {
        ProgressBar active = null;
        if (ppm > 0) {
            if (ppm <= 50) {
                active = mCircularProgressNomal;
            } else if (ppm <= 100) {
                active = mCircularProgressModerate;
            } else if (ppm <= 300) {
                active = mCircularProgressUnheathy;
            } else {
                active = mCircularProgressHaza;
            }
        }
        for (ProgressBar ring : new ProgressBar[]{mCircularProgressNomal, mCircularProgressModerate,
                mCircularProgressUnheathy, mCircularProgressHaza}) {
            ring.setVisibility(ring == active ? VISIBLE : GONE);
        }
        if (active != null) {
            active.setMax(MAX_PPM);
            active.setProgress(Math.min(ppm, MAX_PPM));
        }
    }

    /** Shows or hides the readings; hidden readings leave room for the mode label. */
    public void setLayoutStatusDevice(boolean visible) {
        mDevStatusView.setVisibility(visible ? VISIBLE : GONE);
        mGroupControl.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Replaces the readings with the given label, e.g. the standby text or a fan speed. */
    public void setBindDeviceMode(String label, boolean showLabel) {
        setLayoutStatusDevice(false);
        mStatusText.setText(label);
        mStatusText.setVisibility(showLabel ? VISIBLE : GONE);
    }

    public void setSleepMode() {
        setBindDeviceMode(AndroidApplication.getStringResource(R.string.lable_sleep), true);
        mDevStatusImg.setVisibility(VISIBLE);
        mImgAuto.setVisibility(GONE);
    }

    public void setAutoMode() {
        mImgAuto.setVisibility(VISIBLE);
        mDevStatusImg.setVisibility(GONE);
    }

    public void setHideAutoMode() {
        mImgAuto.setVisibility(GONE);
    }

    /**
     * value 1 means the filter needs cleaning: the cleaning mark is shown, and tapping it opens the
     * cleaning tutorial through the presenter.
     */
    public void setModeCleaning(int value, DashboardPresenter presenter) {
        this.presenter = presenter;
        mCleaningMode.setVisibility(value == 1 ? VISIBLE : GONE);
    }

    @OnClick(R.id.img_cleaning_mode)
    public void clickCleaningMode() {
        if (presenter != null) {
            presenter.showCleaningTutor();
        }
    }
}
