/*
 * Base holder for bubbles that carry a file. bindData asks the presentation model for the
 * message's state-button type and transferred percentage, then sets the action icon and its word,
 * the circular transfer ring and the processing spinner. It then calls bindDataOnTransferState so
 * subclasses can add to or override that state. Subclasses supply the file-ready icon through
 * getFileReadyStateButtonDrawable. Taps on the icon reach the adapter-set listener with the
 * holder's current position.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.m800.uikit.R;
import com.m800.uikit.chatroom.presentation.ChatRoomPresentationModel;
import com.m800.uikit.model.chatmessage.FileChatMessage;

public abstract class FileTransferBubbleHolder<Message extends FileChatMessage> extends
        MessageBubbleHolder<Message>
        implements View.OnClickListener {
    /**
     * Values returned by getFileTransferStateButtonType; any other value clears the icon and its
     * word.
     */
    public static final int BUTTON_DOWNLOAD = 0;
    public static final int BUTTON_CANCEL = 1;
    public static final int BUTTON_FILE_READY = 2;
    public static final int BUTTON_PREPARING = 3;

    private ProgressBar transferProgressBar;
    protected ImageView mActionButtonImageView;
    private TextView actionWordView;
    private ProgressBar processingProgressBar;
    private ImageView statusImageView;
    private TextView timeTextView;

    private OnStateButtonClickListener stateButtonClickListener;

    public FileTransferBubbleHolder(View itemView) {
        super(itemView);

        transferProgressBar = itemView
                .findViewById(R.id.progressbar_circular_transfer_progress);
        mActionButtonImageView = itemView.findViewById(R.id.imageview_action);
        mActionButtonImageView.setOnClickListener(this);
        actionWordView = itemView.findViewById(R.id.textview_action_word);
        timeTextView = itemView.findViewById(R.id.chat_bubble_location_time_tv);
        statusImageView = itemView.findViewById(R.id.chat_bubble_location_status_iv);
        processingProgressBar = itemView.findViewById(R.id.progressbar_processing);

        transferProgressBar.setRotation(-90);
    }

    @Override
    public void bindData(int position, ChatRoomPresentationModel presentationModel) {
        super.bindData(position, presentationModel);

        // Message is erased, so at run time this cast checks only for FileChatMessage.
        Message message = (Message) presentationModel.getChatMessageAt(position);
        int stateButtonType =
                presentationModel.getFileTransferStateButtonType(message.getMessageId());

        bindTransferStateButton(stateButtonType, message, presentationModel);

        int transferredPercentage =
                presentationModel.getFileTransferredPercentage(message.getMessageId());

        // A ready file hides the ring with INVISIBLE, which keeps its space in the layout.
        boolean fileReady = stateButtonType == BUTTON_FILE_READY;

        bindTransferProgress(transferredPercentage, fileReady);

        // While preparing, the spinner shows and the icon is INVISIBLE and disabled, keeping its
        // place but ignoring taps; every other state leaves it visible and enabled.
        boolean processing = stateButtonType == BUTTON_PREPARING;
        processingProgressBar.setVisibility(processing ? View.VISIBLE : View.GONE);
        mActionButtonImageView.setVisibility(processing ? View.INVISIBLE : View.VISIBLE);
        mActionButtonImageView.setEnabled(!processing);

        // The hook runs after these settings so a subclass can change the icon's visibility, as
        // the image holder does, and the word copies the final result.
        bindDataOnTransferState(stateButtonType, message, presentationModel);
        // The button's word shows and hides with it.
        actionWordView.setVisibility(mActionButtonImageView.getVisibility());
    }

    protected void bindDataOnTransferState(int stateButtonType, Message message,
            ChatRoomPresentationModel presentationModel) {
        // for sub class
    }

    /**
     * The percentage is set even while the ring is hidden.
     */
    protected void bindTransferProgress(int progress, boolean fileReady) {
        transferProgressBar.setVisibility(fileReady ? View.INVISIBLE : View.VISIBLE);
        transferProgressBar.setProgress(progress);
    }

    @DrawableRes
    protected int getFileReadyStateButtonDrawable(Message message,
            ChatRoomPresentationModel presentationModel) {
        // -1 makes bindTransferStateButton clear the icon; a subclass with no file-ready icon
        // keeps this default.
        return -1;
    }

    protected void bindTransferStateButton(int buttonType, Message message,
            ChatRoomPresentationModel presentationModel) {

        @DrawableRes int buttonResId;
        // The word beside the button: what a tap on it does.
        @StringRes int wordResId = R.string.chat_word_play;

        // Example: BUTTON_CANCEL gives the cancel drawable and uikit_cancel, while
        // BUTTON_FILE_READY keeps the play word unless the subclass returns the pause drawable.
        switch (buttonType) {
            case BUTTON_DOWNLOAD:
                buttonResId = R.drawable.ic_im_icon_file_action_download;
                wordResId = R.string.chat_word_download;
                break;

            case BUTTON_CANCEL:
                buttonResId = R.drawable.ic_im_icon_file_action_cancel;
                wordResId = R.string.uikit_cancel;
                break;

            case BUTTON_FILE_READY:
                buttonResId = getFileReadyStateButtonDrawable(message, presentationModel);
                if (buttonResId == R.drawable.ic_im_icon_audio_note_pause) {
                    wordResId = R.string.chat_word_pause;
                }
                break;

            default:
                buttonResId = -1;
                break;
        }

        // -1 clears the image (and its word) for both unknown button types and file-ready without a drawable.
        if (buttonResId == -1) {
            mActionButtonImageView.setImageBitmap(null);
            actionWordView.setText(null);
        } else {
            mActionButtonImageView.setImageResource(buttonResId);
            actionWordView.setText(wordResId);
        }
    }

    protected ImageView getActionButtonImageView() {
        return mActionButtonImageView;
    }

    @Override
    protected void onBindDate(String displayDate) {
        timeTextView.setText(displayDate);
    }

    @Override
    protected void onBindStatus(@DrawableRes int statusResId) {
        // A status id of 0 means no status, so the view is hidden and its image cleared, leaving
        // no stale icon on a recycled bubble.
        statusImageView.setVisibility(statusResId == 0 ? View.GONE : View.VISIBLE);
        if (statusResId == 0) {
            statusImageView.setImageBitmap(null);
        } else {
            statusImageView.setImageResource(statusResId);
        }
    }

    @Override
    public void onClick(View v) {
        // The position is taken at click time, and taps before a listener is set are ignored.
        if (v.getId() == R.id.imageview_action) {
            if (stateButtonClickListener != null) {
                stateButtonClickListener.onStateButtonClick(getLayoutPosition());
            }
        }
    }

    public void setStateButtonClickListener(OnStateButtonClickListener listener) {
        stateButtonClickListener = listener;
    }

    public interface OnStateButtonClickListener {
        void onStateButtonClick(int position);
    }
}
