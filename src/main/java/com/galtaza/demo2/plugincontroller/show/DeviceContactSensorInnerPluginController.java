/*
 * Shows the contact sensor detail fragment, built for the event's device id, when a
 * ShowDeviceContactSensorInnerEvent is posted on EventBus. It uses an overlay action bar without
 * the bottom tab and adds the fragment to the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDeviceContactSensorInnerEvent;
import com.galtaza.demo2.fragments.deviceinner.contact.ContactSensorInnerFragment;

import org.greenrobot.eventbus.Subscribe;

public class DeviceContactSensorInnerPluginController extends AnimatingFragmentPluginController<ShowDeviceContactSensorInnerEvent, ContactSensorInnerFragment> {

    /**
     * Set in createFragment, so createActionBarTitle returns null if it runs before a fragment is
     * created.
     */
    private String title;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected ContactSensorInnerFragment createFragment(ShowDeviceContactSensorInnerEvent event) {
        title = "Contact Sensor";
        return ContactSensorInnerFragment.newInstance(event.getDeviceId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowDeviceContactSensorInnerEvent event) {
        super.onEvent(event);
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
    protected String createActionBarTitle() {
        return title;
    }
}
