/*
 * Routes call audio through a Bluetooth headset over SCO. start registers for headset connection
 * broadcasts and requests the headset profile proxy, and later connection events and proxy
 * callbacks drive startBluetoothAudio and stopBluetoothAudio. scoState moves among OFF (not
 * wanted), READY (wanted but not running) and ON (requested from AudioManager). scoOn turns true
 * only when an SCO audio broadcast reports connected; at that point the listener is told, or
 * AudioManager routing is switched directly if no listener is set. stop closes the proxy,
 * unregisters the receiver and tears the audio down.
 */
package com.m800.msme.call;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.m800.msme.api.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothAudioController implements AudioController {
	private Context context;
	private AudioManager audioManager;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothHeadset headset;
	private AudioController.ScoListener scoListener;

	public BluetoothAudioController(Context context) {
		this.context = context;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * The proxy arrives asynchronously after requestHeadsetProxy. isHeadsetConnected needs it, so
	 * an SCO request made earlier (state READY or ON) is retried here once the proxy exists.
	 */
	private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			if (profile == BluetoothProfile.HEADSET) {
				Log.d(TAG, "[BLUETOOTH_EVENT]BluetoothProfile headset service connected");
				headset = (BluetoothHeadset) proxy;
				if(scoState != SCO_STATE_OFF){
					startBluetoothAudio();
				}
			}
		}
		// Clearing headset makes isHeadsetConnected false, so no audio can start until the proxy
		// reconnects.
		@Override
		public void onServiceDisconnected(int profile) {
			if (profile == BluetoothProfile.HEADSET) {
				Log.d(TAG, "[BLUETOOTH_EVENT]BluetoothProfile headset service disconnected");
				headset = null;
                stopBluetoothAudio();
			}
		}
	};

	private void closeHeadsetProxy() {
		bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
	}

	private void requestHeadsetProxy() {
		bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET);
	}

	/**
	 * A missing extra yields -1, which matches neither state, so the broadcast is only logged.
	 */
	private void onHeadsetStateChanged(Intent intent) {
		int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
		Log.d(TAG, "[BLUETOOTH_EVENT]bluetooth headset connect state:" + state);
		if (state == BluetoothProfile.STATE_CONNECTED) {
			if(state != BluetoothProfile.STATE_DISCONNECTED) {
				startBluetoothAudio();
			}
		} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
			stopBluetoothAudio();
		}
	}

    /**
     * SCO is started only during a call or communication mode. In any other mode
     * startBluetoothAudio does nothing.
     */
    private boolean isAudioModeValid() {
        int audioMode = audioManager.getMode();
        boolean isAudioModeInCorrect = false;
        if(audioMode == AudioManager.MODE_IN_CALL ||  audioMode == AudioManager.MODE_IN_COMMUNICATION)
            isAudioModeInCorrect = true;
        Log.d(TAG, "isInCorrectAudioMode:"+isAudioModeInCorrect);
        return isAudioModeInCorrect;
    }

	private static final String TAG = "BluetoothController";
	private static final int SCO_STATE_ON = 2;
	private static final int SCO_STATE_READY = 1;
	private static final int SCO_STATE_OFF = 0;

	/**
	 * compareAndSet makes start and stop idempotent. Repeated start calls register the receiver
	 * only once, and stop unregisters only after a start that succeeded.
	 */
	private final AtomicBoolean started = new AtomicBoolean(false);
	private int scoState = SCO_STATE_OFF;
	private boolean scoOn = false;

	private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				onHeadsetStateChanged(intent);
			} else if(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)){
                Log.d(TAG, "[BLUETOOTH_EVENT]ACTION_AUDIO_STATE_CHANGED:"+intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1));
            }
		}
	};

	private BroadcastReceiver scoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
				Log.d(TAG, "receive broadcast: ACTION_SCO_AUDIO_STATE_UPDATED");
				processScoAudioState(getScoAudioState(intent));
			}
		}
	};

	@Override
	public void start() {
		Log.d(TAG, "try to start");
		// On devices without off-call SCO support, started stays false. setScoEnabled then always
		// returns false, and stop does nothing.
		if(!audioManager.isBluetoothScoAvailableOffCall()){
			return;
		}
		boolean isStarted = started.compareAndSet(false, true);
		if(isStarted){
			Log.d(TAG, "started");
			started.set(true);
			requestHeadsetProxy();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
			filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			context.registerReceiver(headsetReceiver, filter);
		}
	}

	@Override
	public void stop() {
		Log.d(TAG, "try to stop");
		boolean isStarted = started.compareAndSet(true, false);
		if(isStarted){
			Log.d(TAG, "stopped.");
			closeHeadsetProxy();
			context.unregisterReceiver(headsetReceiver);
			stopBluetoothAudio();
		}
	}

	/**
	 * @return connection state of bluetooth headset
	 */
	@Override
	public boolean isHeadsetConnected() {
		// All three conditions are needed: the controller started, the proxy is held, and at least
		// one device is connected.
		boolean connected = started.get() && headset!= null && headset.getConnectedDevices().size()>0;
		Log.d(TAG, "bluetooth headset connected:::" + connected);
		return connected;
	}

	/**
	 * This API will toggle the SCO.
	 *
	 * @param enabled whether enable SCO
	 * @return whether the SCO audio state is now on.
	 */
	@Override
    public boolean setScoEnabled(boolean enabled) {
		// Before start, or after stop, the call changes nothing and reports false.
		if(!started.get()) return false;
        // Moving from OFF to READY records the request, so the proxy callback starts audio later
        // if the headset is not ready yet.
        if(enabled && scoState == SCO_STATE_OFF)
            scoState = SCO_STATE_READY;
        if(enabled){
            if(!scoOn) {
                startBluetoothAudio();
            }
        } else{
            stopBluetoothAudio();
            scoState = SCO_STATE_OFF;
        }
		// The result is true only once startBluetoothAudio has reached ON. For example, enabling
		// with no headset connected leaves the state READY and returns false.
		return scoState == SCO_STATE_ON;
    }

    @Override
    public boolean isScoOn() {
        return scoOn;
    }

	public void startBluetoothAudio() {
        if(scoState != SCO_STATE_ON && isHeadsetConnected() && isAudioModeValid()) {
            Log.d(TAG, "audio manager mode:" + audioManager.getMode() + " isHeadsetConnected:" + isHeadsetConnected());
            // The state is set to ON before the receiver is registered, so that
            // processScoAudioState, run on the sticky intent below, sees ON and calls startSco.
            scoState = SCO_STATE_ON;

            // The SCO state broadcast is sticky, so registering returns its last value. If SCO is
            // already connected no new broadcast may come, so that value is handled at once.
            Intent intent = context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            if (intent != null) {
                int scoAudioState = getScoAudioState(intent);
                if (scoAudioState == AudioManager.SCO_AUDIO_STATE_CONNECTED)
                    processScoAudioState(scoAudioState);
            }
            audioManager.setMode(audioManager.getMode());
            // This only requests the link; scoOn turns true later, when the receiver gets
            // SCO_AUDIO_STATE_CONNECTED.
            audioManager.startBluetoothSco();
        }

		Log.d(TAG, "startBluetoothAudio state:" + scoState + " " + audioManager.isBluetoothScoOn());
	}

	/**
	 * Returns -1 when the extra is absent, which matches no SCO state.
	 */
	private int getScoAudioState(Intent intent) {
		return intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
	}

	/**
	 * Only CONNECTED is acted on. In ON the audio is routed; in OFF a link that came up after SCO
	 * was disabled is released; in READY the event is ignored.
	 */
	private void processScoAudioState(int state) {
		Log.d(TAG, "[BLUETOOTH_EVENT]processScoAudioState:"+state);
		if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
			Log.d(TAG, "AudioManager.SCO_AUDIO_STATE_CONNECTED");
			if (scoState == SCO_STATE_ON) {
				startSco();
			} else if(scoState == SCO_STATE_OFF) {
                audioManager.stopBluetoothSco();
			}
		}
	}

	private void stopBluetoothAudio() {
		// Acting only from ON ensures scoReceiver is unregistered only after startBluetoothAudio
		// registered it. Returning to READY keeps the request pending for the next headset
		// connection.
		if (scoState == SCO_STATE_ON) {
			context.unregisterReceiver(scoReceiver);
			if(scoOn) {
				audioManager.stopBluetoothSco();
			}
			stopSco();
            scoState = SCO_STATE_READY;
		}
		Log.d(TAG, "stopBluetoothAudio:" + scoState);
	}

	@Override
	public void setScoListener(ScoListener listener) {
		this.scoListener = listener;
	}

	/**
	 * A listener, when present, takes over routing; without one, AudioManager is switched to
	 * Bluetooth SCO directly.
	 */
	private void startSco(){
		scoOn = true;
		if(scoListener == null) {
            audioManager.setBluetoothScoOn(true);
		}else{
			scoListener.onScoStarted();
		}
	}

	private void stopSco(){
		scoOn = false;
		if(scoListener == null){
            // With no listener, routing is cleared only if it is currently on.
            if(audioManager.isBluetoothScoOn()) {
                audioManager.setBluetoothScoOn(false);
            }
		}else{
			scoListener.onScoStopped();
		}
	}
}
