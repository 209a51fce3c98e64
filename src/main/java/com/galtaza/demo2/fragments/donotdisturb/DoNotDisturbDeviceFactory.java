/*
 * Builds do-not-disturb models. Every Device is wrapped as a LucyDoNotDisturbDevice, and only that
 * type is turned into a list child item.
 */
package com.galtaza.demo2.fragments.donotdisturb;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.views.adapters.dnd.DoNotDisturbChildItem;
import com.galtaza.demo2.views.adapters.dnd.LucyDoNotDisturbChildItem;

public class DoNotDisturbDeviceFactory {

    public static DoNotDisturbDevice createDoNotDisturbDevice(@NonNull Device device) {
        return new LucyDoNotDisturbDevice(device);
    }

    public static DoNotDisturbChildItem createDoNotDisturbChildItem(@NonNull DoNotDisturbDevice device) {
        // Any other DoNotDisturbDevice implementation yields null, so callers need to null-check
        // the returned child item.
        if (device instanceof LucyDoNotDisturbDevice) {
            return new LucyDoNotDisturbChildItem((LucyDoNotDisturbDevice) device);
        }

        // currently it is supported Lucy only
        return null;
    }
}
