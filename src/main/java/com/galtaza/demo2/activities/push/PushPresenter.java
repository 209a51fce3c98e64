/*
 * Plays the default ringtone while the incoming-call screen is up, turns view requests into bus
 * events (device load, event detail) and sends bus replies back to PushView. Before the first
 * event request it restores stored access and refresh tokens. It polls once a second until the
 * device's MQTT topic is known, then asks the view to build its command session; stop cancels
 * polling and releases the player.
 */
package com.galtaza.demo2.activities.push;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.events.DeviceDoLoadEvent;
import com.galtaza.demo2.events.DeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.EventDetailDoLoadEvent;
import com.galtaza.demo2.events.EventDetailDoReturnEvent;
import com.galtaza.demo2.events.UserDoRefreshTokenReturnEvent;
import com.galtaza.demo2.events.UserPlayVoicePromoteEvent;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.Subscribe;

public class PushPresenter extends EventListeningPresenter<PushView> {
  private static final String TAG = PushPresenter.class.getSimpleName();
  /**
   * Null when start failed to create it, or after stop releases it.
   */
  MediaPlayer mediaPlayer;
  /**
   * Main-looper handler carrying only the one-second MQTT polls; cleared in stop.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private SettingPreferences settingPreferences;
  /**
   * Saved by loadEventAndCheckToken so a token-refresh reply can repeat the same event request.
   */
  private String deviceId;
  private String eventId;

  public PushPresenter() {
    this.settingPreferences = new SettingPreferences();
  }

  @Override public void start(PushView view) {
    super.start(view);

    // Plays only when the ring stream volume is non-zero, looping until stopped; any failure, e.g.
    // no ringtone set, is ignored and the screen stays silent.
    Uri ringPlayer = RingtoneManager.getDefaultUri(
        RingtoneManager.TYPE_RINGTONE);
    try {
      Context context = AppApplication.getAppContext();
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(context, ringPlayer);
      final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        mediaPlayer.setLooping(true);
        mediaPlayer.prepare();
        mediaPlayer.start();
      }
    } catch (Exception e) {
    }
  }

  @Override public void stop() {
    super.stop();
    handler.removeCallbacksAndMessages(null);
    stopRingtone();
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  /**
   * Only stops playback; the player is released in stop().
   */
  void stopRingtone() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
  }

  /**
   * Event detail replies go straight to the view, which loads the snapshot or schedules a reload.
   */
  @Subscribe public void onEvent(EventDetailDoReturnEvent event) {
    view.showPreviewImageFromDeviceEvent(event);
  }

  public void loadDevice(String udid) {
    post(new DeviceDoLoadEvent(udid));
  }

  /**
   * Tokens already set on ServiceGenerator are kept; missing ones are restored from
   * SettingPreferences before the request is posted.
   */
  public void loadEventAndCheckToken(String deviceId, String eventId) {
    if (!ServiceGenerator.hasRefreshToken()) {
      String refreshToken = settingPreferences.getRefreshToken();
      ServiceGenerator.setRefreshToken(refreshToken);
    }

    Logger.d("Reuse access token.");
    // Reuse the stored access token if none is set, then load event detail
    if (!ServiceGenerator.hasAccessToken()) {
      String accessToken = settingPreferences.getAccessToken();
      ServiceGenerator.setAccessToken(accessToken);
    }

    this.deviceId = deviceId;
    this.eventId = eventId;
    post(new EventDetailDoLoadEvent(deviceId, eventId));

    startPrepareMqttCommandSession(deviceId);
  }

  /**
   * The command session is made once the push or the loaded device holds the doorbell's topic;
   * until then the device is loaded and the check repeated a second later, while the screen runs.
   */
  public void startPrepareMqttCommandSession(final String deviceId) {
    if (view.hasDeviceMqttTopic()) {
      view.initMqttCommandSession();
      return;
    }
    loadDevice(deviceId);
    // Each poll posts another device load; polling ends once a topic appears or stop() clears the
    // handler.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        startPrepareMqttCommandSession(deviceId);
      }
    }, 1000L);
  }

  public void loadEventId(String deviceId, String eventId) {
    post(new EventDetailDoLoadEvent(deviceId, eventId));
  }

  /**
   * After a token refresh the saved ids are reused to repeat the event request and MQTT
   * preparation.
   */
  @Subscribe public void onEvent(UserDoRefreshTokenReturnEvent event) {
    post(new EventDetailDoLoadEvent(deviceId, eventId));
    startPrepareMqttCommandSession(deviceId);
  }

  @Subscribe public void onEvent(UserPlayVoicePromoteEvent event) {
    view.playVoicePromote(event.getVoicePromoteCode());
  }

  /**
   * The device stored by the view is what hasDeviceMqttTopic falls back to on the next poll.
   */
  @Subscribe
  public void onEvent(DeviceDoLoadReturnEvent event) {
    Log.d(TAG, "Get device detail info");
    view.updateDeviceInfo(event.getDevice());
  }

  @Subscribe
  public void onEvent(ShowFullScreenEvent event) {
    view.showFullScreen(event.isShould());
  }
}
