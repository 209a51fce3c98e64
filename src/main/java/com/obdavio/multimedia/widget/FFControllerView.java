/*
 * Keeps a seek bar and two time labels in step, all inflated into this RelativeLayout. setDuration
 * sets the seek bar's maximum and the total-time label, and setProgress sets its position and the
 * playing-time label. The labels are formatted by DateTimeUtils.secondToTime, so both values are
 * whole seconds and the seek bar's range is in seconds too. Every constructor calls initViews, so
 * the child views exist once construction ends.
 */
package com.obdavio.multimedia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdavio.mmi_demo.R;
import com.obdavio.multimedia.util.DateTimeUtils;

/**
 * Progress bar with playing time and total time labels.
 */
public class FFControllerView extends RelativeLayout {
    private SeekBar seekBar;
    private TextView playingTimeView;
    private TextView totalTimeView;

    public FFControllerView(Context context) {
        super(context);
        initViews();
    }

    public FFControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FFControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FFControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout is added under this view and the root is returned, so
        // the lookups below search the inflated children.
        View progressView = inflater.inflate(R.layout.layout_progress_view, this, true);

        seekBar = progressView.findViewById(R.id.seekbar_progress);
        playingTimeView = progressView.findViewById(R.id.time_playing);
        totalTimeView = progressView.findViewById(R.id.time_total);
    }

    /**
     * Does nothing.
     *
     * @param enable ignored
     */
    public void setSeekEnabled(boolean enable) {
    }

    /**
     * Sets total time duration of media file
     *
     * @param duration total duration
     */
    public void setDuration(int duration) {
        // The null checks cover a layout lacking one of the expected ids, where findViewById
        // returned null.
        if (seekBar != null) {
            seekBar.setMax(duration);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(DateTimeUtils.secondToTime(duration));
        }
    }

    /**
     * Sets current playing progress of media file
     *
     * @param progress current progress
     */
    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        if (playingTimeView != null) {
            // SeekBar itself limits progress to the range set by setDuration, while the label
            // shows the raw value.
            playingTimeView.setText(DateTimeUtils.secondToTime(progress));
        }
    }
}
