/*
 * Lets the user pick a point on a map and hands it back as an M800MessageLocation. onViewCreated
 * sets up the MapView, the buttons and location tracking, and asks for location permission if it
 * is missing. Camera idle and map taps update mMarkerLatLng, the point to send. The last known
 * device location centers the map once; this happens in whichever of onMapReady or onSuccess runs
 * second, shared through mGoogleMap, mMyLocationLatLng and centeredOnMyLocation. onViewCreated
 * must run before onResume and onPause, because they use mMapView and mLocationClient, which it
 * creates.
 */
package com.m800.uikit.chatroom.views;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m800.sdk.chat.M800MessageLocation;
import com.m800.uikit.M800UIKitBaseFragment;
import com.m800.uikit.R;
import com.m800.uikit.util.MapUtils;
import com.m800.uikit.util.logger.Logger;
import com.m800.uikit.util.toaster.ToastUtils;

public class MapFragment extends M800UIKitBaseFragment implements OnSuccessListener<Location>, OnMapReadyCallback {

    public static final int CAMERA_ZOOM_IN_VALUE = 15;
    /**
     * Cached permission state, set by checkLocationPermission and onRequestPermissionsResult; both
     * button handlers check it before acting.
     */
    protected boolean mIsLocationPermissionObtained;
    private GoogleMap mGoogleMap;
    private MapView mMapView;
    private FloatingActionButton mFabMyLocation, mFabSendLocation;
    private ToastUtils mToastUtils;
    private MapUtils mMapUtils;
    private Logger mLogger;
    /**
     * mMarkerLatLng is the point that gets sent and stays null until the camera first goes idle or
     * the map is tapped; mMyLocationLatLng is the last known device position.
     */
    protected LatLng mMarkerLatLng, mMyLocationLatLng;
    private OnSendLocationButtonClickListener mOnSendLocationButtonClickListener;
    private FusedLocationProviderClient mLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * String resource shown by showDisabledLocationPermissionToast.
     */
    private int mDisabledPermissionMessageId = R.string.uikit_enable_location_permission_manually;
    /**
     * Ensures the camera jumps to the device location only once, even though onMapReady and
     * onSuccess can each trigger it.
     */
    private boolean centeredOnMyLocation = false;

    /**
     * Shows the device-position layer but hides the map's own button, since mFabMyLocation does
     * that job; it does nothing before the map is ready, so onMapReady calls it again.
     */
    private void enableMyLocationLayer() {
        if (mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * Asks for high-accuracy updates every 2000 ms, and at most every 1000 ms.
     */
    private void initLocationTracking() {
        mLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Request code 999 must match the case in onRequestPermissionsResult; if permission is
        // already held, updates start at once.
        if (!checkLocationPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        999);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        999);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Either permission is enough. For example, coarse granted and fine denied gives true. The
     * result is also stored in mIsLocationPermissionObtained.
     */
    private boolean checkLocationPermission() {
        int hasFineLoc = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int hasAproxLoc = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        if ((hasFineLoc != PackageManager.PERMISSION_GRANTED) &&
                (hasAproxLoc != PackageManager.PERMISSION_GRANTED)) {
            mIsLocationPermissionObtained = false;
        } else {
            mIsLocationPermissionObtained = true;
        }

        return mIsLocationPermissionObtained;
    }

    private void setupToolbar(View root) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        toolbar.setTitle(R.string.uikit_send_location);

    }

    private void setupFabListeners() {
        mFabMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedOnMyLocationFab();
            }
        });

        mFabSendLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedOnSendLocationFab();
            }
        });

    }

    /**
     * Update results are only logged; the map's starting position comes from getLastLocation
     * through onSuccess.
     */
    private LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            Log.d("dsa", "onLocationResult: "+locationResult);

        }
    };


    /**
     * Checks permissions directly rather than the cached flag, because onResume calls it too; with
     * neither granted it does nothing. The last known location arrives in onSuccess, tied to the
     * activity's lifecycle.
     */
    private void startLocationUpdates() {
        int hasFineLoc = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int hasAproxLoc = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        if ((hasFineLoc == PackageManager.PERMISSION_GRANTED) ||
                (hasAproxLoc == PackageManager.PERMISSION_GRANTED)) {
            mLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
            mLocationClient.getLastLocation().addOnSuccessListener(getActivity(), this);
            enableMyLocationLayer();
        }
    }

    /**
     * Moves the map camera to the current location.
     */
    protected void centerMyLocation() {
        // mMapUtils is created in onM800ActivityCreated, so before that the click is only logged.
        if (mMapUtils != null) {
            mMapUtils.centralizeMyLocation(mToastUtils, mGoogleMap,mMyLocationLatLng, CAMERA_ZOOM_IN_VALUE);
        } else {
            mLogger.d("MapFragment", "ViewHelper is null");
        }
    }

    protected void clickedOnMyLocationFab() {
        if (mIsLocationPermissionObtained) {
            centerMyLocation();
        } else {
            showDisabledLocationPermissionToast();
        }
    }

    /**
     * Permission is checked before the marker. If permission is granted but the camera has never
     * gone idle and the map was never tapped, the "no location" toast is shown.
     */
    protected void clickedOnSendLocationFab() {
        if (mIsLocationPermissionObtained) {
            if (mMarkerLatLng != null) {
                sendMyLocation();
            } else {
                showNoLocationFoundToast();
            }
        } else {
            showDisabledLocationPermissionToast();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs the host's lifecycle calls passed on by hand; onPause, onResume and
        // onLowMemory do the same.
        mMapView.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the fragment no longer holds a reference to its detached host.
        mOnSendLocationButtonClickListener = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onM800DestroyView() {
    }

    @Override
    protected void onM800ActivityCreated(@Nullable Bundle savedInstanceState) {
        mToastUtils = getModuleManager().getUtilsModule().getToastUtils();
        mLogger = getModuleManager().getUtilsModule().getLogger();
        // MapUtils gets the logger through getLogger(), not the mLogger field set just above.
        mMapUtils = new MapUtils(getContext(), getLogger());
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // When panning stops, the point at the center of the screen becomes the marker, so moving
        // the map chooses the point.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
                mMarkerLatLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                mMapUtils.addMarker(googleMap, mMarkerLatLng);
            }
        });

        // A tap sets the marker to the tapped point, until the next camera idle replaces it.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                mMarkerLatLng = latLng;
                mMapUtils.addMarker(googleMap, mMarkerLatLng);
            }
        });
        // Enables the location layer here because startLocationUpdates skips it while mGoogleMap
        // is still null.
        int hasFineLoc = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int hasAproxLoc = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        if ((hasFineLoc == PackageManager.PERMISSION_GRANTED) ||
                (hasAproxLoc == PackageManager.PERMISSION_GRANTED)) {
            enableMyLocationLayer();
        }
        // Centers only if onSuccess already supplied a location; otherwise onSuccess centers the
        // map later.
        if (!centeredOnMyLocation && mMyLocationLatLng != null) {
            mMapUtils.centralizeMyLocation(mToastUtils, mGoogleMap, mMyLocationLatLng, CAMERA_ZOOM_IN_VALUE);
            mMapUtils.addMarker(mGoogleMap, mMyLocationLatLng);
            centeredOnMyLocation = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates stop while paused; onResume starts them again.
        mLocationClient.removeLocationUpdates(locationCallback);
        mMapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 999: {

                // A grant in either slot counts, as in checkLocationPermission. For example,
                // results [DENIED, GRANTED] give true.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    // Permission was granted

                    mIsLocationPermissionObtained = true;
                    startLocationUpdates();


                } else {
                    mIsLocationPermissionObtained = false;
                    showDisabledLocationPermissionToast();
                }

                // Listeners are set again after the answer; setOnClickListener replaces the old
                // listener, so repeated calls don't add more.
                setupFabListeners();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Refreshes the cached flag, since permission may have changed in system settings while
        // the fragment was paused.
        checkLocationPermission();
        setupFabListeners();
        startLocationUpdates();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);

        mMapView = view.findViewById(R.id.fragment_mapview);
        // The MapView must get onCreate before getMapAsync; onMapReady is called later, not during
        // this call.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        // Setup fabs
        mFabMyLocation = view.findViewById(R.id.fragment_map_my_location_fab);
        mFabSendLocation = (FloatingActionButton) view.findViewById(R.id.fragment_map_send_location_fab);

        // Runs last so the buttons exist; it creates mLocationClient, which onResume and onPause
        // use.
        initLocationTracking();

    }

    /**
     * Sends the marker point, not the device position, then pops the back stack whether or not a
     * listener was set.
     */
    protected void sendMyLocation() {
        if (mOnSendLocationButtonClickListener != null) {
            mOnSendLocationButtonClickListener.onSendLocationButtonClick(new M800MessageLocation(mMarkerLatLng.latitude, mMarkerLatLng.longitude));
        } else {
            mLogger.d("MapFragment", "mOnSendLocationButtonClickListener is null");
        }

        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            mLogger.d("MapFragment", "getActivity() or getActivity().getSupportFragmentManager() is null");
        }
    }

    protected void setLogger(Logger logger) {
        mLogger = logger;
    }

    public void setOnSendLocationButtonClickListener(OnSendLocationButtonClickListener onSendLocationButtonClickListener) {
        mOnSendLocationButtonClickListener = onSendLocationButtonClickListener;
    }

    protected void setToastUtils(ToastUtils toastUtils) {
        mToastUtils = toastUtils;
    }

    protected void showDisabledLocationPermissionToast() {
        mToastUtils.showToast(mDisabledPermissionMessageId);
    }

    protected void showNoLocationFoundToast() {
        mToastUtils.showToast(R.string.uikit_cannot_obtain_current_location);
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            mMyLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (!centeredOnMyLocation && mGoogleMap != null) {
                mMapUtils.centralizeMyLocation(mToastUtils, mGoogleMap, mMyLocationLatLng, CAMERA_ZOOM_IN_VALUE);
                mMapUtils.addMarker(mGoogleMap, mMyLocationLatLng);
                centeredOnMyLocation = true;
            }
        }
    }

    /**
     * The host implements this to receive the chosen point from the send button.
     */
    public interface OnSendLocationButtonClickListener {
        void onSendLocationButtonClick(M800MessageLocation myLocation);
    }


}
