/*
 * Drives the repeater firmware upgrade. checkRepeaterOta posts a check event, and the reply
 * handler keeps the partitions that carry a version, requires the main partition among them, turns
 * each into an OtaFirmware and reports the list to the view. startDownloadingFirmware then runs
 * DownloadFirmwareTask on a background pool, and its listener caches the downloaded paths and
 * tells the view. Every view callback is guarded because the view may be detached when results
 * arrive, and stopping the presenter cancels any running download.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.CheckDeviceOtaEvent;
import com.galtaza.demo2.events.CheckDeviceOtaReturnEvent;
import com.galtaza.demo2.models.responses.CheckDeviceOtaResponse;
import com.galtaza.demo2.models.responses.PartitionData;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.tasks.DownloadFirmwareTask;
import com.galtaza.demo2.utils.CalendarUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterOtaPresenter extends EventListeningPresenter<RepeaterOtaView> {
    private DownloadFirmwareTask downloadTask;

    /**
     * Sent with the check event and stamped onto every OtaFirmware built from a check reply.
     */
    private String modelId = "100";

    private DownloadFirmwareTask.DownloadFirmwareListener downloadListener = new DownloadFirmwareTask.DownloadFirmwareListener() {
        @Override
        public void onDownloadFirmwareStarted() {
            Log.d("Nora", "on download firmware start");

        }

        @Override
        public void onDownloadFirmwareProgress(int percent) {
            Log.d("Nora", "on download firmware progress: " + percent);

        }

        @Override
        public void onDownloadFirmwareDone(List packageFilePaths) {
            Log.d("Nora", "on download firmware done");

            // Download results are cached under the local key, which is a different key from the
            // one checkLocalOtaFirmware reads.
            AppApplication.getSimpleCache().put("repeater_ota_firmware_local_key", packageFilePaths);
            if (view != null)
                view.onFirmwareDownloadingDone(packageFilePaths);
        }

        @Override
        public void onDownloadFirmwareFailed(String err) {
            Log.d("Nora", "on download firmware failed: " + err);
            if (view != null)
                view.onFirmwareDownloadingFailed();
        }
    };

    /**
     * Reports a previously cached firmware list without a network check; a missing or empty list
     * counts as no new firmware.
     */
    public void checkLocalOtaFirmware() {
        List<OtaFirmware> firmware = AppApplication
            .getSimpleCache()
            .getAsObjectList("repeater_ota_firmware_server_key", OtaFirmware.class);

        if (firmware != null && firmware.size() > 0) {
            if (view != null)
                view.onNewOtaFirmware(firmware);
        } else {
            if (view != null)
                view.onNoNewOtaFirmware();
        }
    }

    public void checkRepeaterOta() {
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        // The stored version is cleared first and written back only by a successful reply, so
        // after a failed check it stays cleared.
        setupCameraPreferences.clearRepeaterOtaVersion();

        post(new CheckDeviceOtaEvent(modelId, null));
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    @Subscribe
    public void onEvent(CheckDeviceOtaReturnEvent event) {
        // An error, a null response or no usable partitions each end with onNoNewOtaFirmware and
        // an early return.
        if (event.getError() != null) {
            Log.d("Nora", "Check device OTA error");
            if (view != null) {
                view.onNoNewOtaFirmware();
            }
            return;
        } else {
            CheckDeviceOtaResponse deviceOtaResponse = event.getDeviceOtaResponse();
            Log.d("Nora", "Check device OTA res: " + new Gson().toJson(deviceOtaResponse));
            if (deviceOtaResponse == null) {
                Log.d("Nora", "Check force firmware response null");
                if (view != null) {
                    view.onNoNewOtaFirmware();
                }
                return;
            }

            List<PartitionData> partitionData = deviceOtaResponse.getPartitionData();
            int upgradePartitionCount = countUpgradePartitions(partitionData);
            // A count of 0 also covers the case where versions exist but none of them is on the
            // main partition.
            if (upgradePartitionCount < 1) {
                Log.d("Nora", "Not support upgrade partition count: " + upgradePartitionCount);
                if (view != null) {
                    view.onNoNewOtaFirmware();
                }
                return;
            }

            // Filtering applies the same version test as the count but not the main-index rule, so
            // every versioned partition is offered, not just the main one.
            List<PartitionData> fwPartitionData = filterUpgradePartitions(partitionData);
            if (fwPartitionData == null || fwPartitionData.size() <= 0) {
                Log.d("Nora", "Main partition not exist");
                if (view != null) {
                    view.onNoNewOtaFirmware();
                }
                return;
            }

            List<OtaFirmware> finalOtaFirmware = new ArrayList<>();

            for (PartitionData partition : fwPartitionData) {
                OtaFirmware fw = new OtaFirmware();

                fw.setIndex(partition.getIndex());
                fw.setVersion(partition.getVersion());
                fw.setModelId(modelId);

                fw.setPkg(partition.getPkg());
                fw.setMd5(partition.getMd5());
                fw.setSig(partition.getSig());

                finalOtaFirmware.add(fw);
            }

            // The response-level version is saved only after a non-empty firmware list has been
            // built.
            SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
            setupCameraPreferences.putRepeaterOtaVersion(deviceOtaResponse.getVersion());

            if (view != null) {
                view.onNewOtaFirmware(finalOtaFirmware);
            }
        }
    }

    // Counts partitions with a version; returns 0 when the main partition is not among them.
    private int countUpgradePartitions(List<PartitionData> partitionDatas) {
        int partitionCount = 0;
        int mainIndex = getMainIndex();
        // A null or empty list leaves the count at 0.
        if (partitionDatas == null || partitionDatas.size() <= 0) {
        } else {
            boolean mainExist = false;
            // Example with main index 1: partitions (1, "2.0"), (2, "") and (3, "1.1") give a
            // count of 2, because index 2 has no version; if index 1 had an empty version, the
            // result would be 0.
            for (PartitionData partitionData : partitionDatas) {
                if (partitionData == null) {
                    continue;
                }

                int partitionIndex = partitionData.getIndex();
                String partitionVersion = partitionData.getVersion();
                if (TextUtils.isEmpty(partitionVersion)) {
                    continue;
                }


                Log.d("Nora", "Found new partition version: " + partitionVersion + ", index: " + partitionIndex);
                partitionCount++;
                if (partitionIndex == mainIndex) {
                    mainExist = true;
                }
            }

            if (!mainExist) {
                Log.d("Nora", "Get upgrade partition, main partition not found");
                partitionCount = 0;
            }
        }

        return partitionCount;
    }

    private List<PartitionData> filterUpgradePartitions(List<PartitionData> partitionDatas) {
        List<PartitionData> partitionData = new ArrayList<>();
        if (partitionDatas == null || partitionDatas.size() <= 0) {
        } else {
            for (PartitionData partition : partitionDatas) {
                if (partition == null) {
                    continue;
                }

                partition.getIndex();
                String partitionVersion = partition.getVersion();
                if (TextUtils.isEmpty(partitionVersion)) {
                    continue;
                }

                partitionData.add(partition);
            }
        }

        return partitionData;
    }

    /**
     * The main partition is the one with index 1.
     */
    private int getMainIndex() {
        return 1;
    }

    public void startDownloadingFirmware(List<OtaFirmware> partitionDatas) {
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        // The start time is recorded and any previous firmware package is cleared before the new
        // download begins.
        Calendar now = CalendarUtils.getCurrentTime();
        setupCameraPreferences.putLocalOtaStartTime(now.getTimeInMillis());

        setupCameraPreferences.clearOldFirmwarePackage();

        // Only the latest task is kept, so stopDownloadingFirmware can cancel just that one.
        downloadTask = new DownloadFirmwareTask(partitionDatas, downloadListener);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial default executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stopDownloadingFirmware() {
        // A null task means no download was started; cancel(true) may interrupt the worker thread
        // mid-download.
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    @Override
    public void stop() {
        super.stop();
        // Cancelling on stop ends the download along with the presenter's listening lifetime.
        stopDownloadingFirmware();
    }
}
