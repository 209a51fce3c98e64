/*
 * Presenter for the offline video browser: startPlayback turns a camera name and file path into a
 * posted ShowVideoPlaybackEvent.
 */
package com.galtaza.demo2.fragments.videobrowser;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowVideoPlaybackEvent;

import org.greenrobot.eventbus.Subscribe;

public class VideoBrowserOfflinePresenter extends EventListeningPresenter<VideoBrowserOfflineView> {

    @Subscribe
    public void onEvent(Object event) {
    }

    public void startPlayback(String cameraName, String filePath) {
        post(new ShowVideoPlaybackEvent(cameraName, filePath));
    }
}
