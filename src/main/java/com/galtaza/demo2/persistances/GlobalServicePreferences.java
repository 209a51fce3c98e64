/*
 * Persists the global-service settings in shared preferences: the chosen location and domain, the
 * user name, the data-center id, the login type, a server status URL, and two parallel sets of
 * seven server addresses, one keyed master and one keyed slave. Each getter reads one key with a
 * fixed fallback. Each putter writes one key through its own editor with apply(). The bulk putters
 * copy a GlobalServiceInfo response into one set, and the validity checks report whether the
 * status URL and every address of a set are non-empty. clear() wipes everything except location
 * and domain.
 */
package com.galtaza.demo2.persistances;

import android.text.TextUtils;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.GlobalServiceInfo;
import com.galtaza.demo2.utils.UrlUtils;

public class GlobalServicePreferences extends BasePreferences {
    /**
     * Every key is prefixed with BasePreferences.APPLICATION_PREFERENCES, so these names only need
     * to be unique after that prefix; renaming one orphans any value already stored under the old
     * name.
     */
    public static final String PREF_GLOBAL_SERVICE_LOCATION = BasePreferences.APPLICATION_PREFERENCES + "_GLOBAL_SERVICE_LOCATION";
    public static final String PREF_GLOBAL_SERVICE_DOMAIN = BasePreferences.APPLICATION_PREFERENCES + "_GLOBAL_SERVICE_DOMAIN";
    public static final String PREF_GLOBAL_SERVICE_USERNAME = BasePreferences.APPLICATION_PREFERENCES + "_GLOBAL_SERVICE_USERNAME";
    public static final String PREF_GLOBAL_SERVICE_DC_ID = BasePreferences.APPLICATION_PREFERENCES + "_GLOBAL_SERVICE_DC_ID";
    /**
     * The status URL is shared by both server sets: isMasterServiceInfoValid and
     * isSlaveServiceInfoValid both require it, yet neither bulk putter writes it, so it has to be
     * stored separately through putServerStatusUrl.
     */
    public static final String PREF_SERVER_STATUS_URL = BasePreferences.APPLICATION_PREFERENCES + "_SERVER_STATUS_URL";
    public static final String PREF_GLOBAL_LOGIN_TYPE = BasePreferences.APPLICATION_PREFERENCES + "_GLOBAL_LOGIN_TYPE";

    // Master Server info
    public static final String PREF_API_SERVER_MASTER = BasePreferences.APPLICATION_PREFERENCES + "_API_SERVER_MASTER";
    public static final String PREF_DEVICE_API_SERVER_MASTER = BasePreferences.APPLICATION_PREFERENCES + "_DEVICE_API_SERVER_MASTER";
    public static final String PREF_MQTT_SERVER_MASTER = BasePreferences.APPLICATION_PREFERENCES + "_MQTT_SERVER_MASTER";
    public static final String PREF_RMS_SERVER_MASTER = BasePreferences.APPLICATION_PREFERENCES + "_RMS_SERVER_MASTER";
    public static final String PREF_STUN_SERVER_MASTER = BasePreferences.APPLICATION_PREFERENCES + "_STUN_SERVER_MASTER";
    public static final String PREF_NTP_SERVER_MASTER = BasePreferences.APPLICATION_PREFERENCES + "_NTP_SERVER_MASTER";
    public static final String PREF_ANALYTIC_SERVER_MASTER = BasePreferences.APPLICATION_PREFERENCES + "_ANALYTIC_SERVER_MASTER";

    // Slave Server info
    public static final String PREF_API_SERVER_SLAVE = BasePreferences.APPLICATION_PREFERENCES + "_API_SERVER_SLAVE";
    public static final String PREF_DEVICE_API_SERVER_SLAVE = BasePreferences.APPLICATION_PREFERENCES + "_DEVICE_API_SERVER_SLAVE";
    public static final String PREF_MQTT_SERVER_SLAVE = BasePreferences.APPLICATION_PREFERENCES + "_MQTT_SERVER_SLAVE";
    public static final String PREF_RMS_SERVER_SLAVE = BasePreferences.APPLICATION_PREFERENCES + "_RMS_SERVER_SLAVE";
    public static final String PREF_STUN_SERVER_SLAVE = BasePreferences.APPLICATION_PREFERENCES + "_STUN_SERVER_SLAVE";
    public static final String PREF_NTP_SERVER_SLAVE = BasePreferences.APPLICATION_PREFERENCES + "_NTP_SERVER_SLAVE";
    public static final String PREF_ANALYTIC_SERVER_SLAVE = BasePreferences.APPLICATION_PREFERENCES + "_ANALYTIC_SERVER_SLAVE";

    /**
     * Each instance is built from the object returned by AndroidApplication.getInstance(), so
     * callers need no context of their own to create one.
     */
    public GlobalServicePreferences() {
        super(AndroidApplication.getInstance());
    }

    /**
     * After this runs, the removed string keys read back as empty and the data-center id and login
     * type as 0. Both validity checks then return false, and getCurrentDcName yields the unknown
     * label unless the kept location is Development. Each removal is its own edit committed with
     * apply().
     */
    @Override
    public void clear() {
        // Keep Global Server URL n Location
        mPreferences.edit().remove(PREF_GLOBAL_SERVICE_USERNAME).apply();
        mPreferences.edit().remove(PREF_GLOBAL_SERVICE_DC_ID).apply();
        mPreferences.edit().remove(PREF_GLOBAL_LOGIN_TYPE).apply();
        mPreferences.edit().remove(PREF_SERVER_STATUS_URL).apply();

        mPreferences.edit().remove(PREF_API_SERVER_MASTER).apply();
        mPreferences.edit().remove(PREF_DEVICE_API_SERVER_MASTER).apply();
        mPreferences.edit().remove(PREF_MQTT_SERVER_MASTER).apply();
        mPreferences.edit().remove(PREF_RMS_SERVER_MASTER).apply();
        mPreferences.edit().remove(PREF_STUN_SERVER_MASTER).apply();
        mPreferences.edit().remove(PREF_NTP_SERVER_MASTER).apply();
        mPreferences.edit().remove(PREF_ANALYTIC_SERVER_MASTER).apply();

        mPreferences.edit().remove(PREF_API_SERVER_SLAVE).apply();
        mPreferences.edit().remove(PREF_DEVICE_API_SERVER_SLAVE).apply();
        mPreferences.edit().remove(PREF_MQTT_SERVER_SLAVE).apply();
        mPreferences.edit().remove(PREF_RMS_SERVER_SLAVE).apply();
        mPreferences.edit().remove(PREF_STUN_SERVER_SLAVE).apply();
        mPreferences.edit().remove(PREF_NTP_SERVER_SLAVE).apply();
        mPreferences.edit().remove(PREF_ANALYTIC_SERVER_SLAVE).apply();
    }

    public String getAnalyticServerMaster() {
        return mPreferences.getString(PREF_ANALYTIC_SERVER_MASTER, "");
    }

    public String getAnalyticServerSlave() {
        return mPreferences.getString(PREF_ANALYTIC_SERVER_SLAVE, "");
    }

    public String getApiServerMaster() {
        return mPreferences.getString(PREF_API_SERVER_MASTER, "");
    }

    public String getApiServerSlave() {
        return mPreferences.getString(PREF_API_SERVER_SLAVE, "");
    }

    /**
     * A location equal to Development in any letter case wins and returns that literal,
     * unlocalized text without looking at the data-center id; otherwise the id selects a string
     * resource. Example: location "development" with id 3 gives "Development", while any other
     * location with id 3 gives the dc_name_europe string.
     */
    public String getCurrentDcName() {
        String dcName = null;
        String serviceLocation = getGlobalServiceLocation();
        // The emptiness check keeps a null location from reaching equalsIgnoreCase, and sends a
        // null or empty location down the id branch.
        if (!TextUtils.isEmpty(serviceLocation) && serviceLocation
                .equalsIgnoreCase("Development")) {
            dcName = "Development";
        } else {
            int dcId = getGlobalServiceDcId();
            switch (dcId) {
                case 1:
                    dcName = AndroidApplication.getStringResource(R.string.dc_name_asia);
                    break;
                case 2:
                    dcName = AndroidApplication.getStringResource(R.string.dc_name_north_america);
                    break;
                case 3:
                    dcName = AndroidApplication.getStringResource(R.string.dc_name_europe);
                    break;
                case 4:
                    dcName = AndroidApplication.getStringResource(R.string.staging_label);
                    break;
                // Covers 0, the value read when no id has been stored or after clear(), as well as
                // any id outside 1 to 4.
                default:
                    dcName = AndroidApplication.getStringResource(R.string.unknown_label);
                    break;
            }
        }
        return dcName;
    }

    public String getDeviceApiServerMaster() {
        return mPreferences.getString(PREF_DEVICE_API_SERVER_MASTER, "");
    }

    public String getDeviceApiServerSlave() {
        return mPreferences.getString(PREF_DEVICE_API_SERVER_SLAVE, "");
    }

    /**
     * Defaults to 0, which getCurrentDcName shows as the unknown label.
     */
    public int getGlobalServiceDcId() {
        return mPreferences.getInt(PREF_GLOBAL_SERVICE_DC_ID, 0);
    }

    /**
     * When no domain has been stored, the fallback is derived from the current location through
     * UrlUtils, so changing the location changes the returned domain until a domain is put
     * explicitly. The fallback is computed on every call, even when a stored value exists.
     */
    public String getGlobalServiceDomain() {
        return mPreferences.getString(PREF_GLOBAL_SERVICE_DOMAIN, UrlUtils
                .getGlobalServiceUrlDefault(getGlobalServiceLocation()));
    }

    /**
     * Falls back to UrlUtils.getGlobalServiceLocationDefault(); clear() leaves this key alone, so
     * a stored location survives it.
     */
    public String getGlobalServiceLocation() {
        return mPreferences.getString(PREF_GLOBAL_SERVICE_LOCATION, UrlUtils
                .getGlobalServiceLocationDefault());
    }

    /**
     * Stored as a bare int that this class attaches no meaning to; clear() resets it to the 0
     * default.
     */
    public int getGlobalServiceLoginType() {
        return mPreferences.getInt(PREF_GLOBAL_LOGIN_TYPE, 0);
    }

    public String getGlobalServiceUserName() {
        return mPreferences.getString(PREF_GLOBAL_SERVICE_USERNAME, "");
    }

    public String getMqttServerMaster() {
        return mPreferences.getString(PREF_MQTT_SERVER_MASTER, "");
    }

    public String getMqttServerSlave() {
        return mPreferences.getString(PREF_MQTT_SERVER_SLAVE, "");
    }

    public String getNtpServerMaster() {
        return mPreferences.getString(PREF_NTP_SERVER_MASTER, "");
    }

    public String getNtpServerSlave() {
        return mPreferences.getString(PREF_NTP_SERVER_SLAVE, "");
    }

    public String getRmsServerMaster() {
        return mPreferences.getString(PREF_RMS_SERVER_MASTER, "");
    }

    public String getRmsServerSlave() {
        return mPreferences.getString(PREF_RMS_SERVER_SLAVE, "");
    }

    public String getServerStatusUrl() {
        return mPreferences.getString(PREF_SERVER_STATUS_URL, "");
    }

    public String getStunServerMaster() {
        return mPreferences.getString(PREF_STUN_SERVER_MASTER, "");
    }

    public String getStunServerSlave() {
        return mPreferences.getString(PREF_STUN_SERVER_SLAVE, "");
    }

    /**
     * True only when the status URL and all seven master addresses are non-empty;
     * TextUtils.isEmpty treats a missing and an empty value alike, and the && chain stops at the
     * first empty one. Example: after putGlobalServiceDataMaster alone this stays false until
     * putServerStatusUrl stores a non-empty URL.
     */
    public boolean isMasterServiceInfoValid() {
        return !TextUtils.isEmpty(getServerStatusUrl()) &&
                !TextUtils.isEmpty(getApiServerMaster()) &&
                !TextUtils.isEmpty(getDeviceApiServerMaster()) &&
                !TextUtils.isEmpty(getMqttServerMaster()) &&
                !TextUtils.isEmpty(getRmsServerMaster()) &&
                !TextUtils.isEmpty(getStunServerMaster()) &&
                !TextUtils.isEmpty(getNtpServerMaster()) &&
                !TextUtils.isEmpty(getAnalyticServerMaster());
    }

    /**
     * Same test as isMasterServiceInfoValid against the slave keys. The two sets are judged
     * independently except for the status URL they share.
     */
    public boolean isSlaveServiceInfoValid() {
        return !TextUtils.isEmpty(getServerStatusUrl()) &&
                !TextUtils.isEmpty(getApiServerSlave()) &&
                !TextUtils.isEmpty(getDeviceApiServerSlave()) &&
                !TextUtils.isEmpty(getMqttServerSlave()) &&
                !TextUtils.isEmpty(getRmsServerSlave()) &&
                !TextUtils.isEmpty(getStunServerSlave()) &&
                !TextUtils.isEmpty(getNtpServerSlave()) &&
                !TextUtils.isEmpty(getAnalyticServerSlave());
    }

    public void putAnalyticServerMaster(String analyticServerMaster) {
        mPreferences.edit().putString(PREF_ANALYTIC_SERVER_MASTER, analyticServerMaster).apply();
    }

    public void putAnalyticServerSlave(String analyticServerSlave) {
        mPreferences.edit().putString(PREF_ANALYTIC_SERVER_SLAVE, analyticServerSlave).apply();
    }

    public void putApiServerMaster(String apiServerMaster) {
        mPreferences.edit().putString(PREF_API_SERVER_MASTER, apiServerMaster).apply();
    }

    public void putApiServerSlave(String apiServerSlave) {
        mPreferences.edit().putString(PREF_API_SERVER_SLAVE, apiServerSlave).apply();
    }

    public void putDeviceApiServerMaster(String deviceApiServerMaster) {
        mPreferences.edit().putString(PREF_DEVICE_API_SERVER_MASTER, deviceApiServerMaster).apply();
    }

    public void putDeviceApiServerSlave(String deviceApiServerSlave) {
        mPreferences.edit().putString(PREF_DEVICE_API_SERVER_SLAVE, deviceApiServerSlave).apply();
    }

    /**
     * Copies the seven server fields of one response into the master keys, with one apply() per
     * field; any field left empty makes isMasterServiceInfoValid false. The status URL,
     * data-center id and login type are not touched here.
     */
    public void putGlobalServiceDataMaster(GlobalServiceInfo globalServiceInfo) {
        putApiServerMaster(globalServiceInfo.getAppApiServer());
        putDeviceApiServerMaster(globalServiceInfo.getDeviceApiServer());
        putMqttServerMaster(globalServiceInfo.getMqttServer());
        putRmsServerMaster(globalServiceInfo.getRmsServer());
        putStunServerMaster(globalServiceInfo.getStunServer());
        putNtpServerMaster(globalServiceInfo.getNtpServer());
        putAnalyticServerMaster(globalServiceInfo.getAnalyticServer());
    }

    /**
     * Mirror of putGlobalServiceDataMaster that writes into the slave keys, so the same response
     * type can fill either set while the master set keeps its values.
     */
    public void putGlobalServiceDataSlave(GlobalServiceInfo globalServiceInfo) {
        putApiServerSlave(globalServiceInfo.getAppApiServer());
        putDeviceApiServerSlave(globalServiceInfo.getDeviceApiServer());
        putMqttServerSlave(globalServiceInfo.getMqttServer());
        putRmsServerSlave(globalServiceInfo.getRmsServer());
        putStunServerSlave(globalServiceInfo.getStunServer());
        putNtpServerSlave(globalServiceInfo.getNtpServer());
        putAnalyticServerSlave(globalServiceInfo.getAnalyticServer());
    }

    /**
     * Ids 1 to 4 map to names in getCurrentDcName; any other value, 0 included, shows as unknown.
     */
    public void putGlobalServiceDcId(int globalServiceDcId) {
        mPreferences.edit().putInt(PREF_GLOBAL_SERVICE_DC_ID, globalServiceDcId).apply();
    }

    /**
     * Once a domain is stored it overrides the location-derived fallback in
     * getGlobalServiceDomain, and clear() keeps it.
     */
    public void putGlobalServiceDomain(String globalServiceDomain) {
        mPreferences.edit().putString(PREF_GLOBAL_SERVICE_DOMAIN, globalServiceDomain).apply();
    }

    public void putGlobalServiceLocation(String globalServiceLocation) {
        mPreferences.edit().putString(PREF_GLOBAL_SERVICE_LOCATION, globalServiceLocation)
                .apply();
    }

    public void putGlobalServiceLoginType(int globalServiceLoginType) {
        mPreferences.edit().putInt(PREF_GLOBAL_LOGIN_TYPE, globalServiceLoginType).apply();
    }

    public void putGlobalServiceUserName(String mGlobalServiceUserName) {
        mPreferences.edit().putString(PREF_GLOBAL_SERVICE_USERNAME, mGlobalServiceUserName).apply();
    }

    public void putMqttServerMaster(String mqttServerMaster) {
        mPreferences.edit().putString(PREF_MQTT_SERVER_MASTER, mqttServerMaster).apply();
    }

    public void putMqttServerSlave(String mqttServerSlave) {
        mPreferences.edit().putString(PREF_MQTT_SERVER_SLAVE, mqttServerSlave).apply();
    }

    public void putNtpServerMaster(String ntpServerMaster) {
        mPreferences.edit().putString(PREF_NTP_SERVER_MASTER, ntpServerMaster).apply();
    }

    public void putNtpServerSlave(String ntpServerSlave) {
        mPreferences.edit().putString(PREF_NTP_SERVER_SLAVE, ntpServerSlave).apply();
    }

    public void putRmsServerMaster(String rmsServerMaster) {
        mPreferences.edit().putString(PREF_RMS_SERVER_MASTER, rmsServerMaster).apply();
    }

    public void putRmsServerSlave(String rmsServerSlave) {
        mPreferences.edit().putString(PREF_RMS_SERVER_SLAVE, rmsServerSlave).apply();
    }

    public void putServerStatusUrl(String mServerStatusUrl) {
        mPreferences.edit().putString(PREF_SERVER_STATUS_URL, mServerStatusUrl).apply();
    }

    public void putStunServerMaster(String stunServerMaster) {
        mPreferences.edit().putString(PREF_STUN_SERVER_MASTER, stunServerMaster).apply();
    }

    public void putStunServerSlave(String stunServerSlave) {
        mPreferences.edit().putString(PREF_STUN_SERVER_SLAVE, stunServerSlave).apply();
    }

}
