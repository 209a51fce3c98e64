/*
 * Posts a ShowFullScreenEvent carrying the requested full-screen state through the inherited
 * posting method.
 */
package com.galtaza.demo2.fragments.videobrowser;

import com.android.appkit.presenter.EventPostingPresenter;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;

public class PhotoViewerPresenter extends EventPostingPresenter {
    public void showFullScreen(boolean isFullScreen) {
        post(new ShowFullScreenEvent(isFullScreen));
    }
}
