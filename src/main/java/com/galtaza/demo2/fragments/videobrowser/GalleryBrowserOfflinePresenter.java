/*
 * Turns offline gallery requests into posted events. showPhoto and startPlayback send the same
 * photo viewer and video playback events, with camera name and path, as GalleryBrowserPresenter.
 * The catch-all subscriber ignores every event.
 */
package com.galtaza.demo2.fragments.videobrowser;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowPhotoViewerEvent;
import com.galtaza.demo2.events.show.ShowVideoPlaybackEvent;

import org.greenrobot.eventbus.Subscribe;

public class GalleryBrowserOfflinePresenter extends EventListeningPresenter<GalleryBrowserOfflineView> {
    public void showPhoto(String cameraName, String photoPath) {
        post(new ShowPhotoViewerEvent(cameraName, photoPath));
    }

    public void startPlayback(String cameraName, String filePath) {
        post(new ShowVideoPlaybackEvent(cameraName, filePath));
    }

    @Subscribe
    public void onEvent(Object event) {
    }
}
