/*
 * Runs the in-call screen for one existing call session, found by the "callSessionId" extra, with
 * a keypad that sends DTMF tones and buttons for hold, speaker, mute and hang-up. Session events
 * arrive through the inner listener. It either closes the screen when the call ends or calls
 * updateCallState, which redraws the status and the buttons from the session's current state. The
 * inner timer starts counting once the call reaches Talking, and it only writes the duration to
 * the screen while the activity is in the foreground. onDestroy must remove the listener and
 * cancel the timer.
 */
package com.m800.call;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DialScreenActivity extends M800BaseActivity implements View.OnClickListener {
	private static final String TAG = DialScreenActivity.class.getSimpleName();

	private IM800CallSession callSession;

	private Button holdButton;
	private Button speakerButton;
	private Button muteButton;
	private Button endCallButton;

	private TextView durationText;
	private TextView statusText;
	private TextView dtmfText;

	private CallTimer callTimer;

	/**
	 * The same instance is added in onCreate and removed in onDestroy, which removal needs.
	 */
	private CallSessionListener sessionListener = new CallSessionListener();

	/**
	 * Echoes each sent character into the DTMF view, so pressing 1, 2 and # shows "12#".
	 */
	private void sendDtmf(String number) {
		callSession.sendDTMF(number);
		dtmfText.append(number);
	}

	/**
	 * Reads the state from the session itself, so the first render from onCreate and later
	 * listener calls work the same way. States the switch does not list only change the status
	 * text.
	 */
	private void updateCallState() {
		IM800CallSession.State state = callSession.getState();
		statusText.setText(state.name());
		switch (state) {
			case Established:
			case Created:
				holdButton.setEnabled(false);
				muteButton.setEnabled(false);
				break;
			case Talking:
				// Reaching Talking again, for example when a hold ends, does not restart the
				// count, because start() does nothing after its first call.
				callTimer.start();
				holdButton.setText(R.string.hold);
				holdButton.setEnabled(true);
				muteButton.setEnabled(true);
				break;
			case Hold:
				holdButton.setText(R.string.unhold);
				holdButton.setClickable(true);
				break;
			case RemoteHold:
			case ForceHold:
				holdButton.setEnabled(false);
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.buttonStar:
				sendDtmf("*");
				break;
			case R.id.buttonNumber1:
				sendDtmf("1");
				break;
			case R.id.buttonNumber2:
				sendDtmf("2");
				break;
			case R.id.buttonNumber3:
				sendDtmf("3");
				break;
			case R.id.buttonNumber4:
				sendDtmf("4");
				break;
			case R.id.buttonNumber5:
				sendDtmf("5");
				break;
			case R.id.buttonNumber6:
				sendDtmf("6");
				break;
			case R.id.buttonNumber7:
				sendDtmf("7");
				break;
			case R.id.buttonNumber8:
				sendDtmf("8");
				break;
			case R.id.buttonNumber9:
				sendDtmf("9");
				break;
			case R.id.buttonNumberZero:
				sendDtmf("0");
				break;
			case R.id.buttonSharp:
				sendDtmf("#");
				break;
			case R.id.buttonHold:
				callSession.toggleHold();
				break;
			case R.id.buttonSpeaker:
				// toggleSpeaker returns the new state, and the label names what the next tap will
				// do, so with the speaker on it shows speaker_off.
				boolean isOn = callSession.toggleSpeaker();
				if (isOn) {
					speakerButton.setText(R.string.speaker_off);
				} else {
					speakerButton.setText(R.string.speaker_on);
				}
				break;
			case R.id.buttonMute:
				isOn = callSession.toggleMute();
				if (isOn) {
					muteButton.setText(R.string.unmute);
				} else {
					muteButton.setText(R.string.mute);
				}
				break;
			case R.id.buttonEndCall:
				// Disabled before hangup so that a second tap cannot reach hangup again while the
				// screen is closing.
				endCallButton.setEnabled(false);
				callSession.hangup();
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.call);
		setContentView(R.layout.activity_dial_screen);

		Bundle bundle = getIntent().getExtras();
		String callId = bundle.getString("callSessionId");
		callSession = M800CallSessionManager.getInstance().getCallSession(callId);

		// With no session the screen closes before any view or the timer is set up, which is why
		// onDestroy null-checks both fields.
		if (callSession == null) {
			Toast.makeText(this, "Call doesn't exist for callID " + callId, Toast.LENGTH_LONG).show();
			Log.e(TAG, "Call doesn't exist for callID " + callId);
			finish();
			return;
		}

		findViewById(R.id.buttonNumberZero).setOnClickListener(this);
		findViewById(R.id.buttonNumber1).setOnClickListener(this);
		findViewById(R.id.buttonNumber2).setOnClickListener(this);
		findViewById(R.id.buttonNumber3).setOnClickListener(this);
		findViewById(R.id.buttonNumber4).setOnClickListener(this);
		findViewById(R.id.buttonNumber5).setOnClickListener(this);
		findViewById(R.id.buttonNumber6).setOnClickListener(this);
		findViewById(R.id.buttonNumber7).setOnClickListener(this);
		findViewById(R.id.buttonNumber8).setOnClickListener(this);
		findViewById(R.id.buttonNumber9).setOnClickListener(this);
		findViewById(R.id.buttonStar).setOnClickListener(this);
		findViewById(R.id.buttonSharp).setOnClickListener(this);

		holdButton = findViewById(R.id.buttonHold);
		holdButton.setOnClickListener(this);

		speakerButton = findViewById(R.id.buttonSpeaker);
		speakerButton.setOnClickListener(this);

		muteButton = findViewById(R.id.buttonMute);
		muteButton.setOnClickListener(this);

		endCallButton = findViewById(R.id.buttonEndCall);
		endCallButton.setOnClickListener(this);

		durationText = findViewById(R.id.textViewDuration);
		statusText = findViewById(R.id.textViewStatus);
		dtmfText = findViewById(R.id.DTMFTextView);

		TextView numberText = findViewById(R.id.textViewNumber);
		callSession.addCallSessionListener(sessionListener);
		numberText.setText(callSession.getRemoteUserID());

		callTimer = new CallTimer();
		updateCallState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (callSession != null) {
			callSession.removeCallSessionListener(sessionListener);
		}
		if (callTimer != null) {
			callTimer.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// user cannot leave this page
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ticks keep counting while the screen is paused and only the screen update is skipped, so
		// the next tick after resume shows the correct duration.
		callTimer.setForeground(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		callTimer.setForeground(true);
	}

	private class CallSessionListener extends BaseCallSessionListener {
		@Override
		public void onSpeakerToggled(boolean speakerOn) {
			if (speakerOn) {
				speakerButton.setText(R.string.speaker_off);
			} else {
				speakerButton.setText(R.string.speaker_on);
			}
		}

		@Override
		public void onStateChange(IM800CallSession.State newState) {
			Log.d(TAG, "<onStateChange> newState = " + newState.name());
			switch (newState) {
				case Terminated:
				case Destroyed:
					// Avoids finishing twice, for example when the end-call button has already
					// called finish before the session reports Terminated.
					if (!isFinishing()) {
						finish();
					}
					break;
				default:
					updateCallState();
			}
		}
	}

	private class CallTimer {
		/**
		 * The fields are atomic because the Timer's background thread reads them while the UI
		 * thread writes them.
		 */
		private AtomicBoolean foreground = new AtomicBoolean(false);
		private AtomicBoolean timerStarted = new AtomicBoolean(false);
		private AtomicInteger elapsedSeconds = new AtomicInteger(0);
		private final Timer timer = new Timer();

		private void setForeground(boolean foreground) {
			// Leaves the flag equal to the given value. If it already holds that value, the
			// compare fails and nothing changes.
			this.foreground.compareAndSet(!foreground, foreground);
		}

		private void start() {
			if (!timerStarted.compareAndSet(false, true)) {
				return;
			}

			// Fixed rate with no initial delay, so the first tick runs at once and raises the
			// count to 1, and after that the count rises once a second.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					elapsedSeconds.incrementAndGet();
					if (foreground.get()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								long seconds = elapsedSeconds.get();
								// For example 3725 seconds gives s=5, m=125/60=2 and h=1, shown as
								// "1:02:05". Hours have no upper limit.
								long s = seconds % 60;
								long m = (seconds % 3600) / 60;
								long h = (seconds / 3600);
								durationText.setText(String.format(Locale.US, "%d:%02d:%02d", h, m, s));
							}
						});
					}
				}
			}, 0, 1000);
		}

		private void stop() {
			// Marking the timer as started makes any later start() return early instead of
			// scheduling on a cancelled Timer, which would throw IllegalStateException.
			timerStarted.set(true);
			timer.cancel();
		}
	}
}
