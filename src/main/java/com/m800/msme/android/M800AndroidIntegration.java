/*
 * Implements CallEngine as a thin pass-through: it reports EngineType.WebRTC, loads the msmeVie
 * native library, and hands the context, plus the constructor flag for surface views, straight to
 * CSceDemoLibrary.
 */
package com.m800.msme.android;

import android.content.Context;
import android.view.SurfaceView;

import com.m800.msme.call.CallEngine;
import com.m800.msme.call.EngineType;

import media5.m5t.sce.demo.CSceDemoLibrary;

import proguard.annotation.Keep;

@Keep
public class M800AndroidIntegration implements CallEngine
{
    public static final int defaultCode = 0;

    private static final EngineType engineType = EngineType.WebRTC;

    @Override
    public EngineType getEngineType() {
        return engineType;
    }
    @Override
    public void loadLibraries() {
        // System.loadLibrary throws UnsatisfiedLinkError if msmeVie cannot be found for this
        // device.
        System.loadLibrary("msmeVie");
    }

    @Override
    public void initialize(Context context) {
        CSceDemoLibrary.a(context);
    }

    @Override
    public SurfaceView createSurfaceView(Context context, boolean useDefaultConstructor)
    {
        return CSceDemoLibrary.a(context, useDefaultConstructor);
    }
}
