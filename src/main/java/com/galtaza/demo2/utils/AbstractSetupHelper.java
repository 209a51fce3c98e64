/*
 * Records which Wi-Fi network and security type a camera should join, then builds a
 * CamConfiguration from a WifiConfiguration and calls executeConfiguration. setupWifiConfig finds
 * or adds the platform network entry and fills mSecurityType and mWifiConfiguration.
 * start_configure_camera reads mSecurityType to choose WPA, WPA2 or WEP handling, and overwrites
 * mCamConfiguration before executeConfiguration runs. connectCameraToNetwork builds a
 * configuration from a plain SSID and password and goes through the same path, so it also depends
 * on any security type left by an earlier setupWifiConfig call.
 */
package com.galtaza.demo2.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.CamConfiguration;
import com.galtaza.demo2.models.NameAndSecurity;

import java.util.List;
import java.util.Locale;

public abstract class AbstractSetupHelper implements SetupHelper {
  protected String mSecurityType;
  protected CamConfiguration mCamConfiguration;
  protected WifiConfiguration mWifiConfiguration;

  /**
   * True only when key management allows NONE and a 40- or 104-bit WEP group cipher is allowed; an
   * open network with NONE and no WEP cipher fails this test.
   */
  private boolean isWep(WifiConfiguration wifiConfiguration) {
    return wifiConfiguration.allowedKeyManagement.get(KeyMgmt.NONE) && (
        wifiConfiguration.allowedGroupCiphers.get(GroupCipher.WEP104)
            || wifiConfiguration.allowedGroupCiphers.get(GroupCipher.WEP40));
  }

  /**
   * Either the PSK or the EAP key-management bit counts, so enterprise networks are also treated
   * as WPA here.
   */
  private boolean isWpa(WifiConfiguration wifiConfiguration) {
    return wifiConfiguration.allowedKeyManagement.get(KeyMgmt.WPA_PSK) || wifiConfiguration.allowedKeyManagement.get(
        KeyMgmt.WPA_EAP);
  }

  private void applyWepConfig(WifiConfiguration wifiConfiguration, String selectedSSID) {
    // The camera gets a one-based key index, so a wepTxKeyIndex of 0 becomes "1"; Locale.US keeps
    // the digits ASCII whatever the device locale is.
    String wepKeyIndex = String.format(Locale.US, "%d", (wifiConfiguration.wepTxKeyIndex + 1));

    // Any configuration that does not allow the OPEN algorithm is reported as "Shared".
    String authMode = wifiConfiguration.allowedAuthAlgorithms.get(AuthAlgorithm.OPEN) ? "Open" : "Shared";
    // The password is the WEP key in the slot selected by wepTxKeyIndex.
    mCamConfiguration = createCamConfiguration(selectedSSID, "WEP",
        wifiConfiguration.wepKeys[wifiConfiguration.wepTxKeyIndex], wepKeyIndex, authMode);
    mCamConfiguration.setWifiConf(wifiConfiguration);
  }

  private void applyWpa2Config(WifiConfiguration wifiConfiguration, String selectedSSID) {
    mCamConfiguration = createCamConfiguration(selectedSSID, "WPA2", wifiConfiguration.preSharedKey, null, null);
    mCamConfiguration.setWifiConf(wifiConfiguration);
  }

  private void applyWpaConfig(WifiConfiguration wifiConfiguration, String selectedSSID) {
    mCamConfiguration = createCamConfiguration(selectedSSID, "WPA", wifiConfiguration.preSharedKey, null, null);
    mCamConfiguration.setWifiConf(wifiConfiguration);
  }

  /**
   * Passes null for the WEP key index and auth mode when called for WPA or WPA2; the remaining
   * constructor arguments are always the same fixed nulls and empty strings.
   */
  private CamConfiguration createCamConfiguration(String selectedSSID, String securityType, String password,
                                                  String wepKeyIndex, String authMode) {
    Log.d("Lucy", "Create cam configuration, ssid: " + selectedSSID + ", secType: " + securityType + ", authMode: " + authMode);

    return new CamConfiguration(selectedSSID, securityType, password, wepKeyIndex, authMode, null, null, null,
                                null, "", "", "", null);
  }

  @Override
  public void connectCameraToNetwork(String ssid, String password, boolean isWEP) {
    // Builds a new configuration rather than looking up a saved one, so nothing is added to
    // WifiManager here.
    WifiConfiguration ConfigObjWifi = new WifiConfiguration();

    ConfigObjWifi.SSID = NetworkUtils.convertToQuotedString(ssid);

    ConfigObjWifi.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
    // WEP uses slot 0 with a 40-bit group cipher and no key management, which is exactly what
    // isWep detects; otherwise WPA_PSK is set, which isWpa detects.
    if (isWEP) {
      ConfigObjWifi.wepTxKeyIndex = 0;

      ConfigObjWifi.allowedKeyManagement.set(KeyMgmt.NONE);
      ConfigObjWifi.allowedGroupCiphers.set(GroupCipher.WEP40);

      ConfigObjWifi.wepKeys[ConfigObjWifi.wepTxKeyIndex] = password;
    } else {
      ConfigObjWifi.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
      ConfigObjWifi.preSharedKey = password;
    }

    // The security type chosen later comes from mSecurityType when it is set, and from these bits
    // only when it is empty.
    start_configure_camera(ConfigObjWifi);
  }

  @Override
  public String getSecurityType() {
    return mSecurityType;
  }

  @Override
  public WifiConfiguration getWifiConfiguration() {
    return mWifiConfiguration;
  }

  /**
   * Either reuses a saved platform network whose SSID matches the selection, or adds a new one
   * whose security bitsets come from nameAndSecurity, and stores the result for
   * getWifiConfiguration.
   */
  @Override
  public void setupWifiConfig(@NonNull NameAndSecurity nameAndSecurity) {
    Log.d("Lucy", "Setup Wi-Fi config, SSID: " + nameAndSecurity.log());
    WifiManager wifiManager = AppApplication.getWifiManager();
    String selectedSSID = nameAndSecurity.getName();
    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

    // On this early return mSecurityType and mWifiConfiguration keep whatever values they already
    // had.
    if (configuredNetworks == null) {
      return;
    }

    //check if valid wifi configuration existed
    boolean foundWifiConfiguration = false;
    WifiConfiguration wifiConfig = null;
    String quotedSelectedSSID = NetworkUtils.convertToQuotedString(selectedSSID);

    // Each SSID is checked in both its quoted and unquoted form, because either form can be stored
    // in a saved configuration.
    for (WifiConfiguration configuredNetwork : configuredNetworks) {
      if (configuredNetwork == null || configuredNetwork.SSID == null) {
        continue;
      }

      // The last matching network wins, whether its SSID is quoted or not
      if (configuredNetwork.SSID.equals(quotedSelectedSSID) || configuredNetwork.SSID.equals(
          NetworkUtils.convertToNoQuotedString(selectedSSID))) {
        Log.d("Lucy", "Router selected, found wifi mCamConfiguration: " + configuredNetwork.SSID);
        foundWifiConfiguration = true;
        wifiConfig = configuredNetwork;
      }
    }

    // No password is put on the new entry; only the SSID, status and security bitsets are filled
    // in.
    if (!foundWifiConfiguration) {
      Log.d("Lucy", "Don't find wifi mCamConfiguration: " + selectedSSID);
      WifiConfiguration ConfigObjWifi = new WifiConfiguration();
      ConfigObjWifi.hiddenSSID = false;
      ConfigObjWifi.SSID = NetworkUtils.convertToQuotedString(selectedSSID);
      ConfigObjWifi.status = WifiConfiguration.Status.ENABLED;

      ConfigObjWifi.allowedAuthAlgorithms = nameAndSecurity.getAuthAlgorithm();
      ConfigObjWifi.allowedGroupCiphers = nameAndSecurity.getGroupCiphers();
      ConfigObjWifi.allowedKeyManagement = nameAndSecurity.getKeyManagement();
      ConfigObjWifi.allowedPairwiseCiphers = nameAndSecurity.getPairWiseCiphers();
      ConfigObjWifi.allowedProtocols = nameAndSecurity.getProtocols();

      // The add result and the saveConfiguration result are only logged; wifiConfig is set to the
      // locally built object whatever they return.
      int res = wifiManager.addNetwork(ConfigObjWifi);
      Log.d("Lucy", "Add network " + ConfigObjWifi.SSID + ", res: " + res);
      Log.d("Lucy", "Save wifi configure: " + selectedSSID + "? " + wifiManager.saveConfiguration());
      wifiConfig = ConfigObjWifi;
    }

    // The security string is stored as given; start_configure_camera matches it without regard to
    // case.
    mSecurityType = nameAndSecurity.security;
    mWifiConfiguration = wifiConfig;
  }

  /**
   * The SSID is passed on without quotes, and every branch replaces mCamConfiguration before
   * executeConfiguration is called.
   */
  @Override
  public void start_configure_camera(@NonNull WifiConfiguration wifiConfig) {
    String selectedSSID = NetworkUtils.convertToNoQuotedString(wifiConfig.SSID);
    Log.d("Lucy", "Selected security type: " + mSecurityType);

    // A non-empty type overrides the bits in wifiConfig, so a WEP configuration paired with "WPA2"
    // is sent as WPA2 with its preSharedKey.
    if (!TextUtils.isEmpty(mSecurityType)) {
      if (mSecurityType.equalsIgnoreCase("WPA")) {
        applyWpaConfig(wifiConfig, selectedSSID);
      } else if (mSecurityType.equalsIgnoreCase("WPA2")) {
        applyWpa2Config(wifiConfig, selectedSSID);
      } else if (mSecurityType.equalsIgnoreCase("WEP")) {
        applyWepConfig(wifiConfig, selectedSSID);
      } else {
        // handle it as WPA2 in the case we don't know about security type
        applyWpa2Config(wifiConfig, selectedSSID);
      }
    } else {//If no security type is set, detect it from the configuration
      // A detected WPA configuration is labelled WPA2, never WPA, because the "WPA" label is only
      // used when mSecurityType says so.
      if (isWpa(wifiConfig)) {
        applyWpa2Config(wifiConfig, selectedSSID);
      } else if (isWep(wifiConfig)) {
        applyWepConfig(wifiConfig, selectedSSID);
      } else {
        // handle it as WPA2 in the case we don't know about security type
        applyWpa2Config(wifiConfig, selectedSSID);
      }
    }

    // Called only after mCamConfiguration has been set by one of the apply methods above.
    executeConfiguration();
  }
}
