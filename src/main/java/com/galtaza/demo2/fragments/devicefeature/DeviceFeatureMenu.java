/*
 * Menus the device feature screen can show, with NONE for no menu.
 */
package com.galtaza.demo2.fragments.devicefeature;

import java.io.Serializable;

public enum DeviceFeatureMenu implements Serializable {
    MAIN_MENU,
    MAIN_HIDDEN_MENU,
    MUSIC_MENU,
    ZOOM_MENU,
    RECORD_MENU,
    NONE
}
