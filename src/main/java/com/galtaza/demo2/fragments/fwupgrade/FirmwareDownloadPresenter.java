/*
 * Checks whether a device needs a forced firmware upgrade, drives the download, and reports each
 * outcome to the attached view. checkForceFirmwareUpgrade posts a request event on the event bus
 * when DeviceCap allows a local forced upgrade. The reply arrives in
 * onEvent(DeviceDoCheckForceFirmwareReturnEvent), which compares each offered partition version
 * with the version stored in preferences. It requires the main partition to be among the newer
 * ones, then turns the newer partitions into OtaFirmware entries for the view. deviceId is set by
 * the check call and read by the partition helpers, so the reply handler depends on that call
 * having run first. Download callbacks from FirmwareUpgradeManager reach the view through the
 * listener field, and every view call is skipped while view is null.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.DeviceDoCheckForceFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoCheckForceFirmwareReturnEvent;
import com.galtaza.demo2.models.responses.CheckForceFirmwareResponse;
import com.galtaza.demo2.models.responses.PartitionData;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.tasks.DownloadFirmwareTask;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FirmwareDownloadPresenter extends EventListeningPresenter<FirmwareDownloadView> {
    private FirmwareUpgradeManager firmwareUpgradeManager;
    private String deviceId;

    /**
     * Relays download callbacks to the view; on failure the error string is dropped and the view
     * only learns that the download failed.
     */
    private DownloadFirmwareTask.DownloadFirmwareListener firmwareDownloadListener = new DownloadFirmwareTask.DownloadFirmwareListener() {
        @Override
        public void onDownloadFirmwareProgress(int percent) {
            if (view != null) {
                view.onFirmwareDownloadingProgress(percent);
            }
        }

        @Override
        public void onDownloadFirmwareDone(List localFirmwares) {
            if (view != null) {
                view.onFirmwareDownloadingDone(localFirmwares);
            }
        }

        @Override
        public void onDownloadFirmwareStarted() {
            if (view != null) {
                view.onFirmwareDownloadingStarted();
            }
        }

        @Override
        public void onDownloadFirmwareFailed(String error) {
            if (view != null) {
                view.onFirmwareDownloadingFailed();
            }
        }
    };

    public FirmwareDownloadPresenter() {
        firmwareUpgradeManager = new FirmwareUpgradeManager();
    }

    /**
     * When DeviceCap rejects the device and version, the view is told there is no forced firmware,
     * no event is posted, and deviceId keeps whatever value an earlier call left (null at first).
     */
    public void checkForceFirmwareUpgrade(String deviceId, String currentVersion) {
        boolean isAllowed = DeviceCap.supportForceUpgradeLocal(deviceId, currentVersion);
        if (isAllowed) {
            // Stored because the reply handler and partition helpers read deviceId instead of
            // taking it as a parameter.
            this.deviceId = deviceId;
            firmwareUpgradeManager.setDeviceId(deviceId);
            String model = DeviceCap.getModelFromUdid(deviceId);
            DeviceDoCheckForceFirmwareEvent event = new DeviceDoCheckForceFirmwareEvent(model, currentVersion);
            post(event);
        } else {
            if (view != null) {
                view.onNoNewForceFirmware();
            }
        }
    }

    public void checkLocalOtaFirmware() {
        // Reads the cached list under a fixed key; a null list and an empty list both lead to
        // onNoNewForceFirmware.
        List<OtaFirmware> forceOtaFirmwares = AppApplication.getSimpleCache().getAsObjectList("device_force_ota_firmware_server_key", OtaFirmware.class);
        if (forceOtaFirmwares != null && forceOtaFirmwares.size() > 0) {
            if (view != null) {
                view.onNewForceFirmware(forceOtaFirmwares);
            }
        } else {
            if (view != null) {
                view.onNoNewForceFirmware();
            }
        }
    }

    public void startDownloadingFirmware(List<OtaFirmware> otaFirmwares) {
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        // The start time is recorded and the old package cleared before the manager starts
        // downloading.
        preferences.putLocalOtaStartTime(CalendarUtils.getCurrentTime().getTimeInMillis());
        preferences.clearOldFirmwarePackage();
        firmwareUpgradeManager.startFirmwareDownloading(otaFirmwares, firmwareDownloadListener);
    }

    public void stopDownloadingFirmware() {
        firmwareUpgradeManager.stopFirmwareDownloading();
    }

    /**
     * Counts partitions whose offered version is newer than the stored one, but returns 0 unless
     * the main partition is among them. Example on a non-AP device (main index 3): newer
     * partitions 1 and 3 give 2, while newer partitions 1 and 2 give 0. A null or empty list also
     * returns 0.
     */
    private int countUpgradablePartitions(List<PartitionData> partitionDatas) {
        boolean hasMainPartition = false;
        int mainPartitionIndex = getMainPartitionIndex(deviceId);
        int availableCount = 0;

        if (partitionDatas != null && partitionDatas.size() > 0) {
            for (PartitionData partitionData : partitionDatas) {
                if (partitionData != null) {
                    int partitionIndex = partitionData.getIndex();
                    String newVersion = partitionData.getVersion();
                    String oldVersion = getPartitionVersion(partitionIndex);
                    // Skips a partition when either version is empty; an index with no stored
                    // mapping (e.g. 4 on a non-AP device) yields a null old version and is skipped
                    // the same way.
                    if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(oldVersion)) {
                        boolean isHigher = CameraUtils.isFwVerGreaterThan(newVersion, oldVersion);
                        if (isHigher) {
                            Log.d("Avery", "Found new partition version: " + newVersion + ", index: " + partitionIndex);
                            availableCount++;
                            if (partitionIndex == mainPartitionIndex) {
                                hasMainPartition = true;
                            }
                        }
                    }
                }
            }

            // Discards every count when the main partition has no newer version, so partial
            // updates without it are never offered.
            if (!hasMainPartition) {
                Log.d("Avery", "Get upgrade partition, main partition not found");
                availableCount = 0;
            }
        }

        return availableCount;
    }

    /**
     * Applies the same version test as countUpgradablePartitions but without the main-partition
     * rule; returns an empty list, never null.
     */
    private List<PartitionData> filterUpgradablePartitions(List<PartitionData> partitionDatas) {
        List<PartitionData> upgradablePartitions = new ArrayList<>();
        if (partitionDatas != null && partitionDatas.size() > 0) {
            for (PartitionData partitionData : partitionDatas) {
                if (partitionData != null) {
                    int partitionIndex = partitionData.getIndex();
                    String newVersion = partitionData.getVersion();
                    String oldVersion = getPartitionVersion(partitionIndex);
                    if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(oldVersion) && CameraUtils.isFwVerGreaterThan(newVersion, oldVersion)) {
                        upgradablePartitions.add(partitionData);
                    }
                }
            }
        }
        return upgradablePartitions;
    }

    /**
     * Maps an index to a stored version by device layout: AP devices use 1 for media and 2 for
     * main OS, other devices use 1 for recovery, 2 for media and 3 for main OS; any other index
     * gives null.
     */
    private String getPartitionVersion(int partitionIndex) {
        String partitionVersion = null;
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        boolean isApDevice = DeviceCap.isApDevice(deviceId);
        if (isApDevice) {
            if (partitionIndex == 1) {
                partitionVersion = preferences.getFirmwareVersionMedia();
            } else if (partitionIndex == 2) {
                partitionVersion = preferences.getFirmwareVersionMainOs();
            }
        } else {
            if (partitionIndex == 1) {
                partitionVersion = preferences.getFirmwareVersionRecovery();
            } else if (partitionIndex == 2) {
                partitionVersion = preferences.getFirmwareVersionMedia();
            } else if (partitionIndex == 3) {
                partitionVersion = preferences.getFirmwareVersionMainOs();
            }
        }
        return partitionVersion;
    }

    /**
     * Gives the main OS index for each layout, matching the main OS slot in getPartitionVersion: 2
     * for AP devices, 3 otherwise.
     */
    private int getMainPartitionIndex(String deviceId) {
        int mainPartitionIndex;
        boolean isApDevice = DeviceCap.isApDevice(deviceId);
        if (isApDevice) {
            mainPartitionIndex = 2;
        } else {
            mainPartitionIndex = 3;
        }

        return mainPartitionIndex;
    }

    /**
     * Catch-all subscriber with an empty body, so other posted events are received and ignored
     * here.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(Object event) {

    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(DeviceDoCheckForceFirmwareReturnEvent event) {
        if (view != null) {
            List<OtaFirmware> otaFirmwares;
            CheckForceFirmwareResponse response = event.getResponse();
            if (response != null) {
                List<PartitionData> partitionDatas = response.getPartitiondata();
                int upgradablePartitionCount = countUpgradablePartitions(partitionDatas);
                // A count of at least 1 means the main partition is newer, because
                // countUpgradablePartitions returns 0 otherwise.
                if (upgradablePartitionCount >= 1) {
                    List<PartitionData> upgradablePartitions = filterUpgradablePartitions(partitionDatas);
                    if (upgradablePartitions != null && upgradablePartitions.size() > 0) {
                        otaFirmwares = new ArrayList<>();

                        for (PartitionData partition : upgradablePartitions) {
                            OtaFirmware otaFirmware = new OtaFirmware();
                            otaFirmware.setIndex(partition.getIndex());
                            otaFirmware.setVersion(partition.getVersion());
                            // The model id comes from the stored deviceId, not from the response.
                            otaFirmware.setModelId(DeviceCap.getModelFromUdid(deviceId));
                            otaFirmware.setPkg(partition.getPkg());
                            otaFirmware.setMd5(partition.getMd5());
                            otaFirmware.setSig(partition.getSig());
                            otaFirmwares.add(otaFirmware);
                        }

                        SetupCameraPreferences preferences = new SetupCameraPreferences();
                        // The response version is saved only when at least one OtaFirmware entry
                        // is produced.
                        preferences.putLocalOtaVersion(response.getVersion());
                        view.onNewForceFirmware(otaFirmwares);
                    } else {
                        Log.d("Avery", "Main partition not exist");
                        view.onNoNewForceFirmware();
                    }
                } else {
                    Log.d("Avery", "Not support upgrade partition count: " + upgradablePartitionCount);
                    view.onNoNewForceFirmware();
                }
            } else {
                Log.d("Avery", "Check force firmware response null");
                view.onNoNewForceFirmware();
            }
        }
    }
}
