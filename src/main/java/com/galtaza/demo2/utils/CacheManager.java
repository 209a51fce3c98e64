/*
 * Stores the device list and the device display order between runs. Device records go in the
 * application's simple cache under one key, and order lists go in SettingPreferences. Loading
 * turns cached Device records into SmartDevice objects through SmartDeviceFactory. Saving an empty
 * or null list clears the stored data instead of writing it. A ClassCastException while reading
 * the cache clears every device key, so bad entries do not cause the same error on the next read.
 */
package com.galtaza.demo2.utils;

import android.text.TextUtils;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.device.SmartDeviceFactory;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SettingPreferences;

import java.util.ArrayList;
import java.util.List;

public class CacheManager {

  /**
   * Removes the current key and two other device-list keys, so clearing also removes entries saved
   * under those keys.
   */
  public static void clearDevices() {
    AppApplication.getSimpleCache().remove("device_list_caching_key");
    AppApplication.getSimpleCache().remove("smart_device_list_caching_key");

    AppApplication.getSimpleCache().remove("smart_device_list_caching_key_new");
  }

  public static void clearOrderList() {
    SettingPreferences settingPreferences = new SettingPreferences();
    settingPreferences.removeOrderList();
    settingPreferences.removeSmartDeviceOrderList();
  }

  /**
   * Returns null both for an empty id and for an id that is not in the cache.
   */
  public static SmartDevice loadDevice(String deviceId) {
    if (!TextUtils.isEmpty(deviceId)) {
      Device device = loadKodakDevice(deviceId);
      if (device != null) {
        return SmartDeviceFactory.createKodakDevice(device);
      }
    }

    return null;
  }

  /**
   * Never returns null: a null cache result, an empty cache and a failed cast all give an empty
   * list, and null entries are skipped.
   */
  public static List<SmartDevice> loadDevices() {
    List<SmartDevice> smartDevices = new ArrayList<>();
    try {
      List<Device> devices = loadKodakDevices();

      if (devices != null && !devices.isEmpty()) {
        for (Device device : devices) {
          if (device != null) {
            smartDevices.add(SmartDeviceFactory.createKodakDevice(device));
          }
        }
      }
    } catch (ClassCastException ex) {
      ex.printStackTrace();

      clearDevices();
    }

    return smartDevices;
  }

  /**
   * Scans the cached list in order and returns the first device whose id matches ignoring case,
   * for example "ABC" matches "abc".
   */
  public static Device loadKodakDevice(String deviceId) {
    Device loadedDevice = null;
    if (!TextUtils.isEmpty(deviceId)) {
      try {
        List<Device> devices = AppApplication.getSimpleCache()
            .getAsObjectList("smart_device_list_caching_key_new", Device.class);
        if (devices != null && !devices.isEmpty()) {
          for (Device device : devices) {
            if (deviceId.equalsIgnoreCase(device.getDeviceId())) {
              loadedDevice = device;
              break;
            }
          }
        }
      } catch (ClassCastException ex) {
        ex.printStackTrace();

        clearDevices();
      }
    }

    return loadedDevice;
  }

  /**
   * Can return null when the cache has no list under the key, because the empty default is
   * replaced by the cache result; the empty default is returned only when the cast fails.
   */
  public static List<Device> loadKodakDevices() {
    List<Device> devices = new ArrayList<>();

    try {
      devices = AppApplication.getSimpleCache().getAsObjectList("smart_device_list_caching_key_new", Device.class);
    } catch (ClassCastException ex) {
      ex.printStackTrace();

      clearDevices();
    }

    return devices;
  }

  public static List<String> loadSmartDeviceOrderList() {
    return new SettingPreferences().getSmartDeviceOrderList();
  }

  /**
   * Only KodakGenericDevice instances are kept, so a non-empty input with none of them writes an
   * empty list instead of clearing.
   */
  public static void saveDevices(List<SmartDevice> smartDevices) {
    if (smartDevices != null && !smartDevices.isEmpty()) {
      List<Device> devices = new ArrayList<>();
      for (SmartDevice smartDevice : smartDevices) {
        if (smartDevice instanceof KodakGenericDevice) {
          devices.add(((KodakGenericDevice) smartDevice).getDeviceInfo());
        }
      }

      AppApplication.getSimpleCache().put("smart_device_list_caching_key_new", devices);
    } else {
      clearDevices();
    }
  }

  public static void saveKodakDevices(List<Device> devices) {
    if (devices != null && !devices.isEmpty()) {
      AppApplication.getSimpleCache().put("smart_device_list_caching_key_new", devices);
    } else {
      clearDevices();
    }
  }

  /**
   * An empty or null list clears both order lists, not only the one this method writes.
   */
  public static void saveKodakOrderList(List<com.galtaza.demo2.models.responses.Device> devices) {
    if (devices != null && !devices.isEmpty()) {
      SettingPreferences settingPreferences = new SettingPreferences();
      settingPreferences.putOrderList(devices);
    } else {
      clearOrderList();
    }
  }

  /**
   * Devices with empty ids are dropped, and a null or empty input passes an empty list on, which
   * clears both order lists.
   */
  public static void saveOrderList(List<SmartDevice> devices) {
    List<String> orderList = new ArrayList<>();
    if (devices != null && !devices.isEmpty()) {
      orderList = new ArrayList<>();
      for (SmartDevice device : devices) {
        if (!TextUtils.isEmpty(device.getDeviceId())) {
          orderList.add(device.getDeviceId());
        }
      }
    }

    saveSmartDeviceOrderList(orderList);
  }

  /**
   * Empty ids are filtered out after the emptiness check, so a list holding only empty ids stores
   * an empty list instead of clearing.
   */
  public static void saveSmartDeviceOrderList(List<String> orderList) {
    if (orderList != null && !orderList.isEmpty()) {
      List<String> normalizeOrderList = new ArrayList<>();
      for (String registrationId : orderList) {
        if (!TextUtils.isEmpty(registrationId)) {
          normalizeOrderList.add(registrationId);
        }
      }

      SettingPreferences settingPreferences = new SettingPreferences();
      settingPreferences.putSmartDeviceOrderList(normalizeOrderList);
    } else {
      clearOrderList();
    }
  }
}
