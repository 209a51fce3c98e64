/*
 * Describes the welcome card for model type 2; its device resource of 0 makes the adapter leave
 * the device image invisible.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class BabySeriesItem extends SetupWelcomeItem {

    public BabySeriesItem() {
        mModelType = 2;
        mModelName = AndroidApplication.getStringResource(R.string.model_cherish_desc);
        mBackgroundResId = R.drawable.pairing_camera_page_cherish_bg;
        mDeviceResId = 0;
    }
}
