/*
 * Concrete group type with no added behaviour, so titled device groups can be created from the
 * abstract base.
 */
package com.galtaza.demo2.views.adapters.device;

import java.util.List;

public class CommonDeviceChosenListGroupItem extends DeviceChosenListGroupItem {

    public CommonDeviceChosenListGroupItem(String title, List<DeviceChosenListChildItem> items) {
        super(title, items);
    }
}
