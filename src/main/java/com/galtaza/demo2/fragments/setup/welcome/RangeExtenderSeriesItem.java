/*
 * Describes the welcome card for model type 4, showing a device image and a coming-soon
 * description line.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class RangeExtenderSeriesItem extends SetupWelcomeItem {
    public RangeExtenderSeriesItem() {
        mModelType = 4;
        // The model name is a string resource formatted with a second string resource as its
        // argument.
        mModelName = AndroidApplication.getStringResource(R.string.repeater_series, AndroidApplication.getStringResource(R.string.repeater_model_name));
        mBackgroundResId = R.drawable.pairing_repeater_bg;
        mDeviceResId = R.drawable.pairing_repeater_device;
        mModelDesc = AndroidApplication.getStringResource(R.string.coming_soon_label);
    }
}
