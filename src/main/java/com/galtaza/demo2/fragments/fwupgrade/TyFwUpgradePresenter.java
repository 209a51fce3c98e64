/*
 * Drives over-the-air firmware checks and upgrades through the Tuya SDK for one sub-device and,
 * when it has a parent gateway, for that gateway too, and reports results to a TyFwUpgradeView.
 * checkFirmware must run first: it creates the OTA instances, attaches listeners and checks the
 * device, and the device result handler then checks the gateway. SDK callbacks store results in
 * fields and post view calls to a main-looper Handler; each view call is skipped while no view is
 * attached. upgradeMode decides what a device OTA success leads to, and success through
 * onUpgradeSuccess, failure or timeout resets it to off and destroys both OTA instances.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TyFwUpgradePresenter extends EventListeningPresenter<TyFwUpgradeView> {

    public static final int FW_UPGRADE_CONTEXT_SETTING = 0;
    public static final int FW_UPGRADE_CONTEXT_SETUP = 1;

    /**
     * Values of upgradeMode; getFirmwareUpgradeModeName maps each to a display name.
     */
    public static final int FW_UPGRADE_MODE_OFF = 0;
    public static final int FW_UPGRADE_MODE_DEVICE = 1;
    public static final int FW_UPGRADE_MODE_BASE_STATION = 2;

    /**
     * Main-looper handler, so view calls made from SDK callbacks run on the UI thread.
     */
    private Handler mainHandler;
    private ITuyaOta deviceOta;
    /**
     * Stays null when the device has no parent id, which makes the gateway check do nothing and
     * makes the gateway stage an immediate success.
     */
    private ITuyaOta gatewayOta;
    /**
     * Written by the OTA info callbacks; deviceHasNewFw also decides in
     * startBaseStationFirmwareUpgrade whether the device warning comes first.
     */
    private boolean deviceHasNewFw;
    private boolean gatewayHasNewFw;
    private String deviceOtaVersion;
    private String gatewayOtaVersion;
    /**
     * Set by the start methods, reset to off by stopFirmwareUpgrade, and read when a device OTA
     * succeeds.
     */
    private int upgradeMode = FW_UPGRADE_MODE_OFF;
    private int upgradeContext = FW_UPGRADE_CONTEXT_SETTING;

    private String devId;
    private DeviceBean deviceBean;
    private String gatewayDevId;

    /**
     * A null devId leaves deviceBean and gatewayDevId null; otherwise the gateway id is the parent
     * id of the SDK's cached bean, and it is null when no bean is returned.
     */
    public TyFwUpgradePresenter(String devId) {
        this.devId = devId;

        if (this.devId != null) {
            deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(this.devId);
            gatewayDevId = deviceBean != null ? deviceBean.getParentDevId() : null;
        }
        Log.d("FwUpgradePresenter", "Init TY FW upgrade, devId: "+devId+", GW devId: "+gatewayDevId);

        initHandler();
    }

    /**
     * Both outcomes store the result, then on the main thread tell the view and start the gateway
     * check, so the gateway is only checked after the device result is delivered. A failure is
     * reported as no new firmware with a null version.
     */
    private void fetchDeviceOtaInfo() {
        deviceOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List list) {
                deviceHasNewFw = hasNewFirmware(list);
                deviceOtaVersion = getNewFirmwareVersion(list);
                Log.i("FwUpgradePresenter", "Get OTA info, hasNewFw? " + deviceHasNewFw + ", otaVersion: " + deviceOtaVersion);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onCheckFirmwareUpgradeDone(deviceHasNewFw, deviceOtaVersion);
                        }

                        fetchGatewayOtaInfo();
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Log.i("FwUpgradePresenter", "Get OTA info failed,errorCode=" + errorCode + ", errorMessage=" + errorMessage);
                deviceHasNewFw = false;
                deviceOtaVersion = null;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onCheckFirmwareUpgradeDone(deviceHasNewFw, deviceOtaVersion);
                        }

                        fetchGatewayOtaInfo();
                    }
                });
            }
        });
    }

    /**
     * Without a gateway OTA instance nothing is requested, so
     * onCheckBaseStationFirmwareUpgradeDone is never called for that check.
     */
    private void fetchGatewayOtaInfo() {
        if (gatewayOta != null) {
            gatewayOta.getOtaInfo(new IGetOtaInfoCallback() {
                @Override
                public void onSuccess(List list) {
                    gatewayHasNewFw = hasNewFirmware(list);
                    gatewayOtaVersion = getNewFirmwareVersion(list);
                    Log.i("FwUpgradePresenter", "Get GW OTA info, hasNewFw? " + gatewayHasNewFw + ", otaVersion: " + gatewayOtaVersion);

                    notifyGatewayCheckDone();
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Log.i("FwUpgradePresenter", "Get GW OTA info failed,errorCode=" + errorCode + ", errorMessage=" + errorMessage);
                    gatewayHasNewFw = false;
                    gatewayOtaVersion = null;

                    notifyGatewayCheckDone();
                }
            });
        }
    }

    /**
     * stopFirmwareUpgrade runs on the calling thread before the view update is posted, so the mode
     * is already off when the view hears of the failure.
     */
    private void onUpgradeFailed(final String failureReason) {
        Log.d("FwUpgradePresenter", "Firmware upgrade failed, failureReason: " + failureReason);
        stopFirmwareUpgrade();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.dismissFirmwareUpgradeStatus();
                    view.onFirmwareUpgradeFailed(failureReason);
                }
            }
        });
    }

    /**
     * The text is built inside the posted runnable, and showUpgradeStatus posts once more, so the
     * status appears after a second pass through the main queue.
     */
    private void onUpgradeStarted() {
        Log.d("FwUpgradePresenter", "Firmware upgrade started");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    String message = getUpgradeInstructionText();
                    showUpgradeStatus(message);
                }
            }
        });
    }

    private void onUpgradeSuccess() {
        Log.d("FwUpgradePresenter", "Firmware upgrade successfully");
        stopFirmwareUpgrade();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.dismissFirmwareUpgradeStatus();
                    view.onFirmwareUpgradeSuccess();
                }
            }
        });
    }

    /**
     * onTimeout carries only a type and no message, so the view gets the generic
     * firmware_upgrade_failed string.
     */
    private void onUpgradeTimeout() {
        Log.d("FwUpgradePresenter", "Firmware upgrade timeout");
        stopFirmwareUpgrade();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String failedText = getUpgradeFailedText();

                if (view != null) {
                    view.dismissFirmwareUpgradeStatus();
                    view.onFirmwareUpgradeFailed(failedText);
                }
            }
        });
    }

    private String getUpgradeFailedText() {
        return AndroidApplication.getStringResource(R.string.firmware_upgrade_failed);
    }

    /**
     * Inserts the lowercased device label into the power and network instructions, wraps them as
     * step 1 and step 2, and joins the two with a newline.
     */
    private String getUpgradeInstructionText() {

        String deviceLabel = AndroidApplication.getStringResource(R.string.device_label);
        String powerInstruction = AndroidApplication.getStringResource(R.string.ty_update_keep_power_connected_instruction, deviceLabel.toLowerCase());
        String networkInstruction = AndroidApplication.getStringResource(R.string.ty_update_device_not_available_instruction, deviceLabel.toLowerCase());

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AndroidApplication.getStringResource(R.string.setup_html_step_1, powerInstruction));
        stringBuilder.append("\n");
        stringBuilder.append(AndroidApplication.getStringResource(R.string.setup_html_step_2, networkInstruction));

        return stringBuilder.toString();
    }

    // Version of the first entry whose upgrade status is 1 (upgrade available)
    private String getNewFirmwareVersion(List list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (Object item : list) {
            // Each item is cast to UpgradeInfoBean, so any other element type throws
            // ClassCastException; null items are skipped.
            UpgradeInfoBean upgradeInfo = (UpgradeInfoBean) item;
            if (upgradeInfo != null && upgradeInfo.getUpgradeStatus() == 1) {
                return upgradeInfo.getVersion();
            }
        }

        return null;
    }

    /**
     * Applies the same status-1 test as getNewFirmwareVersion: statuses [0, 1] give true, while
     * [0, 0], an empty list or null give false.
     */
    private boolean hasNewFirmware(List list) {
        if (list != null && list.size() != 0) {
            for (Object item : list) {
                UpgradeInfoBean upgradeInfo = (UpgradeInfoBean) item;
                if (upgradeInfo != null && upgradeInfo.getUpgradeStatus() == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Destroys any earlier instances before creating new ones, so each check starts from fresh
     * instances; gatewayOta is only replaced when a gateway id exists.
     */
    private void initOtaInstances() {
        stopOta();
        deviceOta = TuyaHomeSdk.newOTAInstance(devId);
        if (gatewayDevId != null) {
            gatewayOta = TuyaHomeSdk.newOTAInstance(gatewayDevId);
        }
    }

    /**
     * Every terminal callback destroys its own OTA instance before reporting, while progress and
     * status changes are only logged and never reach the view.
     */
    private void setOtaListeners() {
        deviceOta.setOtaListener(new IOtaListener() {
            @Override
            public void onFailure(int type, String errorCode, String errorMessage) {
                deviceOta.onDestroy();
                Log.i("FwUpgradePresenter", "Dev OTA failure, type: " + type + ", errorCode = " + errorCode + ", errorMessage = " + errorMessage);

                onUpgradeFailed(errorMessage);
            }

            @Override
            public void onFailureWithText(int type, String errorCode, OTAErrorMessageBean errorMessageBean) {
                deviceOta.onDestroy();
                Log.i("FwUpgradePresenter", "Dev OTA failure with text, type: " + type + ", errorCode = " + errorCode + ", errorMessage = " + errorMessageBean.text);

                onUpgradeFailed(errorMessageBean.text);
            }

            @Override
            public void onSuccess(int type) {
                deviceOta.onDestroy();
                Log.i("FwUpgradePresenter", "Dev OTA success, type: "+type);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // In base station mode a finished device upgrade is only the first stage:
                        // the view gets the base station warning, and upgradeMode stays set until
                        // the gateway stage ends.
                        if (upgradeMode == FW_UPGRADE_MODE_BASE_STATION) {
                            if (view != null) {
                                view.showBaseStationUpgradeWarning();
                            }
                        } else {
                            onUpgradeSuccess();
                        }
                    }
                });
            }

            @Override
            public void onTimeout(int type) {
                deviceOta.onDestroy();
                Log.i("FwUpgradePresenter", "Dev OTA timeout, type: "+type);

                onUpgradeTimeout();
            }

            @Override
            public void onProgress(int type, int progress) {
                Log.i("FwUpgradePresenter", "Dev OTA, type: " + type + ", progress = " + progress);
            }

            @Override
            public void onStatusChanged(int status, int type) {
                Log.i("FwUpgradePresenter", "Dev OTA status changed, type: " + type + ", status: "+status);
            }
        });

        if (gatewayOta != null) {
            gatewayOta.setOtaListener(new IOtaListener() {
                @Override
                public void onFailure(int type, String errorCode, String errorMessage) {
                    gatewayOta.onDestroy();
                    Log.i("FwUpgradePresenter", "GW OTA failure, type: " + type + ", errorCode = " + errorCode + ", errorMessage = " + errorMessage);

                    onUpgradeFailed(errorMessage);
                }

                @Override
                public void onFailureWithText(int type, String errorCode, OTAErrorMessageBean errorMessageBean) {
                    gatewayOta.onDestroy();
                    Log.i("FwUpgradePresenter", "GW OTA failure with text, type: " + type + ", errorCode = " + errorCode + ", errorMessage = " + errorMessageBean.text);

                    onUpgradeFailed(errorMessageBean.text);
                }

                @Override
                public void onSuccess(int type) {
                    gatewayOta.onDestroy();
                    Log.i("FwUpgradePresenter", "GW OTA success, type: "+type);

                    // A gateway success ends the whole upgrade, whatever the mode.
                    onUpgradeSuccess();
                }

                @Override
                public void onTimeout(int type) {
                    gatewayOta.onDestroy();
                    Log.i("FwUpgradePresenter", "GW OTA timeout, type: "+type);

                    onUpgradeTimeout();
                }

                @Override
                public void onProgress(int type, int progress) {
                    Log.i("FwUpgradePresenter", "GW OTA, type: " + type + ", progress = " + progress);
                }

                @Override
                public void onStatusChanged(int status, int type) {
                    Log.i("FwUpgradePresenter", "GW OTA status changed, type: " + type + ", status: "+status);
                }
            });
        }
    }

    private void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void notifyGatewayCheckDone() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onCheckBaseStationFirmwareUpgradeDone(gatewayHasNewFw, gatewayOtaVersion);
                }
            }
        });
    }

    private void showUpgradeStatus(final String status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showUpdateFirmwareStatus(status);
                }
            }
        });
    }

    private void startDeviceOta() {
        deviceOta.startOta();
    }

    /**
     * With no gateway the base station stage counts as finished, so the flow still ends in
     * onUpgradeSuccess.
     */
    private void startGatewayOta() {
        if (gatewayOta != null) {
            gatewayOta.startOta();
        } else {
            Log.d("FwUpgradePresenter", "No GW OTA info, upgrade success");
            onUpgradeSuccess();
        }
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    /**
     * Must run before any start or continue method, since those use deviceOta without a null
     * check.
     */
    public void checkFirmware() {
        initOtaInstances();
        setOtaListeners();
        fetchDeviceOtaInfo();
    }

    /**
     * Posts the status text, then starts the gateway OTA, or succeeds at once when there is no
     * gateway.
     */
    public void continueBaseStationUpgrade() {
        Log.d("FwUpgradePresenter", "Continue base station firmware upgrade");
        onUpgradeStarted();
        startGatewayOta();
    }

    /**
     * Starts the device OTA without touching upgradeMode, so in base station mode its success
     * leads to the base station warning.
     */
    public void continueDeviceUpgrade() {
        Log.d("FwUpgradePresenter", "Continue device firmware upgrade");
        onUpgradeStarted();
        startDeviceOta();
    }

    public int getFirmwareUpgradeMode() {
        return upgradeMode;
    }

    /**
     * Returns null for a mode outside the three constants.
     */
    public String getFirmwareUpgradeModeName() {
        switch (upgradeMode) {
            case FW_UPGRADE_MODE_OFF:
                return "Disabled";

            case FW_UPGRADE_MODE_DEVICE:
                return "Device Firmware";

            case FW_UPGRADE_MODE_BASE_STATION:
                return "Base Station Firmware";

            default:
                return null;
        }
    }

    public void setFirmwareUpgradeContext(int upgradeContext) {
        this.upgradeContext = upgradeContext;
    }

    /**
     * Only sets the mode and shows a warning; no OTA starts here. With new device firmware the
     * device warning comes first so the device is upgraded before the gateway; otherwise the base
     * station warning is shown directly.
     */
    public void startBaseStationFirmwareUpgrade() {
        Log.d("FwUpgradePresenter", "Start base station firmware upgrade");
        upgradeMode = FW_UPGRADE_MODE_BASE_STATION;

        if (deviceHasNewFw) {
            if (view != null) {
                view.showDeviceUpgradeWarning();
            }
        } else {
            if (view != null) {
                view.showBaseStationUpgradeWarning();
            }
        }
    }

    /**
     * A device-only upgrade: this mode makes a device OTA success finish the flow through
     * onUpgradeSuccess.
     */
    public void startFirmwareUpgrade() {
        Log.d("FwUpgradePresenter", "Start sub dev firmware upgrade");
        upgradeMode = FW_UPGRADE_MODE_DEVICE;

        onUpgradeStarted();
        startDeviceOta();
    }

    /**
     * Stopping the presenter also ends any upgrade in progress: the mode returns to off and both
     * OTA instances are destroyed.
     */
    @Override
    public void stop() {
        super.stop();
        stopFirmwareUpgrade();
    }

    public void stopFirmwareUpgrade() {
        Log.d("FwUpgradePresenter", "Stop firmware upgrade");
        upgradeMode = FW_UPGRADE_MODE_OFF;

        stopOta();
    }

    /**
     * Destroys whichever OTA instances exist but keeps the references, so checkFirmware must
     * create new ones before another check.
     */
    public void stopOta() {
        if (deviceOta != null) {
            deviceOta.onDestroy();
        }

        if (gatewayOta != null) {
            gatewayOta.onDestroy();
        }
    }
}
