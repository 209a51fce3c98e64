/*
 * Callbacks the setup-failure screen implements: going back, showing error details, showing and
 * hiding the log-download dialog, and receiving force-OTA firmware.
 */
package com.galtaza.demo2.fragments.setup.fail;

import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.models.SetupFailInfo;

import java.util.List;

public interface RepeaterSetupFailedView {
   void onBackPressed();

   void updateErrorDetails(SetupFailInfo setupFailInfo);

   void showDownloadingLogDialog();

   void dismissDownloadingLogDialog();

   void onHasForceOtaFirmware(List<OtaFirmware> firmwareList);
}
