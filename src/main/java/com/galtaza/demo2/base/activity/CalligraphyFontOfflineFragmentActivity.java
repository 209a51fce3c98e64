/*
 * Abstract activity on top of NetworkHandlingOfflineFragmentActivity that sets the status bar
 * color from status_bar_bg_color after the parent's onCreate; attachBaseContext passes the context
 * through unchanged.
 */
package com.galtaza.demo2.base.activity;

import android.content.Context;
import android.os.Bundle;

import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.LayoutUtils;

abstract public class CalligraphyFontOfflineFragmentActivity extends NetworkHandlingOfflineFragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutUtils.setStatusBarColor(this, R.color.status_bar_bg_color);
    }

}
