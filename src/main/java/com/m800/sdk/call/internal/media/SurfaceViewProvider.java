/*
 * Supplies the surface views that render local camera and remote video.
 */
package com.m800.sdk.call.internal.media;

import android.view.SurfaceView;

public interface SurfaceViewProvider {
    SurfaceView getLocalSurface();
    SurfaceView getRemoteSurface();
}
