package com.p2p.analytic;

import android.content.Context;
import android.util.Log;

import com.p2p.analytic.firebase.FbEvent;
import com.p2p.analytic.firebase.FirebaseAnalyticsController;

/**
 * Singleton that fills in the app version and network type, then forwards events to Firebase. init
 * should run before the first getInstance. An instance made by getInstance has no context and
 * tracks nothing until a later init gives it one.
 */
public class AnalyticsController {

    private static final String TAG = "AnalyticsController";

    private static AnalyticsController instance = null;
    private Context context;

    private AnalyticsController(Context ctx) {
        this.context = ctx;
    }

    public synchronized static AnalyticsController getInstance() {
        if (instance == null) {
            instance = new AnalyticsController(null);
        }

        return instance;
    }

    /**
     * Acts only while there is no instance or it has no context, and then also initialises
     * FirebaseAnalyticsController. The stored context is the application context, not ctx itself.
     */
    public static synchronized void init(Context ctx) {
        if (instance == null) {
            Log.d(TAG, "Init analytics controller");
            FirebaseAnalyticsController.init(ctx);
            instance = new AnalyticsController(ctx.getApplicationContext());
        } else if (instance.context == null) {
            FirebaseAnalyticsController.init(ctx);
            instance.context = ctx.getApplicationContext();
        }
    }

    /**
     * Analytics controller calls to AnalyticsUtils to create the corresponding firebase event
     * with associated parameters then tracks it.
     */
    public void trackEvent(final AnalyticsParams analyticsParams) {
        if (context != null) {
            // With no connection the event is dropped, not queued.
            if (AnalyticsUtils.hasInternetConnection(context)) {
                if (null != analyticsParams) {
                    // Default values
                    analyticsParams.setAppVersion(AnalyticsUtils.getAppVersion(context));
                    analyticsParams.setNetworkType(AnalyticsUtils.getNetworkType(context));

                    FirebaseAnalyticsController fbAnalyticsController = FirebaseAnalyticsController.getInstance();
                    FbEvent fbEvent = AnalyticsUtils.buildFbEvent(analyticsParams);
                    if (fbEvent != null) {
                        fbAnalyticsController.trackEvent(fbEvent);
                    }
                }
            } else {
                Log.d(TAG, "No internet connection -> don't track event");
            }
        }
    }

}
