/*
 * Shows the storage settings screen when a ShowTyStorageSettingEvent arrives. The event's device
 * id goes into a new TyStorageSettingFragment. The overrides supply a fixed localized action bar
 * title and an overlay mode without the bottom tab. They also turn off the add action and ask for
 * the screen to go on the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyStorageSettingEvent;
import com.tuya.smart.android.demo.setting.TyStorageSettingFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyStorageSettingPluginController extends AnimatingFragmentPluginController<ShowTyStorageSettingEvent, TyStorageSettingFragment> {

    @Override
    protected TyStorageSettingFragment createFragment(ShowTyStorageSettingEvent event) {
        // Only the device id from the event reaches the fragment.
        return TyStorageSettingFragment.newInstance(event.getDeviceId());
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.storage_settings_label);
    }

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    /**
     * Marks this override as the EventBus subscriber for this concrete event type, then hands
     * handling to the base class.
     */
    @Subscribe
    @Override
    public void onEvent(ShowTyStorageSettingEvent event) {
        super.onEvent(event);
    }
}
