/*
 * Gives the presenter the camera view and switches for preview, caching, loading and success
 * states, plus a hook for video-view clicks.
 */
package com.tuya.smart.android.demo.preview;

import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public interface TyPreviewView {
    TuyaCameraView getVideoView();
    void onVideoViewClick();
    void setPreviewVisible(boolean visible);
    void setCachingVisible(boolean visible);
    void showPreviewLoading(boolean visible);
    void setPreviewSuccess(boolean visible);
    void setCachingStatusVisible(boolean visible);
}
