/*
 * Shows a full-screen incoming-call screen for a push, over the lock screen, ringing through
 * PushPresenter until the user accepts, declines or sixty seconds pass. The push payload is read
 * from the launch intent on a worker thread, then a main-looper Handler runs all view work: the
 * caller name, the snapshot load (by event id through the presenter, or straight from the push
 * URL), and retries three seconds apart. Meanwhile the presenter polls for the device's MQTT
 * topic; once it is known, a CommandSession is built and quick reply appears so voice prompts can
 * be sent.
 */
package com.galtaza.demo2.activities.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.dialogs.voicepromote.VoicePromoteDialogFragment;
import com.galtaza.demo2.events.EventDetailDoReturnEvent;
import com.galtaza.demo2.models.P2pConfiguration;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.models.Std;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.push.audio.RingingService;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.utils.WakeLockUtils;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Locale;

public class PushActivity extends AppCompatActivity implements PushView {
  private static final String TAG = PushActivity.class.getSimpleName();
  /**
   * Intent extra key under which the serialized PushContent arrives; read in
   * loadPushContentFromIntent.
   */
  public static final String EXTRA_NOTIFICATION_CONTENT = "extra_string_push_notification_content";
  /**
   * Null until the worker thread in loadPushContentFromIntent fills it; accept, loadPushImage and
   * the MQTT checks all read it.
   */
  private PushContent pushContent;
  /**
   * Message codes for handler; only codes 3 to 6 have a case in its switch, so a message with code
   * 1 or 2 does nothing.
   */
  protected static final int MSG_UPDATE_CALLER_NAME = 1;
  protected static final int MSG_UPDATE_CALL_TIME = 2;
  protected static final int MSG_LOAD_PREVIEW_IMAGE_FROM_URL = 3;
  protected static final int MSG_UPDATE_CALLER_INFO = 4;
  protected static final int MSG_RELOAD_DETAIL_EVENT = 5;

  protected static final int MSG_ENABLE_QUICK_REPLY = 6;

  @BindView(R.id.ic_caller) View mIcCaller;
  @BindView(R.id.background) ImageView mBackground;
  @BindView(R.id.calling_name_txt) TextView mCallingName;
  @BindView(R.id.calling_time) TextView mCallingTime;
  @BindView(R.id.btn_accept) View mBtnAccept;
  @BindView(R.id.decline_txt) View mBtnDecline;
  @BindView(R.id.loadingView) View mLoadingView;
  @BindView(R.id.quickReplyBtn) View mQuickReply;

  // Layout detail event
  @BindView(R.id.layout_event_loading) View mEventLoadingView;
  @BindView(R.id.img_event_snap) ImageView mEventSnapImg;

  private PushPresenter presenter;

  private Unbinder unbinder;
  /**
   * Remaining delayed retries: snapshot downloads start at 10, event-detail reloads at 15. Each
   * retry waits 3 s, so at most about 30 s and 45 s of retrying.
   */
  private int imageRetries;
  private int eventRetries;
  private Picasso picasso;
  /**
   * Device details delivered by the presenter after a device load; the fallback source of the MQTT
   * topic when the push has none.
   */
  private Device device;

  private SharedPreferences sharedPreferences;
  private MqttPreferences mqttPreferences;

  /**
   * Clicks that arrive before the worker thread has read the intent are ignored.
   */
  @OnClick(R.id.btn_accept) public void onAcceptClick() {
    if (pushContent == null) {
      Log.d(TAG, "Push content is not loaded yet.");
      return;
    }
    P2pConfiguration p2pConfiguration = new P2pConfiguration();
    p2pConfiguration.setUdid(pushContent.getUuid());

    Std std = pushContent.getStd();
    p2pConfiguration.setSip(std.getSip());
    // Stays -1 when the sp string is not a valid integer, e.g. "abc"; a null string also throws
    // NumberFormatException and lands here.
    int sp = -1;
    try {
      sp = Integer.parseInt(std.getSp());
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    p2pConfiguration.setVersion(pushContent.getVersion());
    p2pConfiguration.setSp(sp);
    p2pConfiguration.setRn(std.getRn());
    p2pConfiguration.setKey(std.getKey());

    // MainActivity is started first, then RingingService gets the accept intent, the ringtone
    // stops and this screen closes.
    directToMainActivity(pushContent, p2pConfiguration);

    startService(RingingService.createAcceptActionIntent(this, pushContent));
    presenter.stopRingtone();
    finish();
  }

  /**
   * Kept so onPause can dismiss the quick-reply dialog.
   */
  private VoicePromoteDialogFragment voicePromoteDialog;

  /**
   * Built by initMqttCommandSession and destroyed in onDestroy; while null, playVoicePromote only
   * shows a failure toast.
   */
  private CommandSession commandSession;

  /**
   * Tells RingingService about the decline, silences the ringtone and closes the screen.
   */
  @OnClick(R.id.btn_decline) public void onDeclineClick() {
    startService(RingingService.createDeclineActionIntent(this));
    presenter.stopRingtone();
    finish();
  }

  /**
   * Opens the voice-prompt picker; a UserPlayVoicePromoteEvent, when posted, reaches
   * playVoicePromote through the presenter.
   */
  @OnClick(R.id.quickReplyBtn) public void onQuickReplyClicked() {
    voicePromoteDialog = VoicePromoteDialogFragment.newInstance();
    voicePromoteDialog.show(getSupportFragmentManager(), "");
  }

  /**
   * Main-looper handler that takes UI work from background callbacks, retries and the auto-dismiss
   * timer; its queue is cleared in onDestroy.
   */
  private Handler handler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    Logger.d(getClass().getSimpleName() + " onCreate");

    super.onCreate(savedInstanceState);
    // These flags let the call screen show over the keyguard, wake the display and keep it on
    // while ringing.
    getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    setContentView(R.layout.activity_push);
    // View fields are null until this binding runs, so it must come before any view access.
    unbinder = ButterKnife.bind(this);

    presenter = new PushPresenter();
    mqttPreferences = new MqttPreferences();
    sharedPreferences = getApplicationContext().getSharedPreferences(
        "DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
    // Starting the presenter also starts the looping ringtone when the ring volume is non-zero.
    presenter.start(this);

    imageRetries = 10;
    eventRetries = 15;
    picasso = Picasso.with(AppApplication.getAppContext());
    picasso.setLoggingEnabled(true);

    // Each case reads its inputs from the message's data Bundle under the keys its sender used.
    handler = new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          case MSG_LOAD_PREVIEW_IMAGE_FROM_URL:
            Bundle bundle = msg.getData();
            String url = bundle.getString("data_url");
            loadPreviewImageSafe(url);
            break;
          case MSG_UPDATE_CALLER_INFO:
            loadPushImage();
            break;
          case MSG_RELOAD_DETAIL_EVENT:
            bundle = msg.getData();
            String deviceId = bundle.getString("data_device_id");
            String eventId = bundle.getString("data_event_id");
            reloadDetailEvent(deviceId, eventId);
            break;
          case MSG_ENABLE_QUICK_REPLY:
            enableQuickReply();
            break;
        }
      }
    };

    // The timer is armed before loading, so the screen closes after 60 s even if the push cannot
    // be read.
    startCountDownAutoDismiss();
    loadPushContentFromIntent();
  }

  /**
   * Posts finish() 60000 ms later on handler; clearing the handler in onDestroy drops it if the
   * screen closed first.
   */
  public void startCountDownAutoDismiss() {
    handler.postDelayed(new Runnable() {
      public void run() {
        finish();
      }
    }, 60000L);
  }

  /**
   * Retry entry from the handler: skips null or empty URLs and drops any exception thrown while
   * starting the load.
   */
  private void loadPreviewImageSafe(final String url) {
    if (!TextUtils.isEmpty(url)) {
      try {
        loadPreviewImage(url);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads the serialized push on a new thread, then posts MSG_UPDATE_CALLER_INFO so loadPushImage
   * runs on the main thread.
   */
  private void loadPushContentFromIntent() {
    new Thread(new Runnable() {
      @Override public void run() {
        try {
          Intent intent = getIntent();
          pushContent = (PushContent) intent.getSerializableExtra(EXTRA_NOTIFICATION_CONTENT);
          if (handler != null) {
            Message msg = handler.obtainMessage(MSG_UPDATE_CALLER_INFO);
            msg.sendToTarget();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * An event id wins over the push's sUrl. With an event id, MQTT preparation starts inside
   * loadEventAndCheckToken; with sUrl it starts here. With neither, nothing loads and only a log
   * line is written.
   */
  private void loadPushImage() {
    if (pushContent != null) {
      try {
        showCallingName(pushContent.getCameraname());
        showCallingTime(pushContent.getTime());
        if (pushContent.hasEventId()) {
          Logger.d("PushActivity - load image use eventId");
          loadDetailEvent(pushContent.getUuid(), pushContent.getEventId());
        } else if (pushContent.hasSurl()) {
          Logger.d("PushActivity - load image use sUrl content");
          showPreviewImageFromSURL(pushContent.getStd().getSurl());

          // Prepare mqtt connection
          presenter.startPrepareMqttCommandSession(pushContent.getUuid());
        } else {
          Logger.d("PushActivity - FAIL: no event, no image url.");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Retry path: requests event detail again without restoring tokens or restarting MQTT
   * preparation.
   */
  private void reloadDetailEvent(String deviceId, String eventId) {
    Logger.d("RELOAD detail event, deviceId=" + deviceId + " eventId=" + eventId);
    presenter.loadEventId(deviceId, eventId);
  }

  /**
   * First load: the presenter restores tokens, requests event detail and starts MQTT preparation;
   * the reply comes back through showPreviewImageFromDeviceEvent.
   */
  private void loadDetailEvent(String deviceId, String eventId) {
    Logger.d("Load detail event, deviceId=" + deviceId + " eventId=" + eventId);
    presenter.loadEventAndCheckToken(deviceId, eventId);
  }

  /**
   * An empty URL hides the spinner and stops. Otherwise the image is rotated 90 degrees and
   * fetched past Picasso's memory and network caches, so every retry downloads it again.
   */
  private void loadPreviewImage(final String url) {
    if (TextUtils.isEmpty(url)) {
      Log.d(TAG, "Preview image url is empty.");
      showLoadingPreview(false);
      return;
    }

    picasso.load(url)
        .rotate(90.0F)
        .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
        .networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE)
        .into(mEventSnapImg, new Callback() {
          @Override public void onError() {
            Log.d(TAG, "Download snap shot image error.");
            try {
              // Each failure spends one retry and re-posts the same URL after 3 s; starting from
              // 10, at most 11 attempts run before the spinner is hidden.
              if (imageRetries > 0 && handler != null) {
                imageRetries--;
                Message msg = handler.obtainMessage(MSG_LOAD_PREVIEW_IMAGE_FROM_URL);
                Bundle data = new Bundle();
                data.putString("data_url", url);
                msg.setData(data);
                handler.sendMessageDelayed(msg, 3000L);
              } else {
                showLoadingPreview(false);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override public void onSuccess() {
            Log.d(TAG, "Download snap shot image success.");
            // View fields are null after unbind, so these checks cover callbacks that land after
            // onDestroy.
            if (mIcCaller != null) {
              mIcCaller.setVisibility(View.GONE);
              showLoadingPreview(false);
            }
            if (mEventLoadingView != null) {
              mEventLoadingView.setVisibility(View.GONE);
            }
          }
        });
  }

  @Override protected void onStart() {
    super.onStart();
    //turn off processor lock
    WakeLockUtils.releaseCpuLock();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Does nothing once views are unbound.
   */
  @Override public void showLoadingPreview(boolean shouldShow) {
    if (mLoadingView == null) return;
    mLoadingView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
  }

  @Override public void showFullScreen(boolean shouldShow) {

  }

  @Override public void showSnackBar(String message) {
  }

  @Override public void showCallingName(String callName) {
    mCallingName.setText(callName);
  }

  @Override public void showCallingTime(String time) {
  }

  /**
   * Sends play_prompt over the MQTT session with params such as "&value=3" for code 3. A failed
   * command, or no session yet, shows a short toast; errors while showing it are ignored.
   */
  @Override public void playVoicePromote(int code) {
    Logger.d("Play voice promote code: " + code);
    // Play promote: &value=1
    String commandParams = String.format(Locale.US, "&value=%d", code);
    CommandRequest commandRequest = new CommandRequest();
    commandRequest.setCommand("play_prompt");
    commandRequest.setCommandParams(commandParams);
    commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
      @Override public void onCommandResponse(String requestId, String response) {
        Log.d(TAG, "Play voice success");
      }

      @Override public void onCommandFailed() {
        try {
          Toast.makeText(AppApplication.getAppContext(), R.string.push_promt_fail, Toast.LENGTH_SHORT)
              .show();
        } catch (Exception e) {
          // could not show toast
        }
      }
    });

    if (commandSession != null) {
      commandSession.sendCommandRequest(commandRequest);
    } else {
      Log.e(TAG, "Command session is NULL. Could not send voice command.");
      try {
        Toast.makeText(AppApplication.getAppContext(), R.string.push_promt_fail, Toast.LENGTH_SHORT)
            .show();
      } catch (Exception e) {
        // could not show toast
      }
    }
  }

  /**
   * Opens MainActivity in a new, cleared task with action call_device_inner; the camera name and
   * the P2P config go in a Bundle under the extra callData.
   */
  @Override public void directToMainActivity(PushContent pushContent, Serializable data) {
    Intent intent = new Intent(getApplicationContext(), MainActivity.class);

    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    intent.setAction("call_device_inner");

    Bundle args = new Bundle();
    args.putString("extra_cam_name", pushContent.getCameraname());
    args.putSerializable("extra_p2p_config", data);
    intent.putExtra("callData", args);

    startActivity(intent);
  }

  /**
   * Reached through MSG_ENABLE_QUICK_REPLY after the command session is configured.
   */
  @Override public void enableQuickReply() {
    Log.d(TAG, "Enable quick reply");
    mQuickReply.setVisibility(View.VISIBLE);
    mQuickReply.setClickable(true);
  }

  /**
   * Polled by the presenter: true once the push or the loaded device supplies a non-empty topic;
   * false while both are null or both topics are empty.
   */
  @Override public boolean hasDeviceMqttTopic() {
    if (device == null && pushContent == null) {
      Log.d(TAG, "Device and push content is null");
      return false;
    }

    // Mqtt info was included in push content
    if (pushContent != null && !TextUtils.isEmpty(pushContent.getDeviceMqttTopic())) {
      return true;
    }

    // Get mqtt from device info
    if (device != null && !TextUtils.isEmpty(device.getMqttTopic())) {
      return true;
    }

    Log.d(TAG, "Device mqttTopic is empty");
    return false;
  }

  @Override public void initMqttCommandSession() {
    // Needs pushContent set. Returns early when the push has no topic and no device has loaded
    // yet.
    if (!pushContent.hasDeviceMqttTopic() && device == null) {
      Log.e(TAG, "Mqtt info is EMPTY and device info is NULL. Stop init mqtt.");
      return;
    }

    Log.d(TAG, "Start init mqtt command session");
    // Copies the device's topic into the push so the profile below reads it from one place.
    if (!pushContent.hasDeviceMqttTopic()) {
      pushContent.setDeviceMqttTopic(device.getMqttTopic());
    }

    try {
      commandSession = new CommandSession(getApplicationContext());

      DeviceProfile deviceProfile = new DeviceProfile();
      // Registration id and topic come from the push; client id, credentials and app topic from
      // MqttPreferences; the broker URL from the saved server location, or the default one; local
      // discovery is off.
      deviceProfile.setRegistrationId(pushContent.getUuid());
      deviceProfile.setDeviceTopic(pushContent.getDeviceMqttTopic());
      deviceProfile.setClientId(mqttPreferences.getMqttClientId());
      deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
      deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());
      deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
      String defaultServerLocation = UrlUtils.getServerLocationDefault();
      String savedServerLocation = sharedPreferences.getString("String_server_location", defaultServerLocation);

      deviceProfile.setMqttServer(UrlUtils.getMqttUrl(savedServerLocation));
      deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());
      deviceProfile.setSkipLocalDiscovery(true);

      commandSession.setDeviceProfile(deviceProfile);

      // Quick reply is enabled only after the session is configured; an exception above leaves it
      // hidden.
      if (handler != null) {
        Message msg = handler.obtainMessage(MSG_ENABLE_QUICK_REPLY);
        msg.sendToTarget();
      }

      Log.d(TAG, "Init mqtt command session success.");
    } catch (Exception e) {
      Log.e(TAG, "Init mqtt command session failed.");
      e.printStackTrace();
    }
  }

  /**
   * Null results are ignored, keeping any earlier device.
   */
  @Override public void updateDeviceInfo(Device device) {
    if (device != null) {
      Log.d(TAG, "Update device info.");
      this.device = device;
    }
  }

  /**
   * A snapshot URL is loaded at once; an empty one re-requests event detail after 3 s, up to 15
   * times, after which nothing more is scheduled.
   */
  @Override public void showPreviewImageFromDeviceEvent(EventDetailDoReturnEvent event) {
    try {
      String url = event.getEvent().getSnapshot();
      if (!TextUtils.isEmpty(url)) {
        Logger.d("Load image from " + url);
        loadPreviewImage(url);
      } else {
        if (eventRetries > 0 && handler != null) {
          eventRetries--;
          Message msg = handler.obtainMessage(MSG_RELOAD_DETAIL_EVENT);
          Bundle data = new Bundle();
          data.putString("data_device_id", pushContent.getUuid());
          data.putString("data_event_id", pushContent.getEventId());
          msg.setData(data);
          handler.sendMessageDelayed(msg, 3000L);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Exceptions while starting the load are logged and dropped.
   */
  @Override public void showPreviewImageFromSURL(String url) {
    try {
      Logger.d("Load image from " + url);
      loadPreviewImage(url);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * State loss is allowed because onPause can run after state is saved; dismiss errors are
   * ignored.
   */
  @Override protected void onPause() {
    super.onPause();
    if (voicePromoteDialog != null) {
      try {
        voicePromoteDialog.dismissAllowingStateLoss();
      } catch (Exception e) {
      }
    }
  }

  @Override protected void onStop() {
    Logger.d(getClass().getSimpleName() + " onStop");
    super.onStop();
    // The ringtone stops whenever the screen leaves the foreground, not only on accept or decline.
    presenter.stopRingtone();
  }

  /**
   * Unbinding nulls the view fields, presenter.stop releases the player and its polling, then
   * pending retries and the auto-dismiss are dropped and the command session destroyed.
   */
  @Override protected void onDestroy() {
    Logger.d(getClass().getSimpleName() + " onDestroy");
    super.onDestroy();
    unbinder.unbind();
    presenter.stop();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }

    if (commandSession != null) {
      commandSession.destroy();
    }
  }
}
