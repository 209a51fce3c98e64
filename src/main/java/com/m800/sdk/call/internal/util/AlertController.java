/*
 * Plays a looping alert sound from a file and an optional repeating vibration, and keeps both in
 * step with ringer mode, headset and Bluetooth SCO changes until stopped. startAlert stores the
 * AlertOption, whose presence is the alerting flag, then starts vibration, registers a broadcast
 * receiver and calls playAlert. stopAlert clears the option and undoes each of those steps. Each
 * broadcast rebuilds playback through playAlert, which releases the old player and creates a new
 * one.
 */
package com.m800.sdk.call.internal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import com.m800.msme.api.Log;

import java.io.File;
import java.io.IOException;

public class AlertController {

  /**
   * Used with repeat index 0: wait 1000 ms, vibrate 1000 ms, then loop from the start until
   * cancel.
   */
  private final static long[] VIBRATE_PATTERN = {1000, 1000};

  private MediaPlayer mediaPlayer;
  private Context context;
  private BroadcastReceiver receiver;
  private AudioManager audioManager;

  private AlertOption alertOption;

  private AudioFocusListener focusListener = new AudioFocusListener();

  private Vibrator vibrator;
  /**
   * Keeps startVibration from posting a second vibrate request; only stopVibration resets it.
   */
  private boolean vibrating = false;
  private Handler handler = new Handler(Looper.getMainLooper());


  public AlertController(Context context) {
    // The application context is also the one the receiver is registered on and unregistered from.
    this.context = context.getApplicationContext();

    audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    receiver = new AlertBroadcastReceiver();
  }


  /**
   * Both connect and disconnect rebuild playback so the sound follows the new route; the -1
   * default for a missing extra falls to default and does nothing.
   */
  private void onScoAudioStateChanged(int state) {

    switch (state) {
      case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:

        playAlert();

        break;
      case AudioManager.SCO_AUDIO_STATE_CONNECTED:

        Log.d("AlertController", "AudioManager.SCO_AUDIO_STATE_CONNECTED");
        playAlert();
        Log.d("AlertController", "Bluetooth device connected, start to play ring tone!");
        break;
      default:
        break;
    }
  }

  private void startPlayer(MediaPlayer player) {
    // The speaker is forced on only when no wired or Bluetooth output is found; releaseAlert turns
    // it back off.
    if(!isHeadsetConnected()) {
      audioManager.setSpeakerphoneOn(true);
    }
    player.start();
  }

  private void onRingerModeChanged(int currentMode) {
    Log.d("AlertController", "RINGER_MODE_CHANGED_ACTION");
    Log.d("AlertController", "Current ringer mode = " + currentMode);

    // Example: switching to vibrate mode with no headset keeps vibration (ringer not silent) but
    // releases the sound (ringer not normal).
    if(isAlerting()) {

      if(!isRingerAudible()) {
        stopVibration();
      } else {
        startVibration();
      }

      if(!isAudibleOutput()) {
        releaseAlert();
      } else {
        playAlert();
      }
    }
  }

  private void startVibration() {
    // alertOption must be non-null here, which holds because every caller runs only while
    // alerting.
    if(alertOption.vibrateEnabled && isRingerAudible() && !vibrating) {
      vibrating = true;
      handler.post(new Runnable() {
        @Override
        public void run() {
          vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
      });
    }
  }

  private void stopVibration() {
    if(vibrating) {
      vibrating = false;
      // Drops a vibrate request still queued on the main thread, so a quick start followed by a
      // stop cannot leave the device vibrating.
      handler.removeCallbacksAndMessages(null);
      vibrator.cancel();
    }
  }

  private boolean isRingerAudible() {
    return audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
  }

  private boolean isAudibleOutput() {
    // Stricter than isRingerAudible: vibrate mode allows vibration but counts as audible for sound
    // only when a headset is present.
    return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || isHeadsetConnected();
  }

  private void playAlert() {
    if(alertOption == null) {
      return;
    }

    if(mediaPlayer != null) {
      mediaPlayer.release();
    }

    File file = alertOption.file;
    // A null or missing file, or no audible output, skips the player and focus request entirely;
    // vibration is unaffected.
    if(file != null && file.exists() && isAudibleOutput()) {
        mediaPlayer = createPlayer(file);
        if(mediaPlayer == null) {
          return;
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(completionListener);

        if(!mediaPlayer.isPlaying()) {
          mediaPlayer.start();
        }

      // Focus is requested on the voice-call stream when A2DP is on and otherwise on the ring
      // stream, while the player itself always uses the voice-call stream set in createPlayer.
      int streamType = AudioManager.STREAM_RING;
      if(audioManager.isBluetoothA2dpOn()) {
        streamType = AudioManager.STREAM_VOICE_CALL;
      }

      int result = audioManager.requestAudioFocus(focusListener, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
      if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        Log.e("AlertController", "AUDIO focus not granted!");

        // Denied focus ends the whole alert, including vibration and the receiver.
        stopAlert();
      } else {
        startPlayer(mediaPlayer);
      }
    }
  }

  private boolean isHeadsetConnected() {

    if(audioManager.isWiredHeadsetOn()) {
      return true;
    } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return audioManager.isBluetoothA2dpOn();
    } else {

      AudioDeviceInfo[] outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
      for(int i = 0; i < outputDevices.length; i++) {
        AudioDeviceInfo deviceInfo = outputDevices[i];

        if(deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Leaves alertOption set, so the controller still counts as alerting and a later broadcast can
   * start the sound again.
   */
  private void releaseAlert() {
    if(mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }

    audioManager.abandonAudioFocus(focusListener);
    audioManager.setSpeakerphoneOn(false);
  }

  /**
   * prepare() runs synchronously; IO, argument and security failures are logged and give null,
   * while any other exception reaches the caller.
   */
  private static MediaPlayer createPlayer(File file) {
    try {
      MediaPlayer mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
      mediaPlayer.setDataSource(file.toString());
      mediaPlayer.prepare();
      return mediaPlayer;
    } catch (IOException e) {
      Log.d("AlertController", "create failed:", e);
    } catch (IllegalArgumentException e) {
      Log.d("AlertController", "create failed:", e);
    } catch (SecurityException e) {
      Log.d("AlertController", "create failed:", e);
    }

    return null;
  }

  public boolean isAlerting() {
    return alertOption != null;
  }

  public void startAlert(@NonNull AlertOption option) {
    // Null is rejected despite the annotation, and a second start while alerting is ignored rather
    // than replacing the option.
    if(option == null) {
      Log.d("AlertController", "option cannot be null");
      return;
    }

    if(isAlerting()) {
      Log.d("AlertController", "alerting already, stop previous alert first.");
      return;
    }
    // Must be set before startVibration, which reads vibrateEnabled from it.
    this.alertOption = option;
    startVibration();
    IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
    filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
    filter.addAction(Intent.ACTION_HEADSET_PLUG);
    // Registered before playAlert because a focus denial there calls stopAlert, which unregisters
    // this receiver.
    context.registerReceiver(receiver, filter);

    playAlert();
  }

  public void stopAlert() {
    // The check makes repeated calls harmless and keeps unregisterReceiver from running on a
    // receiver that is not registered.
    if(isAlerting()) {
      alertOption = null;
      stopVibration();
      releaseAlert();
      context.unregisterReceiver(receiver);
    }
  }

  private class AlertBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
        // The extra is only logged; onRingerModeChanged reads the current mode from AudioManager
        // itself.
        onRingerModeChanged(intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1));
      } else if(intent.getAction().equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
        Log.d("AlertController", "receive broadcast: ACTION_SCO_AUDIO_STATE_UPDATED");
         int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
         onScoAudioStateChanged(state);
      } else if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
        // A plug or unplug rebuilds playback, and isAudibleOutput then decides whether sound
        // resumes.
        playAlert();
      }
    }
  }

  private class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    @Override
    public void onCompletion(MediaPlayer mp) {
      releaseAlert();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      releaseAlert();
      return false;
    }
  }

  /**
   * Only logs focus changes; losing focus does not pause or stop the alert.
   */
  private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {
      Log.d("AlertController", "onAudioFocusChange. New focus-> " + focusChange);
    }
  }

  /**
   * A null file gives a vibration-only alert.
   */
  public static class AlertOption {
    private File file;
    private boolean vibrateEnabled;

    public AlertOption(File file, boolean vibrateEnabled) {
      this.file = file;
      this.vibrateEnabled = vibrateEnabled;
    }
  }

  /**
   * Field initializers run before the constructor body, so this is set before playAlert can attach
   * it.
   */
  private PlaybackCompletionListener completionListener = new PlaybackCompletionListener();

}
