/*
 * Answers a ShowVideoPlaybackEvent with a VideoPlaybackFragment for the event's file path. It
 * builds on AnimatingOfflineFragmentPluginController rather than the plain animating base.
 * createFragment caches the event's title in a field, and createActionBarTitle returns it.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingOfflineFragmentPluginController;
import com.galtaza.demo2.events.show.ShowVideoPlaybackEvent;
import com.galtaza.demo2.fragments.videoplayback.VideoPlaybackFragment;

import org.greenrobot.eventbus.Subscribe;

public class VideoPlaybackOfflinePluginController extends AnimatingOfflineFragmentPluginController<ShowVideoPlaybackEvent, VideoPlaybackFragment> {
    /**
     * Null until the first createFragment. After that it holds the title of the most recent event.
     */
    private String actionBarTitle;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected String createActionBarTitle() {
        // Returns the cached title, so it is null if called before any createFragment.
        return actionBarTitle;
    }

    @Override
    protected VideoPlaybackFragment createFragment(ShowVideoPlaybackEvent event) {
        actionBarTitle = event.getTitle();
        return VideoPlaybackFragment.newInstance(event.getFilePath());
    }

    @Subscribe
    @Override
    public void onEvent(ShowVideoPlaybackEvent event) {
        // @Subscribe on the concrete parameter type lets EventBus deliver ShowVideoPlaybackEvent
        // here.
        super.onEvent(event);
    }
}
