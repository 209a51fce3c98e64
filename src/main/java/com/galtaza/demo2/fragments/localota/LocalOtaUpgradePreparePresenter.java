/*
 * Presenter for the prepare screen, driven by the fragment through its view interface and by
 * event-bus events. Continue leads to startCameraSsidScan, which stamps the OTA start time and
 * asks the view for the Wi-Fi picker. A SetupDoConnectToCameraEvent then makes the view connect.
 * After a successful connect, checkForceFirmwareUpgrade posts the upgrading event only when the
 * saved firmware package SSID matches and every cached firmware file is on disk.
 */
package com.galtaza.demo2.fragments.localota;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.SetupDoConnectToCameraEvent;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradeFailedEvent;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradingEvent;
import com.galtaza.demo2.fragments.fwupgrade.LocalFirmware;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.UpgradeFailUtils;
import com.utils.FileUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaUpgradePreparePresenter extends EventListeningPresenter<LocalOtaUpgradePrepareView> {
    /**
     * The start time is stored only while a view is attached; with no view the call does nothing.
     */
    public void startCameraSsidScan() {
        if (view != null) {
            SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
            setupCameraPreferences.putLocalOtaStartTime(CalendarUtils.getCurrentTime().getTimeInMillis());
            view.showWifiListDialog();
        }
    }

    /**
     * Package-private; the fragment calls it both on task failure and when the device IP comes
     * back empty.
     */
    void showConnectFailure() {
        post(new ShowLocalOtaUpgradeFailedEvent(UpgradeFailUtils.getCannotConnectToCameraNetworkError()));
    }

    /**
     * Matches the SSID ignoring case, then requires every cached firmware entry to map to an
     * existing file. E.g. with three entries and the second missing, the loop stops and nothing is
     * posted. An empty or absent cache list also leaves the flag false, so no event is posted then
     * either.
     */
    public void checkForceFirmwareUpgrade(int deviceType, String cameraSsid) {
        SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();
        String fwPkgSsid = cameraPreferences.getFirmwarePackageSsid();

        if (!TextUtils.isEmpty(fwPkgSsid)) {
            if (fwPkgSsid.equalsIgnoreCase(cameraSsid)) {//same device
                boolean isAllFilesExist = false;
                //check package file exists
                List<LocalFirmware> localFirmwareList = AppApplication.getSimpleCache()
                        .getAsObjectList("device_force_ota_firmware_local_key", LocalFirmware.class);

                if (localFirmwareList != null && localFirmwareList.size() > 0) {
                    for (LocalFirmware localFirmware : localFirmwareList) {
                        File file = FileUtils.getFirmwarePackageFile(localFirmware.getFirmwareName());
                        if (file != null && file.exists()) {
                            isAllFilesExist = true;
                        } else {
                            Log.d("Lucy", "FW package file not exist: " + file.getAbsolutePath());
                            isAllFilesExist = false;
                            break;
                        }
                    }
                }

                if (isAllFilesExist) {
                    Log.d("Lucy", "All FW package files exist, start local OTA flow...");
                    goToLocalOtaUpgrading(deviceType);
                } else {
                    Log.d("Lucy", "All FW package files are all not exist");
                }
            } else {//another device

                Log.d("Lucy",
                        "Paired to another SSID, prevSSID: " + fwPkgSsid + ", currSSID:" + cameraSsid);
            }
        } else {
            Log.d("Lucy", "checkForceFirmwareUpgrade, fwPkgSsid: " + fwPkgSsid);
        }
    }

    public void goToLocalOtaUpgrading(int deviceType) {
        post(new ShowLocalOtaUpgradingEvent(deviceType));
    }

    /**
     * Receives every posted event and ignores it.
     */
    @Subscribe public void onEvent(Object object) {

    }

    /**
     * Passes the event's SSID to the view's connect task when a view is attached; without a view
     * the event is dropped.
     */
    @Subscribe public void onEvent(SetupDoConnectToCameraEvent event) {
        if (view != null) {
            view.startConnectingToCameraTask(event.getSsid());
        }
    }
}
