package com.tuya.smart.android.demo.config;

import android.os.Bundle;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.events.show.ShowTyEnterWifiEvent;
import com.tuya.smart.android.demo.base.activity.BaseActivity;

/**
 * Entry to EZ/AP pairing from a separate screen: hands the pairing mode (extra "config_mode",
 * 1 if absent) to the Wi-Fi step of the main screen and closes.
 */
public class ECActivity extends BaseActivity {
    public static final String CONFIG_MODE = "config_mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra(CONFIG_MODE, 1);
        AndroidApplication.getEvenBusController().postEvent(new ShowTyEnterWifiEvent(mode));
        finish();
    }
}
