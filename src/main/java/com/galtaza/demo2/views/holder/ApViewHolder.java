/*
 * Shows one ApDevice row: bindDevice stores the device, then fills in the name, the click
 * handling, the share icon placement, the online status and the air-quality readings from the
 * device's PsiInfo. The stored device is state that the listeners, updateDevicePsiInfoData and
 * both update helpers read, so bindDevice must run before any of them. Later readings come in
 * through updateDevicePsiInfoData, which merges them into the device model and redraws only the
 * reading views. Missing or non-positive readings fall back to the "--" placeholders from
 * setLoading.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.device.ApDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.PsiInfo;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.SmartDeviceUtils;
import com.utils.AppUtils;

import java.util.Locale;

public class ApViewHolder extends SmartDeviceViewHolder {
    @BindView(R.id.ap_container)
    public View mApContainer;

    @BindView(R.id.item_container)
    public View mItemContainer;

    @BindView(R.id.img_dev_setting)
    public ImageView mSettingImage;

    @BindView(R.id.text_dev_name)
    public TextView mNameText;

    @BindView(R.id.layout_device_available)
    public View mDevAvailableView;

    @BindView(R.id.img_device_available)
    public ImageView mDevAvailableImg;

    @BindView(R.id.text_device_available)
    public TextView mDevAvailableText;

    @BindView(R.id.blur_view)
    public View mBlurView;

    @BindView(R.id.img_share)
    public ImageView mShareImg;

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

    private OnItemClickListener clickListener;
    private ApDevice device;

    public ApViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        adjustContainerHeight();
    }

    /**
     * Uses the same height mirroring as the add tile: the item container takes the row's layout
     * height value unchanged.
     */
    private void adjustContainerHeight() {
        ViewGroup.LayoutParams itemViewLayoutParams = itemView.getLayoutParams();
        mItemContainer.getLayoutParams().height = itemViewLayoutParams.height;
    }

    /**
     * Draws the readings from the bound device's PsiInfo. It shows placeholders instead when there
     * is no device info, no PsiInfo, or a ppm at or below zero after the int cast. The colour
     * resource chosen from ppm tints both the summary text and the ppm text.
     */
    private void updatePsiInfoViews() {
        Device deviceInfo = device.getDeviceInfo();
        if (deviceInfo == null || deviceInfo.getPsiInfo() == null) {
            setLoading();
            return;
        }

        PsiInfo psiInfo = deviceInfo.getPsiInfo();
        int ppm = (int) psiInfo.getPpm();
        if (ppm <= 0) {
            setLoading();
            return;
        }

        int airQualityColor = SettingUtils.getAirQualityColorResIdFromPpm(ppm);

        //Air quality status
        mSummaryStatusText.setText(SettingUtils.getAirQualityStatus(psiInfo.getPpm()));
        // The status wording is looked up from the raw getPpm value, while the colour and the
        // number shown use the int form.
        mSummaryStatusText.setTextColor(AndroidApplication.getIntColor(mSummaryStatusText.getContext(), airQualityColor));

        //PPM status
        String ppmText = String.format(Locale.US, "%03d", ppm);
        // ppmText is zero-padded to at least three digits: ppm 7 shows "007", 42 shows "042", and
        // 1234 stays "1234".
        mPpmStatusText.setText(ppmText);
        mPpmStatusText.setTextColor(AndroidApplication.getIntColor(mPpmStatusText.getContext(), airQualityColor));

        //PM2.5
        mPmiStatusText.setText("PM2.5");

        //Temperature
        mTemperatureText.setText(AppUtils.getTemperatureFormatted(psiInfo.getTemperature()));

        //Humidity
        mHumidityText.setText(AppUtils.getHumidityFormatted(psiInfo.getHumidity()));
    }

    /**
     * Shows a green dot and green text when the device reports online, and red otherwise; the
     * wording itself comes from SmartDeviceUtils for the same device.
     */
    private void updateOnlineStatus() {
        if (mDevAvailableImg != null) {
            if (device != null && device.isOnline()) {
                mDevAvailableImg.setImageResource(R.drawable.circle_green_radius);
            } else {
                mDevAvailableImg.setImageResource(R.drawable.circle_red_radius);
            }
        }

        if (mDevAvailableText != null) {
            String statusText = SmartDeviceUtils.getDeviceStatusText(device);
            mDevAvailableText.setText(statusText);

            int statusTextColor;
            if (device.isOnline()) {
                statusTextColor = AndroidApplication.getIntColor(mDevAvailableText.getContext(), R.color.green);
            } else {
                statusTextColor = AndroidApplication.getIntColor(mDevAvailableText.getContext(), R.color.red);
            }

            mDevAvailableText.setTextColor(statusTextColor);
        }
    }

    private void bindDeviceViews() {
        //Item container
        mItemContainer.setVisibility(View.VISIBLE);
        mNameText.setSelected(true);
        mNameText.setText(device.getName());
        // The anonymous listeners read the device field when tapped. After a reused holder is
        // rebound they report the newly bound device, and taps do nothing while no listener is
        // set.
        mItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickDevice(device);
                }
            }
        });

        //Setting button
        mSettingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickDeviceSetting(device);
                }
            }
        });
        mShareImg.setVisibility(device.isShared() ? View.VISIBLE : View.GONE);

        //Online status layout should be at the start side of share indicator
        RelativeLayout.LayoutParams devStatusViewLayoutParams = (RelativeLayout.LayoutParams) mDevAvailableView.getLayoutParams();

        // Holders are reused, so the START_OF rule must be removed explicitly for unshared
        // devices. Otherwise a rule left over from a previously bound shared device would keep the
        // status block placed beside a hidden share icon.
        if (device.isShared()) {
            devStatusViewLayoutParams.addRule(RelativeLayout.START_OF, R.id.img_share);
        } else {
            devStatusViewLayoutParams.removeRule(RelativeLayout.START_OF);
        }

        mDevAvailableView.setLayoutParams(devStatusViewLayoutParams);

        //Device status
        updateOnlineStatus();

        //Psi info
        updatePsiInfoViews();
    }

    public void bindDevice(ApDevice device) {
        this.device = device;
        bindDeviceViews();
    }

    @Override
    public void setItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Resets the readings to "--" in the default item text colour and keeps the PM2.5 label, so
     * values from a previously bound device do not linger.
     */
    public void setLoading() {
        mSummaryStatusText.setText("--");
        mSummaryStatusText.setTextColor(AndroidApplication.getIntColor(mSummaryStatusText.getContext(), R.color.dashboard_ap_item_text_color));

        mPpmStatusText.setText("--");
        mPpmStatusText.setTextColor(AndroidApplication.getIntColor(mPpmStatusText.getContext(), R.color.dashboard_ap_item_text_color));

        mPmiStatusText.setText("PM2.5");

        mTemperatureText.setText("--");

        mHumidityText.setText("--");
    }

    /**
     * Merges new readings into the bound device: they are copied into its existing PsiInfo, or
     * attached as its PsiInfo when it has none. With no device info the update is dropped and the
     * views stay as they are.
     */
    public void updateDevicePsiInfoData(PsiInfo newPsiInfo) {
        Device deviceInfo = device.getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }

        PsiInfo psiInfo = deviceInfo.getPsiInfo();
        if (psiInfo != null) {
            psiInfo.copy(newPsiInfo);
        } else {
            deviceInfo.setPsiInfo(newPsiInfo);
        }

        updatePsiInfoViews();
    }
}
