/*
 * Hosts the demo screen for one ApiTag. launch writes the tag into the Intent; onCreate reads it
 * back and finishes at once if it is missing or unrecognised. Otherwise it titles the toolbar with
 * the tag name, binds to AppM800Service and adds ContactApiDemoFragment built for the tag. The
 * add-contact request notification is cleared both when the service connects and on each resume
 * once the service reference is set. onDestroy unbinds only when apiTag is non-null, matching the
 * early-finish path that never binds.
 */
package com.m800.contact.demo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;
import com.m800.service.AppM800Service;
import com.m800.service.M800Service;

public class ContactApiDemoActivity extends M800BaseActivity {

    private ApiBundleField.ApiTag apiTag;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, which is why
     * onResume checks it before use.
     */
    private M800Service service = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast expects the binder that AppM800Service returns for the bind made in
            // onCreate.
            service = ((AppM800Service.AppM800Binder) iBinder).getService();
            // Clear contact request notification
            service.clearAddContactRequestNotification();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    /**
     * A null activity or tag starts nothing. The tag travels as its name under FIELD_API_TAG.
     */
    public static void launch(Activity activity, ApiBundleField.ApiTag tag) {
        if (activity != null && tag != null) {
            Intent intent = new Intent();
            ApiBundleField.setApiTag(intent, tag);
            intent.setClass(activity, ContactApiDemoActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set layout
        setContentView(R.layout.layout_chat_room_api_demo_activity);

        // Read api param from intent
        Intent intent = getIntent();
        if (intent != null) {
            apiTag = ApiBundleField.getApiTag(intent);
        }

        // Finishing here, before bindService, is why onDestroy tests apiTag before calling
        // unbindService.
        if (apiTag == null) {
            finish();
            return;
        }

        // Init toolbar
        Toolbar toolbar = findViewById(R.id.contact_req_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(apiTag.name());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        Intent serviceIntent = new Intent(this, AppM800Service.class);
        // BIND_AUTO_CREATE creates the service if needed, and onServiceConnected arrives later, so
        // service may still be null on the first onResume; the connection callback covers that
        // first clear.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        // Init fragment
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = ContactApiDemoFragment.newInstance(apiTag);
        fragmentManager.beginTransaction().add(com.m800.uikit.R.id.container, fragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (apiTag != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clear contact request notification
        if (service != null) {
            service.clearAddContactRequestNotification();
        }
    }
}
