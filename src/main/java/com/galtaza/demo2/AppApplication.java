/*
 * Application class that, only in the main process, initialises encrypted preferences, logging,
 * the global and regular REST clients, the MQTT session, optional push registration, crash
 * reporting and analytics, the night-mode setting and a binding to AppM800Service. Objects held in
 * fields supply other components on demand: mqttConfigProvider rebuilds MQTT settings from
 * preferences on each call, serviceInfoProvider gives ServiceGenerator the push device id, and
 * serviceConnection stores the bound service for logoutM800. Static helpers expose the app
 * context, device and build strings, system services, a lazily created cache and analytics
 * objects.
 */
package com.galtaza.demo2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.appkit.AndroidApplication;
import com.android.appkit.eventbus.EventBusController;
import com.galtaza.demo2.persistances.EncryptionPreferences;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.persistances.LiveNotificationPreferences;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.permission.DeviceSpecificTracker;
import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melretro.P2pClient;
import com.m800.service.AppM800Service;
import com.m800.service.SilentLogoutTask;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.p2p.P2pManager;
import com.p2p.handler.P2pAnalyticsListener;
import com.session.MqttConfigProvider;
import com.session.MqttConfiguration;
import com.session.SessionManager;
import com.utils.AppUtils;
import com.utils.CaptureUtils;
import com.utils.cache.SimpleCache;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;

public class AppApplication extends AndroidApplication {
    /**
     * Action of the Intent built by genLogoutIntent.
     */
    public static final String ACTION_M800_LOGOUT = "com.m800.demo.logout";

    public static boolean isReloginByApp = false;

    private static final String TAG = "AppApplication";
    public static final String PREFS_NAME = "Lucy_settings";

    /**
     * Created on first use by getSimpleCache and emptied by clearDevicesCached.
     */
    private static SimpleCache simpleCache;

    /**
     * Set in onCreate of the main process only; getFirebaseAnalytics returns null before that or
     * in any other process.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    private static GoogleAnalytics googleAnalytics;

    private static Tracker defaultTracker;

    /**
     * Set when the bind started in onCreate connects; until then it is null, and logoutM800 passes
     * it on as it is.
     */
    private AppM800Service m800Service;


    /**
     * Installed on P2pManager by initP2pAnalytics; forwards each local discovery result and its
     * time to TrackUtils.
     */
    private P2pAnalyticsListener analyticsListener = new P2pAnalyticsListener() {
        @Override
        public void trackLocalDiscovery(P2pClient client, boolean hasFound, long time) {
            TrackUtils.trackLocalDiscoveryTimeEvent(client, hasFound, time);
        }
    };

    private ServiceInfoProvider serviceInfoProvider = new ServiceInfoProvider() {
        @Override
        public String getDeviceId() {
            return RegisterPushUtils.getDeviceId();
        }
    };

    /**
     * Builds a new MqttConfiguration on every call, so each result reflects the server location
     * and credentials stored at that moment.
     */
    private MqttConfigProvider mqttConfigProvider = new MqttConfigProvider() {
        @Override
        public MqttConfiguration getMqttConfiguration() {

            MqttPreferences mqttPreferences = new MqttPreferences();

            // Mode 0 is MODE_PRIVATE; the location falls back to UrlUtils' default when nothing is
            // stored, and the same file and key are read in isSessionAlive and
            // initServiceGenerator.
            String serverLocation = getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", 0)
                    .getString("String_server_location", UrlUtils.getServerLocationDefault());
            String mqttUrl = UrlUtils.getMqttUrl(serverLocation);

            MqttConfiguration mqttConfig = new MqttConfiguration();
            mqttConfig.setMqttServer(mqttUrl);
            // The port is always UrlUtils' default; it is not read from preferences.
            mqttConfig.setMqttPort(UrlUtils.getMqttsPortDefault());

            mqttConfig.setClientId(mqttPreferences.getMqttClientId());
            mqttConfig.setUserName(mqttPreferences.getMqttAccessKey());
            mqttConfig.setPassword(mqttPreferences.getMqttSecretKey());

            mqttConfig.setAppTopic(mqttPreferences.getAppMqttTopic());

            return mqttConfig;
        }

        @Override
        public boolean isSessionAlive() {
            MqttPreferences mqttPreferences = new MqttPreferences();
            String serverLocation = getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", 0)
                    .getString("String_server_location", UrlUtils.getServerLocationDefault());
            boolean isConfigValid = !TextUtils.isEmpty(UrlUtils.getMqttUrl(serverLocation)) &&
                    !TextUtils.isEmpty(mqttPreferences.getAppMqttTopic()) &&
                    !TextUtils.isEmpty(mqttPreferences.getMqttClientId()) &&
                    !TextUtils.isEmpty(mqttPreferences.getMqttAccessKey()) &&
                    !TextUtils.isEmpty(mqttPreferences.getMqttSecretKey());

            SettingPreferences settingPreferences = new SettingPreferences();
            boolean isTokenValid = !TextUtils.isEmpty(settingPreferences.getAccessToken());

            return isConfigValid && isTokenValid;
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "On AppM800Service connected");
            // The cast requires the service to return its AppM800Binder from onBind.
            AppM800Service.AppM800Binder binder = (AppM800Service.AppM800Binder) service;
            m800Service = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Calls ServiceGenerator.initialize first, then sets the authentication mode, base URL, client
     * key and secret, device-id provider and any stored tokens.
     */
    private void initServiceGenerator() {
        ServiceGenerator.initialize(this);

        // OAuth authentication is off for the variant AppUtils checks here and on for every other
        // build.
        if (AppUtils.isOwlybellApp()) {
            ServiceGenerator.setUseOauthAuthenticate(false);
        } else {
            ServiceGenerator.setUseOauthAuthenticate(true);
        }
        SharedPreferences prefs = getSharedPreferences("DEMO_APP_SETTINGS", MODE_PRIVATE);
        String serverLocation = prefs.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String serverUrl = UrlUtils.getApiUrl(serverLocation);
        // The API URL for the stored server location goes through
        // UrlUtils.getServerUrlWithoutVersion before it becomes the base URL.
        String serverUrlWithoutVersion = UrlUtils.getServerUrlWithoutVersion(serverUrl);
        ServiceGenerator.setServerUrl(serverUrlWithoutVersion);
        ServiceGenerator.setClientKey(UrlUtils.getClientKey());
        ServiceGenerator.setClientSecret(UrlUtils.getClientSecret());
        ServiceGenerator.setServiceInfoProvider(serviceInfoProvider);

        SettingPreferences settingPreferences = new SettingPreferences();
        String refreshToken = settingPreferences.getRefreshToken();

        // Empty or missing tokens are skipped rather than passed on, so ServiceGenerator only
        // receives tokens that exist.
        if (!TextUtils.isEmpty(refreshToken)) {
            ServiceGenerator.setRefreshToken(refreshToken);
        }

        String accessToken = settingPreferences.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            ServiceGenerator.setAccessToken(accessToken);
        }
    }

    public static void clearDevicesCached() {
        AppApplication.getSimpleCache().clear();
    }

    /**
     * The config provider is registered before init is called on the shared SessionManager.
     */
    private void initMqttSession() {
        Log.d("Lucy","Init MQTT session...");
        SessionManager sessionManager = SessionManager.getInstance(getApplicationContext());
        sessionManager.setMqttConfigProvider(mqttConfigProvider);
        sessionManager.init();
    }

    private void initP2pAnalytics() {
        P2pManager.getInstance(getApplicationContext()).setAnalyticsListener(analyticsListener);
    }

    @Override
    protected EventBusController createEventBusController() {
        return new MainEventBusController();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Intent genLogoutIntent() {
        return new Intent(ACTION_M800_LOGOUT);
    }

    /***
     * Get Application Context
     */
    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    /***
     * Get name of the device. If the name contains special characters, we will replace it with underscore
     */
    public static String getAppModel() {
        // Builds "<device name>-Android-<release>", with each run of non-word characters in the
        // name turned into one underscore: "Abc X-1" on release 13 gives "Abc_X_1-Android-13". If
        // anything throws, whatever was appended so far is returned, possibly an empty string.
        StringBuilder msicompInfo = new StringBuilder();
        try {
            String devicename= getDeviceName().replaceAll("\\W+", "_") .trim();
            msicompInfo.append(devicename);
            msicompInfo.append("-Android-");
            msicompInfo.append(getDeviceAndroidVersion());
            return msicompInfo.toString();
        }catch (Exception e) {
            return msicompInfo.toString();
        }
    }

    /**
     * Returns the versionName from the package info, or an empty string if the package cannot be
     * found.
     */
    public static String getBuildVersion() {
        String versionName;
        try {
            PackageManager manager = getAppContext().getPackageManager();
            versionName = manager.getPackageInfo(
                    getAppContext().getPackageName(),
                    0
            ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Appending the int versionCode to an empty string turns it into its decimal text, so 42
     * becomes "42"; on failure the result stays empty.
     */
    public static String getBuildVersionNumber() {
        String date="";
        try {
            PackageManager manager = getAppContext().getPackageManager();
            date +=
                    manager.getPackageInfo(
                            getAppContext().getPackageName(),
                            0
                    ).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * return name of the device which include the name and the manufacturer
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return StringUtils.capitalize(model);
        } else {
            return StringUtils.capitalize(manufacturer) + "_" + model;
        }
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public static String getLoginModel() {
        return getDeviceName().replaceAll("\\W+", "_").trim();
    }

    /**
     * App name and device name joined by an underscore, then every run of non-word characters
     * replaced by one underscore.
     */
    public static String getRegisterPushAppName() {
        String appName = AndroidApplication.getStringResource(R.string.app_name);
        String regPushAppName = appName + "_" + getDeviceName();
        return regPushAppName.replaceAll("\\W+", "_").trim();
    }

    /**
     * Created lazily with the app name as the cache name, then reused on every later call.
     */
    public static SimpleCache getSimpleCache() {
        if (simpleCache == null) {
            simpleCache = SimpleCache.get(getAppContext(), getAppContext().getString(R.string.app_name));
        }
        return simpleCache;
    }

    /**
     * return WifiManager object
     */
    public static WifiManager getWifiManager() {
        return (WifiManager) getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * Only mode 2 selects night mode; every other value selects day mode.
     */
    public static void setAppearanceMode(int mode) {
        Log.d("Lucy","Set appearance mode: " + mode);
        AppCompatDelegate.setDefaultNightMode(mode == 2 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Requires googleAnalytics, which is set only in onCreate of the main process. The tracker is
     * built once from the global_tracker XML resource, and synchronized keeps concurrent first
     * calls from building two.
     */
    public synchronized Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            defaultTracker = googleAnalytics.newTracker(R.xml.global_tracker);
        }
        return defaultTracker;
    }

    /**
     * Runs SilentLogoutTask with the bound service, which is still null if the bind has not
     * connected; any exception from creating or starting the task is printed and ignored.
     */
    public void logoutM800() {
        try {
            Log.d(TAG,"Logout M800");
            (new SilentLogoutTask(this, m800Service)).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Everything below runs only in the main process, so other processes of the app get none
        // of these SDKs, preferences or services set up.
        boolean isMainProcess = SystemUtils.isMainProcess(getApplicationContext());
        Log.d(TAG, "App created, isMainProcess? " + isMainProcess);

        if (isMainProcess) {

            // EncryptionPreferences is initialised before the settings and MQTT preference objects
            // call checkToEncryptOldValue.
            EncryptionPreferences.instance().init();
            SettingPreferences settingPreferences = new SettingPreferences();
            settingPreferences.checkToEncryptOldValue();

            MqttPreferences mqttPreferences = new MqttPreferences();
            mqttPreferences.checkToEncryptOldValue();

            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(false)
                    .methodCount(0)
                    .tag("Lucy")
                    .build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

            Log.d("Lucy","Device supported ABIs? " + Arrays.toString(Build.SUPPORTED_ABIS));

            CaptureUtils.setAppDirName(AppUtils.getAppRootDirName());

            AppLogUtils.startCollectingLog(this);

            LiveNotificationPreferences livePref = new LiveNotificationPreferences();
            // Live notification preferences are cleared on every main-process start.
            livePref.clear();

            // The global service client gets its full URL from the stored global service location
            // before the regular client is configured.
            GlobalServiceGenerator.initialize(this);
            GlobalServicePreferences pref = new GlobalServicePreferences();
            String globalServiceLocation = pref.getGlobalServiceLocation();
            String globalServiceUrl = UrlUtils.getGlobalServiceUrlDefault(globalServiceLocation);
            String fullGlobalUrl = UrlUtils.getFullServerUrl(globalServiceUrl);
            GlobalServiceGenerator.setGlobalServiceUrl(fullGlobalUrl);

            initServiceGenerator();
            initMqttSession();

            // Push registration with the app id and key resources happens only when
            // DeviceSpecificTracker reports that this push service is in use.
            if (DeviceSpecificTracker.getInstance(this).isUseMiPush()) {
                MiPushClient.registerPush(this, getString(R.string.mi_app_id), getString(R.string.mi_app_key));
            }

            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

            FacebookSdk.sdkInitialize(getApplicationContext());
            // Obtain the GoogleAnalytics instance. Use getInstance() to obtain a GoogleAnalytics instance
            // before getting a Tracker.
            googleAnalytics = GoogleAnalytics.getInstance(this);

            initP2pAnalytics();

            firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // The stored appearance mode is applied only where SystemUtils reports dark mode
            // support; elsewhere the default night mode is left unchanged.
            if (SystemUtils.isSupportDarkMode()) {
                int appearanceMode = settingPreferences.getAppearanceMode();
                setAppearanceMode(appearanceMode);
            }

            // BIND_AUTO_CREATE creates the chat service, whose start initialises the chat SDK, and
            // keeps it alive while the app is bound to it.
            bindService(new Intent(this, AppM800Service.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }
}
