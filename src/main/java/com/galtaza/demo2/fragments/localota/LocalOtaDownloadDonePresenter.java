/*
 * Presenter for the download-done screen; its one action posts an event carrying the device type,
 * to open upgrade preparation.
 */
package com.galtaza.demo2.fragments.localota;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradePrepareEvent;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaDownloadDonePresenter extends EventListeningPresenter<LocalOtaDownloadDoneView>{
    @Subscribe
    public void onEvent(Object event){

    }

    public void directToLocalOtaUpgradePrepare(int type) {
        post(new ShowLocalOtaUpgradePrepareEvent(type));
    }
}
