/*
 * Creates the local and remote surface views lazily through the client factory and caches them in
 * static fields. Every instance therefore returns the same two views for as long as the class
 * stays loaded.
 */
package com.m800.sdk.call.internal.media;

import android.view.SurfaceView;

import com.m800.msme.call.M800ClientFactory;

public class SurfaceViewProviderImpl implements SurfaceViewProvider {
    private static SurfaceView localSurface;
    private static SurfaceView remoteSurface;

    @Override
    public SurfaceView getLocalSurface() {
        if (localSurface == null) {
            localSurface = M800ClientFactory.getSurfaceView(true);
        }
        return localSurface;
    }

    @Override
    public SurfaceView getRemoteSurface() {
        if (remoteSurface == null) {
            remoteSurface = M800ClientFactory.getSurfaceView(false);
        }

        return remoteSurface;
    }
}
