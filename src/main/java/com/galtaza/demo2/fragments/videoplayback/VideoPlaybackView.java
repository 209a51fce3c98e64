/*
 * Callbacks the presenter can make on its view: toggle loading and show a short message.
 */
package com.galtaza.demo2.fragments.videoplayback;

public interface VideoPlaybackView {
    void showLoading(boolean show);

    void showSnackBar(String message);
}
