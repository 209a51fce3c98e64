/*
 * Inflates a playback control bar and exposes setters that a player calls to push duration,
 * progress and visibility into its seek bar, two time labels and two icon buttons. The maximize
 * button keeps a local toggle state. It swaps its icon through setMaximize and then reports the
 * new mode to the registered listener. The download button only forwards the tap. Touch input on
 * the seek bar is blocked until setSeekEnabled(true) is called, because the touch listener reads
 * the shared seekEnabled flag on every event.
 */
package com.galtaza.demo2.views.customs.playback;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdavio.multimedia.util.DateTimeUtils;
import com.galtaza.demo2.R;

public class VideoControllerView extends RelativeLayout {

    @BindView(R.id.seekbar_progress)
    SeekBar mSeekBar;

    @BindView(R.id.time_playing)
    TextView mTextTimePlaying;

    @BindView(R.id.time_total)
    TextView mTextTimeDuration;

    @BindView(R.id.img_download)
    ImageView mDownloadImg;

    @BindView(R.id.img_maximize)
    ImageView mMaximizeImg;

    /**
     * Read by the seek bar's touch listener on each touch, so changing it takes effect at once
     * without registering the listener again.
     */
    private boolean seekEnabled;

    /**
     * Tracks the mode shown by the maximize icon; it is changed only through setMaximize.
     */
    private boolean maximized = false;

    /**
     * Optional; every callback site null-checks it, so taps with no listener only update local
     * state.
     */
    private VideoControllerListener videoControllerListener;

    public VideoControllerView(Context context) {
        super(context);
        initView();
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflation must come before ButterKnife.bind, because the bind step looks up the child views
     * by id inside this layout and requires them to exist.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_video_controller_view, this);
        ButterKnife.bind(this);
        seekEnabled = false;
        // The seek bar consumes all touches while seeking is disabled, so the user cannot drag it
        mSeekBar.setOnTouchListener((view, motionEvent) -> !seekEnabled);
    }

    public boolean isMaximize(){
        return maximized;
    }

    @OnClick(R.id.img_download)
    public void onDownloadClick() {
        Log.d("Mira", "Video controller, on download click");
        if (videoControllerListener != null){
            videoControllerListener.onDownloadClick();
        }
    }

    @OnClick(R.id.img_maximize)
    public void onMaximizeClick() {
        Log.d("Mira", "Video controller, on maximize click, is maximize? " + maximized);
        // The new mode is computed and applied before the listener runs, so a listener that calls
        // isMaximize() already sees the toggled value; e.g. starting from false, the icon switches
        // to ic_minimize and then onMaximize is called.
        boolean newMaximizeMode = !maximized;
        setMaximize(newMaximizeMode);
        if (videoControllerListener != null) {
            if (newMaximizeMode) {
                videoControllerListener.onMaximize();
            } else {
                videoControllerListener.onMinimize();
            }
        }
    }

    public void setDownloadVisible(boolean isVisible) {
        if (mDownloadImg != null) {
            // INVISIBLE rather than GONE keeps the button's space, so neighbouring views do not
            // shift. The button's cell, which holds its word, goes with it.
            mDownloadImg.setVisibility(isVisible ? VISIBLE : INVISIBLE);
            ((View) mDownloadImg.getParent()).setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The same integer sets both the seek bar maximum and the total-time label, so it must be in
     * the unit setProgress uses; e.g. setDuration(120) then setProgress(60) puts the thumb
     * halfway.
     */
    public void setDuration(int duration) {
        if (mSeekBar != null) {
            mSeekBar.setMax(duration);
        }
        if (mTextTimeDuration != null) {
            mTextTimeDuration.setText(DateTimeUtils.secondToTime(duration));
        }
    }

    /**
     * Changes only the flag and the icon and never calls the listener, so the player can sync the
     * state without onMaximize or onMinimize being fired back at it.
     */
    public void setMaximize(boolean maximize) {
        maximized = maximize;
        if (mMaximizeImg != null) {
            mMaximizeImg.setImageResource(maximize ? R.drawable.ic_minimize
                    : R.drawable.ic_maximize);
        }
    }

    /**
     * Hides the button together with its parent, as setDownloadVisible does, keeping their space
     * in the layout.
     */
    public void setMaximizeVisible(boolean isVisible) {
        if (mMaximizeImg != null) {
            mMaximizeImg.setVisibility(isVisible ? VISIBLE : INVISIBLE);
            ((View) mMaximizeImg.getParent()).setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * SeekBar clamps a value above its current maximum, but the playing-time label still shows the
     * raw value passed in.
     */
    public void setProgress(int progress) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
        if (mTextTimePlaying != null) {
            mTextTimePlaying.setText(DateTimeUtils.secondToTime(progress));
        }
    }

    /**
     * Affects only user drags; setProgress still moves the thumb while seeking is disabled.
     */
    public void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
    }

    public void setVideoControllerListener(VideoControllerListener listener) {
        videoControllerListener = listener;
    }

    /**
     * Each callback fires on a tap of the matching icon; onMaximize and onMinimize alternate with
     * successive maximize taps.
     */
    public interface VideoControllerListener {
        void onMaximize();

        void onMinimize();

        void onDownloadClick();
    }
}
