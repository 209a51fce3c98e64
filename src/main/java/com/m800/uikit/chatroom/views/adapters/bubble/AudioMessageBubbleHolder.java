/*
 * Shows an audio message as a read-only seek bar with a duration label. MediaPlaybackBubbleHolder
 * drives both through bindPlaybackProgress, and onBindMessageData sets the message's full
 * formatted duration.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.m800.uikit.R;
import com.m800.uikit.model.chatmessage.AudioChatMessage;
import com.m800.uikit.model.chatmessage.media.DurationData;
import com.m800.uikit.util.DateUtils;

public class AudioMessageBubbleHolder extends MediaPlaybackBubbleHolder<AudioChatMessage> {

    private SeekBar progressSeekBar;
    private TextView durationTextView;

    private int thumbWidth;

    public AudioMessageBubbleHolder(View itemView, DateUtils dateUtils) {
        super(itemView, dateUtils);

        progressSeekBar = itemView.findViewById(R.id.progressbar_play_progress);
        progressSeekBar.setProgress(0);
        progressSeekBar.setEnabled(false);  // prevent user from dragging seek bar
        thumbWidth = itemView.getResources()
                .getDimensionPixelOffset(R.dimen.audio_bubble_seekbar_thumb_width);

        // pad by half the thumb width on each side
        progressSeekBar.setPadding(thumbWidth / 2, 0, thumbWidth / 2, 0);

        durationTextView = itemView.findViewById(R.id.textview_playback_duration);
    }

    @Override
    public void bindPlaybackProgress(int progress, String formattedDuration) {
        progressSeekBar.setProgress(progress);
        durationTextView.setText(formattedDuration);
    }

    @Override
    protected void onBindMessageData(AudioChatMessage message) {
        DurationData durationData = message.getDurationData();
        durationTextView.setText(durationData.getFormatedDuration());
    }
}
