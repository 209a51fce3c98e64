/*
 * Binds the fragment's view fields by id from the inflated layout and clears them on unbind. Each
 * lookup is required, so a missing id or a wrong view type fails at bind time with the field name
 * in the message. After unbind the fields are null, which the fragment's null checks allow for.
 */
package com.galtaza.demo2.fragments.videoplayback;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.playback.VideoControllerView;

public class VideoPlaybackFragment_ViewBinding implements Unbinder {
    private VideoPlaybackFragment target;

    @UiThread
    public VideoPlaybackFragment_ViewBinding(VideoPlaybackFragment target, View source) {
        this.target = target;

        target.mLayoutSdcardStreaming = Utils.findRequiredView(source, R.id.layout_sdcard_streaming, "field 'mLayoutSdcardStreaming'");
        target.mMovieView = Utils.findRequiredViewAsType(source, R.id.img_video_play, "field 'mMovieView'", SurfaceView.class);
        target.mImgLoading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'mImgLoading'", ProgressBar.class);
        target.mLayoutRefresh = Utils.findRequiredView(source, R.id.layout_refresh, "field 'mLayoutRefresh'");
        target.mTextLoadFail = Utils.findRequiredViewAsType(source, R.id.text_load_fail, "field 'mTextLoadFail'", TextView.class);
        target.mImgRefresh = Utils.findRequiredViewAsType(source, R.id.img_refresh, "field 'mImgRefresh'", ImageView.class);
        target.mMediaController = Utils.findRequiredViewAsType(source, R.id.playback_controller, "field 'mMediaController'", VideoControllerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlaybackFragment target = this.target;
        // A cleared target marks the binding as used up, so a second unbind throws instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutSdcardStreaming = null;
        target.mMovieView = null;
        target.mImgLoading = null;
        target.mLayoutRefresh = null;
        target.mTextLoadFail = null;
        target.mImgRefresh = null;
        target.mMediaController = null;
    }
}
