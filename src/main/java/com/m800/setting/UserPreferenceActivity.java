/*
 * Hosts the user-preference screen. On create it gets the SDK's user-preference object, registers
 * a listener on it, shows the sync status as the action bar subtitle and adds
 * UserPreferenceFragment on a fresh start. The listener shows a toast for each changed preference
 * and rebuilds the subtitle when the sync status changes. The same listener instance is removed in
 * onDestroy. A button opens the device manager screen.
 */
package com.m800.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.galtaza.demo2.R;
import com.m800.devicemanager.DeviceManagerActivity;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800SDK;
import com.m800.sdk.setting.IM800UserPreference;
import com.m800.utils.DateUtil;

import java.util.Date;

public class UserPreferenceActivity extends M800BaseActivity {
    private IM800UserPreference userPreference;
    private PreferenceListener preferenceListener;

    /**
     * Starts this screen from the given activity with a slide-left transition; a null activity
     * does nothing.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, UserPreferenceActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Builds the subtitle as an optional formatted last-sync time, then a space, then the status
     * in parentheses; with lastSyncTs of 0 the result is just "(" + status + ")".
     */
    private String getSyncStatusText() {
        StringBuilder sb = new StringBuilder();
        // Both flags and the timestamp are read from userPreference, so it must be assigned before
        // the first call from onCreate.
        boolean isDataSynced = userPreference.isDataSynced();

        boolean isDataSyncing = userPreference.isDataSyncing();
        long lastSyncTs = userPreference.getLastSyncTime();

        // A timestamp of zero or less is treated as no sync yet, and the time part is left out.
        if (lastSyncTs>0) {
            Date lastSyncDate = new Date(lastSyncTs);
            String lastSyncStr = DateUtil.formatDateForAlbum(lastSyncDate, this);
            sb.append(lastSyncStr).append(" ");
        }

        sb.append("(");
        // Syncing is checked before synced, so a sync in progress shows as syncing even when
        // earlier data is already synced.
        if (isDataSyncing) {
            sb.append(getString(R.string.syncing));
        } else if (isDataSynced) {
            sb.append(getString(R.string.synced));
        } else {
            sb.append(getString(R.string.not_synced_yet));
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_preference_activity);

        // Assigned before getSyncStatusText runs below, which dereferences it.
        userPreference = M800SDK.getInstance().getUserPreference();
        preferenceListener = new PreferenceListener();
        // The listener added here is removed again in onDestroy.
        userPreference.addListener(preferenceListener);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.user_preferences);

            // The initial subtitle comes from the current SDK state; later changes arrive through
            // onSyncStatusChanged.
            actionBar.setSubtitle(getSyncStatusText());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // A new fragment is added to the container only on a fresh start; a recreated activity
        // keeps the restored one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && savedInstanceState == null) {
            UserPreferenceFragment fragment = new UserPreferenceFragment();

            fragmentManager.beginTransaction()
                           .add(com.m800.uikit.R.id.container, fragment)
                           .commit();
        }

        // The multi-device button opens DeviceManagerActivity with the same slide animation that
        // launch uses.
        findViewById(R.id.btn_multi_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserPreferenceActivity.this, DeviceManagerActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the same instance that onCreate registered, so the callbacks stop after this
        // activity is destroyed.
        userPreference.removeListener(preferenceListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button enabled in onCreate acts as back here: it finishes this activity and
        // returns true to mark the event handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets the SDK's preference change callbacks; all but the sync callback only show a short
     * toast with the new value.
     */
    private class PreferenceListener implements IM800UserPreference.IM800UserPreferenceListener {

        @Override
        public void onLanguageUpdated(IM800Management.M800Language language) {
            Toast.makeText(UserPreferenceActivity.this, "onLanguageUpdated " + language.name(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRecommendationEnabled(boolean enabled) {
            Toast.makeText(UserPreferenceActivity.this, "onRecommendationEnabled " + enabled, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFindUsersByPinPhoneEnabled(boolean enabled) {
            Toast.makeText(UserPreferenceActivity.this, "onFindUsersByPinPhoneEnabled " + enabled, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFindUsersByLocationEnabled(boolean enabled) {
            Toast.makeText(UserPreferenceActivity.this, "onFindUsersByLocationEnabled " + enabled, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShowingMyCallerId(boolean show) {
            Toast.makeText(UserPreferenceActivity.this, "onShowingMyCallerId " + show, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShowingOthersCallerId(boolean show) {
            Toast.makeText(UserPreferenceActivity.this, "onShowingOthersCallerId " + show, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSharingMyPresence(boolean enabled) {
            Toast.makeText(UserPreferenceActivity.this, "onSharingMyPresence " + enabled, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDisplayedReceiptEnabled(boolean enabled) {
            Toast.makeText(UserPreferenceActivity.this, "onDisplayedReceiptEnabled " + enabled, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onMessageNotificationEnabled(boolean enabled) {
            Toast.makeText(UserPreferenceActivity.this, "onMessageNotificationEnabled " + enabled, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSyncStatusChanged(boolean synced) {
            // Rebuilds the text with getSyncStatusText instead of using the synced flag, so the
            // subtitle also picks up the syncing state and the last-sync time.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(getSyncStatusText());
            }
        }
    }
}
