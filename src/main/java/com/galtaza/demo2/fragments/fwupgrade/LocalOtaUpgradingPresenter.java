/*
 * Connects the upgrading view to a FirmwareUpgradeManager and to event posting. Starting reads the
 * cached local firmware list and hands it, with the listener, to the manager. Stopping asks the
 * manager to end. The goTo methods post done or failed events that drive navigation.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradeDoneEvent;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradeFailedEvent;
import com.galtaza.demo2.models.UpgradeFailedInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaUpgradingPresenter extends EventListeningPresenter<LocalOtaUpgradingView> {
    /**
     * Created with the presenter, so each presenter instance drives its own manager.
     */
    private FirmwareUpgradeManager firmwareUpgradeManager = new FirmwareUpgradeManager();

    public void goToLocalOtaUpgradeDone() {
        post(new ShowLocalOtaUpgradeDoneEvent());
    }

    public void goToLocalOtaUpgradeFailed(UpgradeFailedInfo upgradeFailedInfo) {
        post(new ShowLocalOtaUpgradeFailedEvent(upgradeFailedInfo));
    }

    public void startLocalFirmwareUpgrading(FirmwareUpgradeManager.FirmwareUpgradeListener firmwareUpgradeListener) {
        // The list is read from the app's simple cache under the local firmware key. Whatever the
        // cache returns, including for a missing key, is passed to the manager as is.
        List<LocalFirmware> firmwareList = AppApplication.getSimpleCache().getAsObjectList("device_force_ota_firmware_local_key", LocalFirmware.class);
        firmwareUpgradeManager.startFirmwareUpgradeLocal(firmwareList, firmwareUpgradeListener);
    }

    public void stopLocalFirmwareUpgrading() {
        if (firmwareUpgradeManager != null) {
            firmwareUpgradeManager.stopFirmwareUpgradeLocal();
        }
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
