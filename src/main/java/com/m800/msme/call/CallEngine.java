package com.m800.msme.call;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Interface defined methods availavle in call engine
 */
public interface CallEngine {

    /**
     * Initialize the call engine
     * @param context
     */
    void initialize(Context context);

    /**
     * Get the engine type
     * @return EngineType
     */
    EngineType getEngineType();

    /**
     * Create a surface view
     * @param context
     * @param inEventThread
     * @return surface view
     */
    SurfaceView createSurfaceView(Context context, boolean inEventThread);

    /**
     * Load the native call libraries
     */
    void loadLibraries();
}
