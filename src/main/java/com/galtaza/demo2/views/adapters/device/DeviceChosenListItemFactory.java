/*
 * Maps a model device to its row item. The single subtype checked here yields a Lucy item and
 * anything else yields null, so callers must skip null results.
 */
package com.galtaza.demo2.views.adapters.device;

import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;

public class DeviceChosenListItemFactory {
    public static DeviceChosenListChildItem createChildItem(SmartDevice device) {
        if (device instanceof KodakGenericDevice) {
            return new LucyDeviceChosenListChildItem(device);
        } else { // for other device type
          return null;
        }
    }
}
