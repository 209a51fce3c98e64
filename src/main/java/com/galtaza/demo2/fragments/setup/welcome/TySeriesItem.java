/*
 * Fixed welcome-list entry for one series: sets model type 6, a localized name, a background
 * drawable, white text and a zero device resource id.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class TySeriesItem extends SetupWelcomeItem {
    public TySeriesItem() {
        mModelType = 6;
        mModelName = AndroidApplication.getStringResource(R.string.ty_series);
        mBackgroundResId = R.drawable.outdoor_security_series_bg;
        mTextColorResId = R.color.white;
        mDeviceResId = 0;
    }
}
