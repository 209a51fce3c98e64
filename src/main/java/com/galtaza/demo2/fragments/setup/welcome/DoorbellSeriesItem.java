/*
 * Describes the welcome card for model type 1, whose zero device resource keeps the device image
 * invisible and whose description stays unset.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class DoorbellSeriesItem extends SetupWelcomeItem {

    public DoorbellSeriesItem() {
        mModelType = 1;
        mModelName = AndroidApplication.getStringResource(R.string.model_tinkle_desc);
        mBackgroundResId = R.drawable.pairing_camera_page_ciao_bg;
        mDeviceResId = 0;
    }
}
