/*
 * Stand-in for com.m800.devicemanager.DeviceManagerActivity (the chat SDK's multi-device screen,
 * not in the tree). UserPreferenceActivity opens it; it would list the other devices signed in
 * with this account, and without the SDK's device service there are none.
 */
package com.m800.devicemanager;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DeviceManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No other devices are signed in.");
        setContentView(text);
    }
}
