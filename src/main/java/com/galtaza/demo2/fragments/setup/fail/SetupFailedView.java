/*
 * Callbacks the failure presenter uses to show error details, offer forced firmware updates, and
 * leave the screen.
 */
package com.galtaza.demo2.fragments.setup.fail;

import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.models.SetupFailInfo;

import java.util.List;

public interface SetupFailedView {
    void updateErrorDetails(SetupFailInfo failInfo);

    void onHasForceOtaFirmware(List<OtaFirmware> otaFirmwareList);

    void onBackPressed();
}
