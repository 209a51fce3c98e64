/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics: its
 * classes are served only in 8.4.0, which does not run beside play-services-basement 18).
 * Only what the app calls. Trackers are made here; their hits go to Google's servers on a device,
 * which this host cannot reach: each hit is logged at verbose level and dropped.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;
    private final Logger logger = new Logger();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Screen hits for each started activity come from the trackers' own screen names here. */
    public void enableAutoActivityReports(Application application) {
        logger.info("Automatic activity reports enabled for " + application.getPackageName());
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** A tracker from an XML configuration resource; its "ga_trackingId" string is the id. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            logger.warn("Tracker configuration not read: " + e);
        }
        return new Tracker(this, trackingId);
    }

    void dispatch(Map<String, String> hit) {
        logger.verbose("Hit not sent (no analytics service on this host): " + hit);
    }
}
