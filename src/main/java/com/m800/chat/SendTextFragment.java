/*
 * Input bar of a chat room: it sends the typed text as a message in the background and reports the
 * user's typing state. onTextChanged sends Composing and starts a timer. After 10 seconds the
 * timer checks every 2 seconds for more than 10 seconds of idle time, then sends StopComposing and
 * cancels itself. Emptying the input sends StopComposing at once. The attachment and audio buttons
 * ask the host activity, cast to ChatRoomPresenter.View, to show its panels; SMS rooms hide those
 * buttons.
 */
package com.m800.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;
import com.m800.chat.demo.ApiBundleField;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;

import java.util.Timer;
import java.util.TimerTask;

public class SendTextFragment extends Fragment implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private static final String LOG_TAG = "SendTextFragment";

    private EditText textInput;
    private ImageButton sendButton;
    private String chatRoomId;
    private IM800ChatRoom.ChatRoomType chatRoomType;
    private IM800ChatMessageManager chatMessageManager;
    /**
     * Exists only while a typing session is active; it is null after stopTypingTimer.
     */
    private Timer typingTimer;
    /**
     * Time of the last keystroke in milliseconds, or -1 after the input is emptied. It is shared
     * between the UI thread and the timer thread under the fragment's monitor.
     */
    private long lastTypingTime = -1;

    /**
     * Puts the room id and type into the arguments bundle that onCreate reads back.
     */
    public static SendTextFragment newInstance(String chatRoomId, IM800ChatRoom.ChatRoomType chatRoomType) {
        SendTextFragment sendTextFragment = new SendTextFragment();
        Bundle bundle = new Bundle();
        ApiBundleField.setChatRoomId(bundle, chatRoomId);
        ApiBundleField.setChatRoomType(bundle, chatRoomType);
        sendTextFragment.setArguments(bundle);

        return sendTextFragment;
    }

    private void sendTypingState(boolean composing) {

        Log.d(LOG_TAG, "sendTypingState " + composing);
        chatMessageManager.sendChatState(chatRoomId,
                composing ?
                        IM800ChatMessageManager.ChatState.Composing
                        : IM800ChatMessageManager.ChatState.StopComposing);
    }

    /**
     * Keeps one timer at a time; calls made while a timer runs do nothing.
     */
    private void startTypingTimer() {

        if (typingTimer == null) {
            typingTimer = new Timer();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, "Typing state timer tick");

                    synchronized (SendTextFragment.this) {
                        // For example, typing starts at 0 s and the last key is at 3 s. The ticks
                        // at 10 s and 12 s see 7 s and 9 s of idle time, and the tick at 14 s sees
                        // 11 s and resets the state.
                        if (System.currentTimeMillis() - lastTypingTime > 10 * 1000) {
                            Log.d(LOG_TAG, "Reset typing state");
                            sendTypingState(false);
                            // Cancelling from inside the timer's own task is allowed. The lock is
                            // already held, so the synchronized stopTypingTimer re-enters it.
                            stopTypingTimer();
                        }
                    }
                }
            };

            typingTimer.schedule(task, 10 * 1000, 2 * 1000);
        }
    }

    /**
     * Synchronized because both the UI thread and the timer thread call it.
     */
    private synchronized void stopTypingTimer() {
        if (typingTimer != null) {
            typingTimer.cancel();
            typingTimer = null;
        }
    }

    public void clearFocus() {

        textInput.clearFocus();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.send_btn:
                String text = textInput.getText().toString();

                // Whitespace-only text is rejected, but the untrimmed text is what gets sent. The
                // button stays disabled until the task finishes, which blocks double sends.
                if (!TextUtils.isEmpty(text.trim())) {
                    sendButton.setEnabled(false);
                    new SendTextTask().execute(text);
                } else {
                    Log.d(LOG_TAG, "Cannot send empty text!");
                }

                break;
            case R.id.btn_audio:
                ((ChatRoomPresenter.View) getActivity()).setAudioPanelVisible(true);
                break;
            case R.id.btn_attachment:
                ((ChatRoomPresenter.View) getActivity()).setMediaPanelVisible(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        chatRoomId = ApiBundleField.getChatRoomId(getArguments());
        chatRoomType = ApiBundleField.getChatRoomType(getArguments());

        chatMessageManager = M800SDK.getInstance().getChatMessageManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_send_text_fragment, container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the timer so it cannot fire after destruction; no StopComposing is sent here.
        stopTypingTimer();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        ChatRoomPresenter.View v = (ChatRoomPresenter.View) getActivity();
        // Gaining focus closes both panels, and losing it hides the soft keyboard.
        if (hasFocus) {
            v.setMediaPanelVisible(false);
            v.setAudioPanelVisible(false);
        } else {
            v.hideSoftKeyboard();
        }
    }

    @Override
    public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every change that leaves the input empty sends StopComposing, including the
        // setText(null) after a successful send.
        if (!(textInput.length() > 0)) {
            lastTypingTime = -1;
            sendTypingState(false);

            stopTypingTimer();
        } else {
            // With lastTypingTime at -1 the gap is huge, so the first keystroke always sends
            // Composing. The gap is measured from the previous keystroke: keys at 0 s, 4 s and 11
            // s send Composing only once.
            long now = System.currentTimeMillis();
            // Send composing message again if 10 seconds elapsed
            if (now - lastTypingTime >= 10 * 1000)
                sendTypingState(true);

            lastTypingTime = now;

            startTypingTimer();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        textInput = view.findViewById(R.id.text_input);
        textInput.addTextChangedListener(this);
        textInput.setOnFocusChangeListener(this);

        sendButton = view.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);

        View messageAttachmentButton = view.findViewById(R.id.btn_attachment);
        View audioAttachmentButton = view.findViewById(R.id.btn_audio);

        // SMS rooms hide the attachment and audio buttons (each with the cell that holds its word), and they get
        // no click listener.
        if (chatRoomType == IM800ChatRoom.ChatRoomType.SMS) {
            messageAttachmentButton.setVisibility(View.GONE);
            audioAttachmentButton.setVisibility(View.GONE);
            ((View) messageAttachmentButton.getParent()).setVisibility(View.GONE);
            ((View) audioAttachmentButton.getParent()).setVisibility(View.GONE);
        } else {
            // Listeners are attached only to buttons that stay visible.
            messageAttachmentButton.setOnClickListener(this);
            audioAttachmentButton.setOnClickListener(this);
        }
    }

    /**
     * doInBackground sends off the main thread, and onPostExecute hands the result back on the
     * main thread.
     */
    private class SendTextTask extends AsyncTask<String, Void, Boolean> {

        protected Boolean sendText(String... text) {

            String message = text[0];

            M800ChatRoomError error = chatMessageManager.sendTextMessage(chatRoomId,
                    message,
                    null);

            // Only NO_ERROR counts as success; every other error code means failure.
            return (error == M800ChatRoomError.NO_ERROR);
        }

        protected void onSendFinished(Boolean result) {

            // Runs on the main thread for either outcome: the button comes back. The input is
            // cleared only when the message was sent.
            sendButton.setEnabled(true);

            if (!Boolean.TRUE.equals(result)) {
                Log.d(LOG_TAG, "Failed to send text message");
                Toast.makeText(textInput.getContext(), R.string.error_send_message_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // Empties the input, which through onTextChanged also sends StopComposing and stops
            // the timer.
            textInput.setText(null);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return sendText(strings);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSendFinished(result);
        }
    }
}
