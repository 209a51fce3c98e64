/*
 * Opens a DownloadCameraLogFragment configured by the device type carried in a
 * ShowDownloadCameraLogEvent. The overlay action bar mode, resource title and true back stack
 * answer stay the same for every event; only the device type changes what the fragment receives.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDownloadCameraLogEvent;
import com.galtaza.demo2.fragments.log.download.DownloadCameraLogFragment;

import org.greenrobot.eventbus.Subscribe;

public class DownloadCameraLogPluginController extends AnimatingFragmentPluginController<ShowDownloadCameraLogEvent, DownloadCameraLogFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.download_log_label);
    }

    /**
     * Only the device type is taken from the event. No device object or id is passed to the
     * fragment.
     */
    @Override
    protected DownloadCameraLogFragment createFragment(ShowDownloadCameraLogEvent event) {
        return DownloadCameraLogFragment.newInstance(event.getDeviceType());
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
    public void onEvent(ShowDownloadCameraLogEvent event) {
        super.onEvent(event);
    }
}
