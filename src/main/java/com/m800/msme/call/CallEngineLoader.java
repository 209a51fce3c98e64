/*
 * Holds the single call engine, created by reflection from the integration class when this class
 * first initializes. The static initializer records whether the engine type is Spirit or WebRTC,
 * then loads the native libraries; any Throwable from loading clears both flags. isAvailable is
 * true only if a known type was found and the libraries loaded. initialize and createSurfaceView
 * forward to the engine.
 */
package com.m800.msme.call;

import android.content.Context;
import android.view.SurfaceView;

import com.m800.msme.android.M800AndroidIntegration;
import com.m800.msme.api.Log;

import javax.annotation.Nonnull;

/**
 * This class will load the {@linkplain CallEngine} from {@code M800AndroidIntegration}
 * and its native libraries.
 */
public class CallEngineLoader {

    private static final String TAG = "M800";

    static private CallEngine engine;

    static {

        try {
            int defaultCode = M800AndroidIntegration.defaultCode;

            // Class.newInstance calls the no-argument constructor; the cast requires that class to
            // implement CallEngine.
            engine = (CallEngine) M800AndroidIntegration.class.newInstance();

        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "Error:", e);
        }

        boolean spiritEngine = engine.getEngineType().equals(EngineType.Spirit);
        boolean webRtcEngine = engine.getEngineType().equals(EngineType.WebRTC);


        // Throwable is caught because a failed native load throws UnsatisfiedLinkError, which is
        // an Error rather than an Exception.
        try {
            engine.loadLibraries();
        } catch (Throwable e) {
            Log.w(TAG, "Cannot load Call libs!!!", e);
            spiritEngine = false;
            webRtcEngine = false;
        }

        // The final static flags are assigned exactly once here, after the library check, so a
        // load failure overrides the engine type.
        isSpiritEngine = spiritEngine;
        isWebRtcEngine = webRtcEngine;
    }

    /**
     * Initialize the call engine
     * @param context
     */
    public static void initialize(@Nonnull Context context) {
        // The engine is set during class initialization, which completes before this first static
        // call runs.
        engine.initialize(context);
    }

    /**
     * Whether a call engine with its libraries is available.
     */
    public static boolean isAvailable() {
        return isSpiritEngine || isWebRtcEngine;
    }

    public static SurfaceView createSurfaceView(@Nonnull Context context, boolean inEventThread) {
        return engine.createSurfaceView(context, inEventThread);
    }

    public final static boolean isSpiritEngine;
    public final static boolean isWebRtcEngine;

}
