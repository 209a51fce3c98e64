/*
 * Shows the ringing screen for an incoming conference whose room id arrives in the
 * "conferenceRoomID" intent extra. onCreate looks up the SDK session for that room and closes at
 * once if there is none. Otherwise it listens to the session's state and loads the room name in
 * the background. Answering hands over to ConferenceCallActivity for the same room, and the screen
 * closes itself when the session is terminated or destroyed.
 */
package com.m800.conference;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galtaza.demo2.R;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.conference.IM800ConferenceSession;
import com.m800.sdk.conference.M800ConferenceManager;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IncomingConferenceCallActivity extends AppCompatActivity implements View.OnClickListener, IM800CallSession.Listener {

	private IM800ConferenceSession conferenceSession;
	private String conferenceRoomId;
	/**
	 * The room-name load, unsubscribed in onDestroy so its result is not delivered after the
	 * activity is gone.
	 */
	private Subscription loadSubscription;

	private void loadRoomName() {
		// The room lookup runs on an io thread and the name is set on the main thread; an unknown
		// room yields null, which leaves the name text empty.
		loadSubscription = Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() {
				IM800MultiUserChatRoom room = M800SDK.getInstance()
					.getMultiUserChatRoomManager()
					.getChatRoomById(conferenceRoomId);

				return room == null ?  null : room.getRoomName();
			}
		}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<String>() {
				@Override
				public void call(String roomName) {
					TextView nameTextView = ((TextView) findViewById(R.id.tv_name));
					nameTextView.setText(roomName);
				}
			});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_answer_audio:
				// The session is answered before the call screen opens, and this screen finishes
				// so that pressing back does not return to it.
				conferenceSession.answer();
				ConferenceCallActivity.launch(this, conferenceRoomId);
				finish();
				break;
			case R.id.btn_reject:
				conferenceSession.reject(null);
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_answer_call);

		conferenceRoomId = getIntent().getStringExtra("conferenceRoomID");
		conferenceSession = M800ConferenceManager.getInstance(this)
			.getConferenceSession(conferenceRoomId);

		// Without a session there is nothing to answer, so the screen closes before it registers a
		// listener or binds any button.
		if (conferenceSession == null) {
			finish();
			return;
		}

		conferenceSession.addCallSessionListener(this);

		TextView answerAudio = findViewById(R.id.btn_answer_audio);
		answerAudio.setOnClickListener(this);
		answerAudio.setText(R.string.answer_call);

		// This status view id comes from the SDK's R class, not the app's.
		TextView status = findViewById(com.m800.sdk.R.id.status_text);
		status.setText(R.string.incoming_conference);

		// The video answer button and its margin are removed, leaving only the audio answer and
		// reject buttons.
		findViewById(R.id.btn_answer_video).setVisibility(View.GONE);
		findViewById(R.id.margin_answer_video).setVisibility(View.GONE);
		findViewById(R.id.btn_reject).setOnClickListener(this);

		loadRoomName();
	}

	@Override
	protected void onDestroy() {
		// Both checks cover the early finish in onCreate, where neither the listener nor the load
		// was set up.
		if (conferenceSession != null) {
			conferenceSession.removeCallSessionListener(this);
		}

		if (loadSubscription != null) {
			loadSubscription.unsubscribe();
		}

		super.onDestroy();
	}

	@Override
	public void onSpeakerToggled(boolean isOn) {
		//ignored
	}

	@Override
	public void onStateChange(IM800CallSession.State state) {
		switch (state) {
			// Either end state closes the screen; every other state leaves it open.
			case Terminated:
			case Destroyed:
				finish();
			default:
				break;

		}
	}
}
