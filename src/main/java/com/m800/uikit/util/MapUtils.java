package com.m800.uikit.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.m800.uikit.R;
import com.m800.uikit.util.logger.Logger;
import com.m800.uikit.util.toaster.ToastUtils;

import java.util.Locale;

/**
 * Map helpers of the location messages: the one marker of a map, centring on the device and the
 * address of a static map picture. The static map service is the one the uikit_static_map_url
 * setting names.
 */
public class MapUtils {

    private static final String TAG = "MapUtils";

    private final Context context;
    private final Logger logger;
    private Marker marker;

    public MapUtils(Context context, Logger logger) {
        this.context = context.getApplicationContext();
        this.logger = logger;
    }

    /**
     * Puts the marker at latLng, replacing the one added before.
     */
    public void addMarker(GoogleMap map, LatLng latLng) {
        if (map == null || latLng == null) {
            return;
        }
        if (marker != null) {
            marker.remove();
        }
        marker = map.addMarker(new MarkerOptions().position(latLng));
    }

    /**
     * Moves the camera to the device location, or tells the user it is not known yet.
     */
    public void centralizeMyLocation(ToastUtils toastUtils, GoogleMap map, LatLng myLocation, int zoom) {
        if (myLocation == null) {
            toastUtils.showToast(R.string.uikit_cannot_obtain_current_location);
            return;
        }
        if (map == null) {
            logger.d(TAG, "centralizeMyLocation: no map");
            return;
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, zoom));
    }

    /**
     * Address of a width x height picture of the map around the location, with a marker on it.
     */
    public String getStaticMapUrl(double latitude, double longitude, int zoom, int width, int height,
                                  int scale) {
        String center = String.format(Locale.US, "%f,%f", latitude, longitude);
        return Uri.parse(context.getString(R.string.uikit_static_map_url)).buildUpon()
                .appendQueryParameter("center", center)
                .appendQueryParameter("zoom", String.valueOf(zoom))
                .appendQueryParameter("size", width + "x" + height)
                .appendQueryParameter("scale", String.valueOf(scale))
                .appendQueryParameter("markers", center)
                .build().toString();
    }
}
