/*
 * Shows the Wi-Fi entry fragment from the configuration flow when a ShowTyEnterWifiEvent is
 * posted, passing the event's mode straight to the fragment. It uses an overlay action bar without
 * the bottom tab and adds the fragment to the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyEnterWifiEvent;
import com.tuya.smart.android.demo.config.TyEnterWifiFragment;

import org.greenrobot.eventbus.Subscribe;

public class EnterWifiPluginController extends AnimatingFragmentPluginController<ShowTyEnterWifiEvent, TyEnterWifiFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected TyEnterWifiFragment createFragment(ShowTyEnterWifiEvent event) {
        return TyEnterWifiFragment.newInstance(event.getMode());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyEnterWifiEvent event) {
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
        // Looked up from string resources on each call; no field caches it.
        return AndroidApplication.getStringResource(R.string.ty_ez_wifi_title);
    }
}
