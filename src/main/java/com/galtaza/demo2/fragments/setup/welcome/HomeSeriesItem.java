/*
 * Describes the welcome card for model type 3 with only a name and background; its zero device
 * resource hides the device image.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class HomeSeriesItem extends SetupWelcomeItem {

    public HomeSeriesItem() {
        mModelType = 3;
        mModelName = AndroidApplication.getStringResource(R.string.model_frontier_desc);
        mBackgroundResId = R.drawable.pairing_camera_page_frontier_bg;
        mDeviceResId = 0;
    }
}
