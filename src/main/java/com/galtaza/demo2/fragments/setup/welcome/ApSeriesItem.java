/*
 * Describes the welcome-list card for model type 5, with its own device image and a null
 * description so the adapter hides the description text.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class ApSeriesItem extends SetupWelcomeItem {
    public ApSeriesItem() {
        mModelType = 5;
        mModelName = AndroidApplication.getStringResource(R.string.air_purifier_model_name);
        mBackgroundResId = R.drawable.pairing_ap_bg;
        mDeviceResId = R.drawable.ic_ap_bg;
        mModelDesc = null;
    }
}
