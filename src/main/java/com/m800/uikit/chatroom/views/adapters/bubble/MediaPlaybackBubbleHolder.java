/*
 * Adds media playback to the file-transfer bubble: a progress percentage with duration text, and a
 * play or pause icon once the file is ready. Play position and playing state come from the
 * presentation model by message id, and subclasses draw them through bindPlaybackProgress.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.view.View;

import androidx.annotation.DrawableRes;

import com.m800.uikit.R;
import com.m800.uikit.chatroom.presentation.ChatRoomPresentationModel;
import com.m800.uikit.model.chatmessage.FileChatMessage;
import com.m800.uikit.model.chatmessage.media.DurationData;
import com.m800.uikit.util.DateUtils;

public abstract class MediaPlaybackBubbleHolder<Message extends FileChatMessage> extends
        FileTransferBubbleHolder<Message> {

    private DateUtils dateUtils;

    public MediaPlaybackBubbleHolder(View itemView, DateUtils dateUtils) {
        super(itemView);
        this.dateUtils = dateUtils;
    }

    @Override
    protected void bindDataOnTransferState(int stateButtonType,
            Message message,
            ChatRoomPresentationModel presentationModel) {
        super.bindDataOnTransferState(stateButtonType, message, presentationModel);

        // The message must carry DurationData, and its duration must use the same unit as the
        // model's play position, since their ratio is taken directly.
        DurationData durationData = message.getMediaData(DurationData.class);
        boolean fileReady = stateButtonType == FileTransferBubbleHolder.BUTTON_FILE_READY;
        long duration = durationData.getDuration();
        long progress = presentationModel.getMediaPlayPosition(message.getMessageId());
        // Example: a position of 15000 against a duration of 60000 gives 0.25 × 100 = 25.
        int progressPercentage = Math.round((float) progress / duration * 100);

        if (fileReady) {

            boolean mediaPlaying = presentationModel.isMediaPlaying(message.getMessageId());
            // While playing, the label shows elapsed time; otherwise it shows the full duration.
            String durationText = mediaPlaying ?
                    dateUtils.getFormattedDuration(progress) :
                    durationData.getFormatedDuration();
            bindPlaybackProgress(progressPercentage, durationText);
        } else {
            // Before the file is ready the bar stays at 0 whatever position is stored.
            bindPlaybackProgress(0, durationData.getFormatedDuration());
        }
    }

    public abstract void bindPlaybackProgress(int progress, String formattedDurationString);

    @Override
    protected int getFileReadyStateButtonDrawable(Message message,
            ChatRoomPresentationModel presentationModel) {
        // Called from bindTransferStateButton. It sets the icon itself and returns the same
        // drawable, which the parent sets again and uses to choose the pause word.
        boolean mediaPlaying = presentationModel.isMediaPlaying(message.getMessageId());

        bindMediaStateButton(mediaPlaying);

        @DrawableRes int buttonResId = mediaPlaying ?
                R.drawable.ic_im_icon_audio_note_pause :
                R.drawable.ic_im_icon_audio_note_play;

        return buttonResId;
    }

    protected void bindMediaStateButton(boolean mediaPlaying) {
        if (mediaPlaying) {
            getActionButtonImageView().setImageResource(R.drawable.ic_im_icon_audio_note_pause);
        } else {
            getActionButtonImageView().setImageResource(R.drawable.ic_im_icon_audio_note_play);
        }
    }
}
