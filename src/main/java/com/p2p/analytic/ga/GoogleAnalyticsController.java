/*
 * Sends Google Analytics screen views, events and exception reports through one lazily created app
 * tracker, held by a process-wide singleton. init must run with a Context before the first
 * getInstance, because getInstance alone builds an instance with a null context and init ignores
 * calls once an instance exists. The tracker is created on first use with the tracking id set at
 * that moment, and later setTrackingId calls do not change it. Creating the tracker also installs
 * a handler that reports uncaught exceptions with a shortened description from
 * buildExceptionDescription.
 */
package com.p2p.analytic.ga;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GoogleAnalyticsController {
    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Read only when getTracker creates the tracker for a name.
     */
    private String trackingId;
    private Context context;
    /**
     * Maps TrackerName to Tracker. Every send in this class asks for APP_TRACKER, so at most one
     * entry is ever created.
     */
    private HashMap trackers;
    private static GoogleAnalyticsController instance;

    private GoogleAnalyticsController(Context context){
        this.context = context;
        this.trackers = new HashMap();
    }

    /**
     * Without a prior init the instance has a null context, and trackScreen and
     * trackEvent(GaEvent) then return without sending.
     */
    public static synchronized GoogleAnalyticsController getInstance(){
        if(instance == null){
            instance = new GoogleAnalyticsController(null);
        }
        return instance;
    }

    /**
     * Stores the application context, not the one passed in. Every call after an instance exists
     * is ignored, including when that instance came from getInstance.
     */
    public static synchronized void init(Context context){
        if(instance == null){
            Log.d("GaController", "Init Google analytics controller");
            instance = new GoogleAnalyticsController( context.getApplicationContext() );
        }
    }

    /**
     * Returns "versionName(versionCode)", for example "2.1(35)". It returns an empty string when
     * there is no context or the package lookup throws.
     */
    public String getAppversion() {
        String version = "";
        if(context != null){
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = null;
            try {
                pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(pInfo != null){
                String versionName = pInfo.versionName;
                int versionCode = pInfo.versionCode;
                return String.format(Locale.US,"%s(%d)",versionName, versionCode);
            }
        }
        return version;
    }

    /**
     * Returns true only when the mobile network's NetworkInfo is CONNECTED or CONNECTING. It
     * returns false without a context or when no mobile NetworkInfo is reported.
     */
    public boolean haveInternetViaOtherMedia() {
        if(context == null){
            return false;
        }
        ConnectivityManager conMgr = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING)) {
            return true;
        }
        return false;
    }

    /**
     * Puts the stack summary of e on a new line after the given text. With a null or empty
     * description the summary stands alone, and with a null e the description is sent as given.
     * Hits are always marked non-fatal.
     */
    public void sendException(String description, Throwable e) {
        Tracker defaultTracker = getTracker(TrackerName.APP_TRACKER);
        if(e != null){
            if(!TextUtils.isEmpty(description)){
                description += "\n";
            } else {
                description = "";
            }
            description += buildExceptionDescription(e);
        }
        defaultTracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(false).build());
    }

    private String buildExceptionDescription(Throwable e) {
        StringBuilder stringBuilder = new StringBuilder();
        String causeStackDescription = "";
        String stackDescription = describeStackFrame(e, "", true);
        stringBuilder.append(stackDescription);

        Throwable cause = e.getCause();
        if(context != null){
            // Walks down the cause chain until one cause yields a non-empty frame description.
            while(cause != null && causeStackDescription.isEmpty()){
                causeStackDescription = describeStackFrame(cause, context.getPackageName(), false);
                cause = cause.getCause();
            }
        }
        stringBuilder.append(causeStackDescription);

        String description = stringBuilder.toString();

        // Keeps the first 150 characters, so a 200-character description loses its last 50 and may
        // lose part of the cause frame.
        if(description.length() > 150){
            description = description.substring(0, description.length() > 150?150: description.length());
        }
        return description;
    }

    /**
     * Describes only the first frame that matches: any frame when packageName is empty, otherwise
     * one whose lower-cased class name contains packageName. Returns an empty string when nothing
     * matches or the stack is empty, even with getErrorName true, since the error name is added
     * only together with a frame.
     */
    private String describeStackFrame(Throwable throwable, String packageName,  boolean getErrorName){
        String stackDescription = "";
        StackTraceElement [] stackTraceElements = throwable.getStackTrace();
        for( StackTraceElement ste: stackTraceElements){
            if(packageName.isEmpty() || (!packageName.isEmpty() && ste.getClassName().toLowerCase().contains(packageName))){
                if(getErrorName){
                    stackDescription += throwable.toString();
                }
                stackDescription += "@" + ste.getFileName() + ":" + String.valueOf(ste.getLineNumber() );
                break;
            }
        }
        return stackDescription;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Sends with a default event value of 1.
     */
    public void trackEvent(String eventCategory, String eventAction, String eventLabel) {
        trackEvent(eventCategory, eventAction, eventLabel, 1);
    }

    /**
     * Sends the four fields as given, with no custom dimensions set and no checks on context or
     * the arguments.
     */
    public void trackEvent(String eventCategory, String eventAction,  String eventLabel, long eventValue){
        Tracker defaultTracker = getTracker(TrackerName.APP_TRACKER);
        defaultTracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
        .setLabel(eventLabel)
        .setValue(eventValue)
        .build());
    }

    public void trackScreen( GaScreen screen){
        Log.d("GaController","Track screen: "+screen);

        // Returns quietly when init has given no context, the screen is null or its name is null;
        // the log line above still records the attempt.
        if(context == null || screen == null || screen.getScreenName() == null){
            return;
        }

        Tracker  defaultTracker = getTracker(TrackerName.APP_TRACKER);
        // The name and dimensions go on the tracker, not the hit builder, so they carry over to
        // later hits from this tracker until replaced.
        defaultTracker.setScreenName(screen.getScreenName());
        List<GaCustomDimension> dimensions = screen.getCustomDimensions();
        if(dimensions != null && dimensions.size() > 0){
            for(GaCustomDimension dimension : dimensions ){
                // An index of 0 or below is skipped, because custom dimension slots start at 1.
                if(dimension.getDimensionIndex() > 0){
                    defaultTracker.set(Fields.customDimension(dimension.getDimensionIndex()), dimension.getDimensionValue());
                }
            }
        }
        defaultTracker.send( new HitBuilders.ScreenViewBuilder().build() );
    }

    public void trackEvent( GaEvent gaEvent ){
        Log.d("GaController", "Send google analytic event: " + gaEvent);

        // Needs a context, a category and an action. A null label is allowed, and value comes from
        // GaEvent, where it defaults to 0.
        if(context == null || gaEvent == null
                || gaEvent.getCategory() == null || gaEvent.getAction() == null
                ){
            return;
        }

        Tracker defaultTracker = getTracker(TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(gaEvent.getCategory())
                .setAction(gaEvent.getAction())
                .setLabel(gaEvent.getLabel())
                .setValue(gaEvent.getValue());
        List<GaCustomDimension> dimensions = gaEvent.getCustomDimensions();
        if(dimensions != null && dimensions.size() > 0){
            for(GaCustomDimension dimension : dimensions ){
                // Set on the tracker before the send, so these values also stay on later hits,
                // including those from the plain trackEvent overloads.
                if(dimension.getDimensionIndex() > 0){
                    defaultTracker.set(Fields.customDimension(dimension.getDimensionIndex()), dimension.getDimensionValue());
                }
            }
        }
        defaultTracker.send(builder.build() );
    }

    /**
     * Gets the {@link Tracker} for the given name, creating it on first use.
     */
    synchronized private Tracker getTracker(TrackerName trackerName) {
        // Runs inside the synchronized method, so two first calls cannot both create a tracker and
        // both wrap the uncaught exception handler.
        if (!trackers.containsKey(trackerName)) {
            Log.d("GaController", "Create new tracker, tracking id? "+trackingId);

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            // 0 = verbose logging
            analytics.getLogger().setLogLevel(0);
            // The cast needs the stored context to be an Application, which init supplies through
            // getApplicationContext.
            analytics.enableAutoActivityReports((Application)context);
            Tracker t = analytics.newTracker(trackingId);
            t.enableAdvertisingIdCollection(true);
            // Chains to the previous default handler, so uncaught exceptions are reported to this
            // tracker and then passed on as before. This happens once for each tracker created.
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionReporter(t, Thread.getDefaultUncaughtExceptionHandler(), context));
            trackers.put(trackerName, t);
        }
        return (Tracker) trackers.get(trackerName);
    }

    /**
     * Reports uncaught exceptions through the tracker, with ExceptionDescriptionParser supplying
     * the description text.
     */
    private class UncaughtExceptionReporter extends ExceptionReporter{

        public UncaughtExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler defaultExceptionHandler, Context context) {
            super( tracker, defaultExceptionHandler, context );
            setExceptionParser(new GoogleAnalyticsController.ExceptionDescriptionParser());
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            getExceptionParser().getDescription(thread.getName(),  throwable);
            // Reports the exception through the tracker and then hands it to the chained previous
            // handler.
            super.uncaughtException(thread, throwable);
        }
    }

    /**
     * Supplies the 150-character text from buildExceptionDescription as the exception description
     * and ignores the thread name.
     */
    private class ExceptionDescriptionParser implements ExceptionParser{
        @Override
        public String getDescription(String threadName, Throwable throwable) {
            return buildExceptionDescription( throwable );
        }
    }
}
