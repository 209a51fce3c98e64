package com.p2p.analytic.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsController {
    private Context context;
    private static FirebaseAnalyticsController instance;

    /**
     * The context is null when getInstance runs before init, and then no event is sent until init supplies one.
     */
    private FirebaseAnalyticsController(Context context) {
        this.context = context;
    }

    /**
     * Calling this before init caches a context-less instance. A later init then gives it a context.
     */
    public static synchronized FirebaseAnalyticsController getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsController(null);
        }
        return instance;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            Log.d("FirebaseAnalyticsController", "Init Firebase analytics controller");
            // The application context is kept so the singleton does not hold on to an Activity.
            instance = new FirebaseAnalyticsController(context.getApplicationContext());
        } else if (instance.context == null) {
            instance.context = context.getApplicationContext();
        }
    }

    public void trackEvent( FbEvent event){
        Log.d("FirebaseAnalyticsController", "Track Firebase event: "+ event);
        // Without a context, the event only reaches logcat.
        if(context != null){
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = FbUtils.buildFbEventParams(event.getParams());
            analytics.logEvent(event.getName(), params);
        }
    }
}
