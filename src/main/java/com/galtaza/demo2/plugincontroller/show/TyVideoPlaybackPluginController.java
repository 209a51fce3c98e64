/*
 * Shows video playback for one device when a ShowTyVideoPlaybackEvent arrives. The fragment gets
 * the device id and start time from the event, and the device name becomes the action bar title.
 * The title is captured in createFragment and kept in a field, so createActionBarTitle returns
 * null until createFragment has run for an event.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyVideoPlaybackEvent;
import com.tuya.smart.android.demo.playback.TyVideoPlaybackFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyVideoPlaybackPluginController extends AnimatingFragmentPluginController<ShowTyVideoPlaybackEvent, TyVideoPlaybackFragment> {

    /**
     * Overwritten on each event, so it holds the name from the latest one.
     */
    private String actionBarTitle;

    @Override
    protected TyVideoPlaybackFragment createFragment(ShowTyVideoPlaybackEvent event) {
        this.actionBarTitle = event.getDevBean().getName();

        return TyVideoPlaybackFragment.newInstance(event.getDevBean().getDevId(), event.getStartTime());
    }

    @Override
    protected String createActionBarTitle() {
        return actionBarTitle;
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
     * Subscribes for this concrete event type and delegates to the base class.
     */
    @Subscribe
    @Override
    public void onEvent(ShowTyVideoPlaybackEvent event) {
        super.onEvent(event);
    }
}
