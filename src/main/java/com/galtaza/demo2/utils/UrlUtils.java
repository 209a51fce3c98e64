package com.galtaza.demo2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

/**
 * The addresses of the servers the app and its cameras talk to, per server location. Nothing here
 * is a fixed address: every value is read from the app settings (the "DEMO_APP_SETTINGS"
 * preferences that also hold the chosen server location), so a test or the start can point them
 * at any machine.
 *
 * For a URL kind K (api, device_api, mqtt, setup_mqtt, ntp, rms, stun, global_service,
 * global_service_slave, setup_analytic, tos, privacy) the setting "String_K_url_LOCATION" wins,
 * then "String_K_url"; without either, the value is made from the server host setting
 * ("String_server_host", default R.string.server_host_default) and scheme
 * ("String_server_scheme", default R.string.server_scheme_default).
 */
public class UrlUtils {
    public static final String PREFS_NAME = "DEMO_APP_SETTINGS";
    public static final String PREF_SERVER_HOST = "String_server_host";
    public static final String PREF_SERVER_SCHEME = "String_server_scheme";
    public static final String PREF_CLIENT_KEY = "String_client_key";
    public static final String PREF_CLIENT_SECRET = "String_client_secret";
    public static final String PREF_SUPPORT_GLOBAL_SERVICE = "boolean_support_global_service";
    public static final String PREF_MQTTS_PORT = "int_mqtts_port";
    public static final String PREF_STUN_PORT = "int_stun_port";
    /**
     * Stored by the OAuth sign-in from the token response.
     */
    public static final String PREF_CONN_PLAN_PURCHASE_URL = "connection_plan_purchase_key";

    private static final String API_VERSION = "v1";

    private static SharedPreferences prefs() {
        return AndroidApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String res(int id) {
        return AndroidApplication.getInstance().getString(id);
    }

    private static String host() {
        return prefs().getString(PREF_SERVER_HOST, res(R.string.server_host_default));
    }

    private static String scheme() {
        return prefs().getString(PREF_SERVER_SCHEME, res(R.string.server_scheme_default));
    }

    /**
     * The setting for kind at this location, else for kind, else the given default.
     */
    private static String setting(String kind, String location, String fallback) {
        SharedPreferences prefs = prefs();
        String key = "String_" + kind + "_url";
        String value = null;
        if (!TextUtils.isEmpty(location)) {
            value = prefs.getString(key + "_" + location, null);
        }
        if (TextUtils.isEmpty(value)) {
            value = prefs.getString(key, null);
        }
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static String hostUrl(String path) {
        return scheme() + "://" + host() + "/" + path;
    }

    public static String getServerLocationDefault() {
        return res(R.string.server_location_default);
    }

    public static String getGlobalServiceLocationDefault() {
        return res(R.string.global_service_location_default);
    }

    public static boolean supportGlobalService() {
        return prefs().getBoolean(PREF_SUPPORT_GLOBAL_SERVICE,
                AndroidApplication.getInstance().getResources().getBoolean(R.bool.support_global_service_default));
    }

    public static String getClientKey() {
        return prefs().getString(PREF_CLIENT_KEY, "");
    }

    public static String getClientSecret() {
        return prefs().getString(PREF_CLIENT_SECRET, "");
    }

    /**
     * The API URL with its version, e.g. "http://host/v1/".
     */
    public static String getApiUrl(String serverLocation) {
        return setting("api", serverLocation, hostUrl(API_VERSION + "/"));
    }

    /**
     * The API URL the cameras are given at setup.
     */
    public static String getDeviceApiUrl(String serverLocation) {
        return setting("device_api", serverLocation, getApiUrl(serverLocation));
    }

    /**
     * A host name: the port is getMqttsPortDefault().
     */
    public static String getMqttUrl(String serverLocation) {
        return setting("mqtt", serverLocation, host());
    }

    /**
     * The MQTT address the cameras are given at setup.
     */
    public static String getSetupMqttUrl(String serverLocation) {
        return setting("setup_mqtt", serverLocation, getMqttUrl(serverLocation));
    }

    public static String getNtpUrl(String serverLocation) {
        return setting("ntp", serverLocation, host());
    }

    public static String getRmsUrl(String serverLocation) {
        return setting("rms", serverLocation, host());
    }

    /**
     * A host name: the port is getStunPortDefault().
     */
    public static String getStunUrl(String serverLocation) {
        return setting("stun", serverLocation, host());
    }

    public static int getMqttsPortDefault() {
        return prefs().getInt(PREF_MQTTS_PORT,
                AndroidApplication.getInstance().getResources().getInteger(R.integer.mqtts_port_default));
    }

    public static int getStunPortDefault() {
        return prefs().getInt(PREF_STUN_PORT,
                AndroidApplication.getInstance().getResources().getInteger(R.integer.stun_port_default));
    }

    public static String getSetupAnalyticUrl() {
        return setting("setup_analytic", null, hostUrl(""));
    }

    /**
     * The global service domain of a global service location; getFullServerUrl makes a URL of it.
     */
    public static String getGlobalServiceUrlDefault(String globalServiceLocation) {
        return setting("global_service", globalServiceLocation, host());
    }

    /**
     * The standby domain tried when the one of getGlobalServiceUrlDefault fails.
     */
    public static String getGlobalServiceUrlSlave(String globalServiceLocation) {
        return setting("global_service_slave", globalServiceLocation, getGlobalServiceUrlDefault(globalServiceLocation));
    }

    /**
     * Makes a base URL ending in "/" of a domain ("host" gives "http://host/"); a URL is kept as
     * it is, with the "/" added.
     */
    public static String getFullServerUrl(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return hostUrl("");
        }
        String url = domain.contains("://") ? domain : scheme() + "://" + domain;
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Drops a trailing version segment: "http://host/v1/" gives "http://host/".
     */
    public static String getServerUrlWithoutVersion(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }
        String url = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        int slash = url.lastIndexOf('/');
        if (slash > 0 && url.charAt(slash - 1) != '/' && url.substring(slash + 1).matches("v\\d+")) {
            url = url.substring(0, slash);
        }
        return url + "/";
    }

    public static String getTosUrl() {
        return setting("tos", null, hostUrl("tos"));
    }

    public static String getPrivacyUrl() {
        return setting("privacy", null, hostUrl("privacy"));
    }

    /**
     * The purchase page the server named at sign-in, opened with the session's access token; empty
     * when the server named none.
     */
    public static String getConnPlanPurchaseUrl(String accessToken) {
        String url = prefs().getString(PREF_CONN_PLAN_PURCHASE_URL, "");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(accessToken)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + android.net.Uri.encode(accessToken);
    }
}
