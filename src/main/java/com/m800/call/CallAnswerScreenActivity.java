/*
 * Full-screen incoming call screen that looks up the call session by the id in its launching
 * intent. It wires the answer-audio, answer-video and reject buttons to an AnswerScreenPresenter.
 * The presenter drives the view back through an inner AnswerView implementation: it decides
 * whether video answering is offered and when to move to the in-call screen, which closes this
 * activity. A presenter exists only once a session was found, and it is released on destroy.
 */
package com.m800.call;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galtaza.demo2.R;
import com.m800.call.present.AnswerScreenPresenter;
import com.m800.call.present.CallViewBase;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;

public class CallAnswerScreenActivity extends M800BaseActivity implements View.OnClickListener {
    private static final String TAG = "CallAnswerScreenActivity";

    private IM800CallSession callSession;
    private AnswerScreenPresenter presenter;
    private View videoButton;
    private View videoMargin;

    /**
     * Callback target for the presenter; it reaches the outer activity's views and navigation
     * directly, so it is only usable while this activity is alive.
     */
    private class AnswerScreenView extends CallViewBase implements AnswerScreenPresenter.AnswerView {
        AnswerScreenView(FragmentActivity activity, View pageView) {
            super(activity, pageView);
        }

        @Override
        public void enableAcceptVideoCallButton (boolean enabled) {
            // GONE rather than INVISIBLE, and the margin is hidden along with the button, so no
            // empty gap is left in the layout.
            videoButton.setVisibility(enabled? View.VISIBLE:View.GONE);
            videoMargin.setVisibility(enabled? View.VISIBLE:View.GONE);
        }

        @Override
        public void gotoCallScreen() {
            openCallScreen();
        }
    }

    private void openCallScreen() {
        Intent intent = new Intent(this, CallScreenActivity.class);
        // Hands on the call id under the same extra key this activity reads in onCreate, then
        // finishes so the answer screen does not remain in the back stack.
        intent.putExtra("callSessionId", callSession.getCallID());
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answer_audio:
                presenter.answerVoiceCall();
                break;
            case R.id.btn_answer_video:
                presenter.answerVideoCall();
                break;
            case R.id.btn_reject:
                presenter.reject();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags and mask are identical, so all four flags are switched on: the screen shows over
        // the lock screen, dismisses the keyguard and wakes the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_answer_call);

        String callId = getIntent().getStringExtra("callSessionId");
        callSession = M800CallSessionManager.getInstance().getCallSession(callId);
        // Without a session nothing can be answered, so the activity closes early; the presenter
        // then stays null, which onDestroy checks for.
        if(callSession == null) {
            Log.e(TAG, "Cannot get call session with callId:" + callId);
            finish();
            return;
        }

        videoButton = findViewById(R.id.btn_answer_video);
        videoMargin = findViewById(R.id.margin_answer_video);
        videoButton.setOnClickListener(this);

        TextView audioBtn = findViewById(R.id.btn_answer_audio);
        audioBtn.setOnClickListener(this);
        // For a call without video the audio button is relabelled with the plain answer string.
        if (!callSession.getMedias().contains(IM800CallSession.Media.VIDEO)) {
            audioBtn.setText(R.string.answer_call);
        }
        findViewById(R.id.btn_reject).setOnClickListener(this);

        presenter = new AnswerScreenPresenter(this, callSession, new AnswerScreenView(this, findViewById(R.id.page_container)));

        presenter.synchronizeState();
        presenter.loadPeerProfile();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so an incoming call cannot be dismissed by pressing back; other
        // keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
