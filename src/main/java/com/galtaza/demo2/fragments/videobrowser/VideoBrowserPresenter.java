/*
 * Presenter bound to VideoBrowserView; startPlayback posts a ShowVideoPlaybackEvent carrying the
 * camera name and file path.
 */
package com.galtaza.demo2.fragments.videobrowser;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowVideoPlaybackEvent;

import org.greenrobot.eventbus.Subscribe;

public class VideoBrowserPresenter extends EventListeningPresenter<VideoBrowserView> {

    @Subscribe
    public void onEvent(Object event) {
    }

    public void startPlayback(String cameraName, String filePath) {
        post(new ShowVideoPlaybackEvent(cameraName, filePath));
    }
}
