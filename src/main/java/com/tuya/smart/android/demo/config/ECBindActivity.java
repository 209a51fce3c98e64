/*
 * Screen for the AP pairing step with a toolbar and an up arrow. One action opens the system Wi-Fi
 * settings, and the other opens the in-app browser with the help title and a reset page.
 */
package com.tuya.smart.android.demo.config;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tuya.sdk.log.R;
import com.tuya.smart.android.demo.base.activity.BaseActivity;

/**
 * Asks the user to join the device's own network for AP pairing: the button opens the Wi-Fi
 * settings, the help link the vendor's help page.
 */
public class ECBindActivity extends BaseActivity {
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ty_ec_bind);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        // Binding runs after setContentView, because ButterKnife looks up views in the layout that
        // is already set.
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinding releases the bound view references before the activity is torn down.
        mUnbinder.unbind();
        super.onDestroy();
    }

    public void onClickSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void onClickHelp() {
        Intent intent = new Intent(this, com.tuya.smart.android.demo.base.activity.BrowserActivity.class);
        // The extras are keyed by name for the browser screen: refresh, toolbar, title and the
        // page to load.
        intent.putExtra("Refresh", true);
        intent.putExtra("Toolbar", true);
        intent.putExtra("Title", getString(R.string.ty_ez_help));
        intent.putExtra("Uri", "http://smart.tuya.com/reset");
        startActivity(intent);
    }
}
