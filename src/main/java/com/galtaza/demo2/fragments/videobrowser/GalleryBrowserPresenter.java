/*
 * Turns the gallery fragment's requests into posted events and takes no results back. The fragment
 * calls hideHand once per view creation. showPhoto and startPlayback carry the camera name and
 * file path to the photo viewer and video playback events. The catch-all subscriber ignores
 * whatever it receives.
 */
package com.galtaza.demo2.fragments.videobrowser;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.HidePutHandDashboradEvent;
import com.galtaza.demo2.events.show.ShowPhotoViewerEvent;
import com.galtaza.demo2.events.show.ShowVideoPlaybackEvent;

import org.greenrobot.eventbus.Subscribe;

public class GalleryBrowserPresenter extends EventListeningPresenter<GalleryBrowserView> {
    public void hideHand() {
        post(new HidePutHandDashboradEvent());
    }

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
