/*
 * Device fields that sharing code reads: id, parent id, name, icon URL and gateway flag.
 */
package com.galtaza.demo2.dialogs.sharing;

public interface GrantAccessDevice {
    String getName();

    boolean isGatewayDevice();

    String getDeviceId();

    String getParentDeviceId();

    String getIconUrl();

}
