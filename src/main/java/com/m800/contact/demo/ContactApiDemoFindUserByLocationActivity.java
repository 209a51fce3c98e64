/*
 * Shows a screen that searches for users near a latitude/longitude pair and lists the matches.
 * onCreate wires the views and builds a Google API client for the location service. onStart and
 * onStop connect and disconnect that client, and onConnected replaces the default coordinates with
 * the device's last known location when there is one. Tapping search disables the button, shows
 * the refresh spinner and asks the user manager for users at the current coordinates; complete and
 * error both re-enable the button and stop the spinner, and complete also replaces the listed
 * results. Tapping a result opens the profile screen with that profile passed as an extra.
 */
package com.m800.contact.demo;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtaza.demo2.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.m800.contact.M800UserInfoActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;

import java.util.List;

public class ContactApiDemoFindUserByLocationActivity extends ContactApiDemoItemActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, View.OnClickListener, IM800UserManager.FindM800UsersCallback, AdapterView.OnItemClickListener {

    private static final String TAG = "ContactApiDemoFindUserByLocationActivity";
    // Default coordinates used until a device location is known
    private double latitude = 39.915;
    private double longitude = 116.404;
    private TextView longitudeView; //longitude
    private TextView latitudeView; //latitude
    private Button searchButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GoogleApiClient googleApiClient;
    private IM800UserManager userManager;
    private M800ProfilesAdapter profilesAdapter;

    /**
     * Stores the API item in the intent so the new screen can read its title, starts this activity
     * and applies a slide-left transition; does nothing if either argument is null.
     */
    public static void launch(final Activity context, final ApiItem apiItem) {
        if (context != null && apiItem != null) {
            final Intent intent = new Intent();
            ApiBundleField.setApiItem(intent, apiItem);
            intent.setClass(context, ContactApiDemoFindUserByLocationActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void complete(List<IM800UserProfile> users) {
        Log.d(TAG, "Find user by location complete");
        // Clearing before addAll makes each search replace the previous results instead of
        // appending to them.
        profilesAdapter.clear();
        profilesAdapter.addAll(users);
        profilesAdapter.notifyDataSetChanged();
        // onClick disables the button, so re-enabling it here and in error is what allows another
        // search.
        searchButton.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void error(M800PacketError error, String errorMsg) {
        Log.e(TAG, "Failed to find user by location, error msg: " + errorMsg);
        searchButton.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btn_search) {
            searchButton.setEnabled(false);
            swipeRefreshLayout.setRefreshing(true);
            // Sends whatever the fields hold when the button is tapped: the defaults until
            // onConnected has stored a device location.
            userManager.findM800UsersByLocation(latitude, longitude, this);
        }
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // The fused provider returns null when no location is cached; in that case the defaults
        // and the text views stay unchanged.
        Location location = LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);

        if (location != null) {
            latitude = location.getLatitude();
            latitudeView.setText(String.valueOf(latitude));
            longitude = location.getLongitude();
            longitudeView.setText(String.valueOf(longitude));
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(final int i) {
    }

    @Override
    protected void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.layout_contact_demo_search_by_location);

        if (getApiItem() != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getApiItem().getTitle());
        }

        longitudeView = findViewById(R.id.tv_longitude);
        latitudeView = findViewById(R.id.tv_latitude);
        searchButton = findViewById(R.id.btn_search);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        searchButton.setOnClickListener(this);
        // Pull-to-refresh is switched off, so the layout serves only as a progress indicator that
        // onClick and the callbacks drive through setRefreshing.
        swipeRefreshLayout.setEnabled(false);

        ListView searchResultList = findViewById(R.id.list_search_result);
        profilesAdapter = new M800ProfilesAdapter(this);
        searchResultList.setAdapter(profilesAdapter);
        searchResultList.setOnItemClickListener(this);

        // Using Google API client to get location information
        try {
            this.googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        } catch (Exception e) {
            Log.e(TAG, "Failed to get GoogleApiClient");
        }

        M800SDK m800 = M800SDK.getInstance();
        userManager = m800.getUserManager();
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        // The list has no header rows, so the clicked position is the adapter index.
        IM800UserProfile user = profilesAdapter.getItem(i);
        Intent intent = new Intent(this, M800UserInfoActivity.class);
        intent.putExtra("M800_user_profile", user);
        startActivity(intent);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the client to the visible lifetime;
        // onConnected runs after each successful connect, so the coordinates refresh every time
        // the screen returns.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }
}
