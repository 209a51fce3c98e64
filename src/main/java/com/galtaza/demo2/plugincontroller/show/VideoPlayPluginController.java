/*
 * Turns each ShowVideoPlayEvent into a VideoPlayFragment built from the event's device, device id
 * and event id. It is shown in the overlay mode without bottom tabs and asks to be kept on the
 * back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowVideoPlayEvent;
import com.galtaza.demo2.fragments.video.VideoPlayFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Plays one recorded event of a device, shown with VideoPlayFragment from the event timelines.
 */
public class VideoPlayPluginController extends AnimatingFragmentPluginController<ShowVideoPlayEvent, VideoPlayFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected VideoPlayFragment createFragment(ShowVideoPlayEvent event) {
        // The three event fields are handed to the fragment as they are, with no checks here.
        return VideoPlayFragment.newInstance(event.getDevice(), event.getDeviceId(), event.getEventId());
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
    public void onEvent(ShowVideoPlayEvent event) {
        super.onEvent(event);
    }
}
