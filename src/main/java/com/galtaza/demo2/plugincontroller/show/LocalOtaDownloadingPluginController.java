/*
 * Shows the in-progress local OTA download screen when a ShowLocalOtaDownloadingEvent is posted on
 * EventBus. It uses the pairing action bar mode, as the upgrade-failed controller does, and
 * answers false to add-action and true to back-stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowLocalOtaDownloadingEvent;
import com.galtaza.demo2.fragments.localota.LocalOtaDownloadingFragment;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaDownloadingPluginController extends AnimatingFragmentPluginController<ShowLocalOtaDownloadingEvent, LocalOtaDownloadingFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.local_ota_download_label);
    }

    @Override
    protected LocalOtaDownloadingFragment createFragment(ShowLocalOtaDownloadingEvent event) {
        // Nothing is read from the event here, unlike the download-done step, which passes the
        // device type on to its fragment.
        return LocalOtaDownloadingFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    @Subscribe
    public void onEvent(ShowLocalOtaDownloadingEvent event) {
        super.onEvent(event);
    }
}
