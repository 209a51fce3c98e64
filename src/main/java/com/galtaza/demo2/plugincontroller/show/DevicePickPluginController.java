/*
 * Opens a DevicePickFragment seeded with the device IDs already selected in a ShowDevicePickEvent
 * and a flag allowing a next step. The overlay mode, resource title and back stack answer are
 * fixed for every event.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDevicePickEvent;
import com.galtaza.demo2.fragments.feedback.DevicePickFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class DevicePickPluginController extends AnimatingFragmentPluginController<ShowDevicePickEvent, DevicePickFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.device_s_label);
    }

    /**
     * The selected IDs are copied into a new ArrayList, so the fragment holds its own shallow copy
     * and does not see later changes to the event's collection. A null collection would make the
     * ArrayList constructor throw.
     */
    @Override
    protected DevicePickFragment createFragment(ShowDevicePickEvent event) {
        return DevicePickFragment.newInstance(new ArrayList<>(event.getSelectedDeviceIDs()), event.isAllowNextStep());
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
    public void onEvent(ShowDevicePickEvent event) {
        super.onEvent(event);
    }
}
