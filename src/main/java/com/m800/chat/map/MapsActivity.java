/*
 * Shows one marked location on a Google map. onCreate reads the location from the launching
 * intent, falls back to a fixed default when the extra is missing, and then connects a
 * GoogleApiClient. Only when that client reports onConnected is the map fragment asked for its
 * map, and onMapReady then places the marker and centres the camera on it. So the location field
 * is set before any map callback can use it.
 */
package com.m800.chat.map;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.galtaza.demo2.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends FragmentActivity implements
        OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks{

    /**
     * Intent extra key under which callers put a LatLng parcelable, as
     * ChatMessageListFragment.launchMap does.
     */
    public static final String EXTRA_LOCATION = "location";
    private static final String TAG = MapsActivity.class.getSimpleName();

    private static final LatLng DEFAULT_LOCATION = new LatLng(22.3964, 114.1095);

    private LatLng location;

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed - " + connectionResult);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.w(TAG, "onConnectionSuspended - " + i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // getParcelableExtra returns null when the extra is absent, which is the case the fallback
        // below handles.
        location = getIntent().getParcelableExtra(EXTRA_LOCATION);
        if (location == null) {
            Log.e(TAG, "Received invalid location");
            location = DEFAULT_LOCATION;
        }

        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // unresolved connection failures to onConnectionFailed, the second this argument.
        GoogleApiClient client = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks( this )
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
        client.connect();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady");
        // Clears any earlier markers, so a repeated map callback still leaves exactly one marker
        // before the camera moves to zoom level 15.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(location).title(getString(R.string.location)));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
    }
}
