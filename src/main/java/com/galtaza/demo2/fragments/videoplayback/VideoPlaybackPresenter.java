/*
 * Turns the fragment's full-screen requests into ShowFullScreenEvent posts for other listeners;
 * its catch-all subscriber does nothing with the events it receives.
 */
package com.galtaza.demo2.fragments.videoplayback;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;

import org.greenrobot.eventbus.Subscribe;

public class VideoPlaybackPresenter extends EventListeningPresenter<VideoPlaybackView> {

    public void showFullScreen(boolean isFullScreen) {
        post(new ShowFullScreenEvent(isFullScreen));
    }

    @Subscribe
    public void onEvent(Object event) {
    }
}
