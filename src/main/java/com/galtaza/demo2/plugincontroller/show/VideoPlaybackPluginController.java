/*
 * Opens a back-stack video playback screen when a ShowVideoPlaybackEvent arrives over EventBus.
 * createFragment builds the fragment from the event's file path and keeps the event's title for
 * createActionBarTitle.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowVideoPlaybackEvent;
import com.galtaza.demo2.fragments.videoplayback.VideoPlaybackFragment;

import org.greenrobot.eventbus.Subscribe;

public class VideoPlaybackPluginController extends AnimatingFragmentPluginController<ShowVideoPlaybackEvent, VideoPlaybackFragment> {
    private String title;

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return title;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected VideoPlaybackFragment createFragment(ShowVideoPlaybackEvent event) {
        // Kept in a field because createActionBarTitle takes no event; until the first event is
        // handled it returns null.
        this.title = event.getTitle();
        return VideoPlaybackFragment.newInstance(event.getFilePath());
    }

    @Override
    @Subscribe
    public void onEvent(ShowVideoPlaybackEvent event) {
        super.onEvent(event);
    }
}
