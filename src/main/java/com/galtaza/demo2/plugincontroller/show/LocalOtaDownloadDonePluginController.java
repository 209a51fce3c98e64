/*
 * Shows the screen for a finished local OTA download when a ShowLocalOtaDownloadDoneEvent is
 * posted on EventBus. The event's device type goes into the new fragment. The base controller also
 * gets the overlay-without-bottom-tab mode, a fixed title and true for the back-stack hook.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowLocalOtaDownloadDoneEvent;
import com.galtaza.demo2.fragments.localota.LocalOtaDownloadDoneFragment;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaDownloadDonePluginController extends AnimatingFragmentPluginController<ShowLocalOtaDownloadDoneEvent, LocalOtaDownloadDoneFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Uses the same title resource as the downloading controller, so both download steps show
        // one heading.
        return AndroidApplication.getStringResource(R.string.local_ota_download_label);
    }

    @Override
    protected LocalOtaDownloadDoneFragment createFragment(ShowLocalOtaDownloadDoneEvent event) {
        return LocalOtaDownloadDoneFragment.newInstance(event.getDeviceType());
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
    public void onEvent(ShowLocalOtaDownloadDoneEvent event) {
        super.onEvent(event);
    }
}
