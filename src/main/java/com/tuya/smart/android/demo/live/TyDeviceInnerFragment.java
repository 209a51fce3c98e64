/*
 * Runs a live camera screen for one device: it shows the stream, offers a circular menu for sound,
 * talkback, recording, snapshot, resolution and zoom, and lists the device's timeline events
 * underneath. onCreate reads the arguments, stored preferences and presenter, and starts a
 * background sort thread. onViewCreated sizes the video, builds the menu, creates the camera P2P
 * object and asks for events. onResume connects, and a successful connect leads to preview.
 * onPause stops talkback and preview and then disconnects. Camera SDK callbacks update shared
 * flags (isSpeaking, isRecording, isPlay, previewMute, mVideoClarity) and send numbered messages
 * to a main-looper handler, which updates the views.
 */
package com.tuya.smart.android.demo.live;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.persistances.DevicePreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.adapters.DeviceEventAdapter;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;
import com.galtaza.demo2.views.customs.menu.CircleMenu;
import com.daimajia.swipe.util.Attributes;
import com.orhanobut.logger.Logger;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.demo.base.utils.MessageUtil;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.utils.CaptureUtils;
import com.utils.DateTimeUtils;
import com.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the view for TyDeviceInnerPresenter and as every listener the timeline adapter calls
 * (scroll, item click, selection). All camera work goes through mCameraP2P. Event data comes back
 * through updateMessageList, updateVideoClarity and onLoadMessageListFailed.
 */
public class TyDeviceInnerFragment extends ButterKnifeFragment implements TyDeviceInnerView,
    DeviceEventAdapter.OnScrollListener, DeviceEventAdapter.OnClickItemListener, DeviceEventAdapter.OnSelectListener {

  private static final String TAG = "DeviceInnerFragment";
  /**
   * Argument keys written by newInstance and read back in onCreate; INTENT_P2P_TYPE is written
   * there but onCreate does not read it.
   */
  public static final String INTENT_DEVICE_ID = "intent_device_id";
  public static final String INTENT_P2P_TYPE = "intent_p2p_type";
  public static final String INTENT_START_FROM_PUSH = "intent_start_from_push";

  /**
   * Request codes passed to permission requests and matched in onRequestPermissionsResult, which
   * branches on the camera talkback, camera recording and snapshot codes.
   */
  private static final int REQUEST_MIC_FOR_TALKBACK_CAMERA_CODE = 11;
  private static final int REQUEST_MIC_FOR_TALKBACK_DOORBELL_CODE = 12;
  private static final int REQUEST_MIC_FOR_TALKBACK_DOORBELL_BACKGROUND_CODE = 13;
  private static final int REQUEST_STORAGE_FOR_SNAPSHOT_CODE = 14;
  private static final int REQUEST_STORAGE_FOR_CAMERA_RECORDING_CODE = 15;
  private static final int REQUEST_STORAGE_FOR_DOORBELL_RECORDING_CODE = 16;
  private static final int REQUEST_STORAGE_FOR_SHARING_EVENT = 17;


  /**
   * Bar with the delete and cancel buttons; shown while at least one timeline event is selected,
   * hidden when the selection empties or is cancelled.
   */
  @BindView(R.id.container_event_edit) RelativeLayout containerEventActionBar;

  @BindView(R.id.camera_video_view_Rl)
  RelativeLayout mMovieContainerView;

  @BindView(R.id.camera_video_view)
  TuyaCameraView mVideoView;

  @BindView(R.id.recyclerview_timeline_device_inner)
  RecyclerView mTimelineRecyclerView;

  @BindView(R.id.tv_empty_event)
  TextView mNoEventTv;

  @BindView(R.id.btn_edit_motion_setting)
  Button mEditMotionSettingButton;

  /**
   * Spinner shown by connect() and by a confirmed delete, and hidden when a preview attempt
   * finishes either way.
   */
  @BindView(R.id.img_stream_loading)
  ProgressBar mImgStreamLoading;

  @BindView(R.id.layout_recording) View mRecordingLayout;

  @BindView(R.id.text_recording_timer) TextView mRecordingTimerText;

  @BindView(R.id.img_recording_indicator) ImageView mRecordingIndicatorImg;

  @BindView(R.id.layout_event)
  View mEventContainerView;

  @BindView(R.id.circle_menu_live_streaming)
  CircleMenu mCircleMenu;

  /**
   * Created in initData from the SDK for devId; stays null if the SDK returns no camera instance,
   * and initData then shows a toast and returns early.
   */
  private ITuyaSmartCameraP2P mCameraP2P;

  private DeviceBean mDevBean;

  private DevicePreferences mDevicePrefs;

  private TyDeviceInnerPresenter mPresenter;

  /**
   * The menu icons below are created in setupLiveMenu. Until then they are null, which is why the
   * validate*Icon helpers and handlers check for null.
   */
  private ImageView mSpeakerImg;

  private ImageView mMicImg;

  private ImageView mVideoImg;

  private ImageView mResolutionImg;

  private ImageView mZoomImg;

  private DeviceEventAdapter mTimelineAdapter;

  /**
   * Background thread that sorts event lists off the main thread; created and started in onCreate
   * and quit in onDestroy.
   */
  private TyDeviceInnerHandlerThread mHandlerThread;

  /**
   * isSpeaking and isRecording are set only in the SDK success/failure callbacks, not when the
   * request is sent; isPlay is true between a successful preview and onPause.
   */
  private boolean isSpeaking = false;
  private boolean isRecording = false;
  private boolean isPlay = false;

  /**
   * 1 means muted: validateSpeakerIcon is passed previewMute != 1 as its unmute flag.
   * previewMuteOld keeps the value from the moment talkback started so handleStopTalk can tell
   * whether it changed.
   */
  private int previewMute = 1;
  private int previewMuteOld = 1;
  /**
   * 4 draws the HD icon and any other value the SD icon; setVideoClarity toggles between 4 and 2.
   * onCreate replaces the default with the stored per-device value.
   */
  private int mVideoClarity = 4;

  private String devId;

  private int p2pType = -1;

  /**
   * When true, the first successful preview starts talkback automatically and then clears the
   * flag, so later reconnects restore state normally.
   */
  private boolean mStartFromPush;

  /**
   * Zoom level stepped by zoomClick through 1, 2, 3, 4, 5 and back to 1.
   */
  private float mCurrScaleFactor = 1.0f;
  private float mLastScaleFactor = 1.0f;

  /**
   * Target path for the snapshot file; set in snapshotClick before the SDK call so the success
   * callback can rename the file the SDK wrote.
   */
  private String picPath;

  private String videoPath;

  /**
   * Seconds recorded so far, updated from timer messages; recordClick refuses to stop until it
   * reaches MIN_RECORD_TIME.
   */
  private int mRecordTimeSec;


  /**
   * Registered in onResume and removed in onPause. Speaker echo data is copied out of the buffer
   * (capacity() bytes) into a new array and sent straight back as talkback audio. Nothing is sent
   * when mCameraP2P is null.
   */
  private AbsP2pCameraListener mP2pCameraListener = new AbsP2pCameraListener() {
    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer pcmData, int sampleRate) {
      if (mCameraP2P != null) {
        int length = pcmData.capacity();
        L.d("DeviceInnerFragment", "receiveSpeakerEchoData " + "pcmlength " + length + " sampleRate " + sampleRate);
        byte[] pcm = new byte[length];
        pcmData.get(pcm, 0, length);
        mCameraP2P.sendAudioTalkData(pcm, length);
      }
    }

    @Override
    public void onSessionStatusChanged(Object o, int i, int p2pConnectState) {
      super.onSessionStatusChanged(o, i, p2pConnectState);
      L.d("DeviceInnerFragment", "onSessionStatusChanged object: " + o + ", i: " + i + ", i1: " + p2pConnectState);
    }
  };

  private boolean isPortrait = true;

  /**
   * Holds the fragment through a WeakReference, so a queued sort does not keep a destroyed
   * fragment alive. Callers must call start() before prepareHandler(): getLooper() returns null on
   * a thread that was never started, and doSortEventList needs the handler that prepareHandler
   * creates.
   */
  private static class TyDeviceInnerHandlerThread extends HandlerThread {
    private static final int SORT_EVENT_LIST = 1;
    private WeakReference<TyDeviceInnerFragment> mEventFragWeakRef;
    private Handler mHandler;

    public TyDeviceInnerHandlerThread(TyDeviceInnerFragment eventFrag) {
      super("TyDeviceInnerFragment");
      mEventFragWeakRef = new WeakReference<>(eventFrag);
    }

    /**
     * Drops any sort still waiting, so only the newest list is sorted. Example: two presenter
     * updates arrive before the thread runs; the first message is removed and only the second list
     * reaches sortEventList.
     */
    public void doSortEventList(List<TimelineEvent> timelineEvents) {
      mHandler.removeMessages(SORT_EVENT_LIST);
      Message message = mHandler.obtainMessage(SORT_EVENT_LIST);
      message.obj = timelineEvents;
      mHandler.sendMessage(message);
    }

    /**
     * The handler is bound to this thread's looper, so sortEventList runs on the background
     * thread, not on the UI thread.
     */
    public void prepareHandler() {
      mHandler = new Handler(getLooper()) {
        @Override
        public void handleMessage(Message msg) {
          if (msg.what == SORT_EVENT_LIST) {
            Log.d("Lucy", "Received SORT_EVENT_LIST");
            List<TimelineEvent> eventList = (List<TimelineEvent>) msg.obj;
            // The fragment may already have been collected; in that case the sorted result is
            // dropped silently.
            if (mEventFragWeakRef != null && mEventFragWeakRef.get() != null) {
              mEventFragWeakRef.get().sortEventList(eventList);
            }
          }
        }
      };
    }

    /**
     * Discards pending sort messages; onDestroy calls this before quitting the thread.
     */
    public void reset() {
      if (mHandler != null) {
        mHandler.removeCallbacksAndMessages(null);
      }
    }
  }

  /**
   * Orders events newest first by creation time. Example: lhs at 2000 ms and rhs at 1000 ms give
   * -1, so lhs comes first. Equal times, or a null date on either side, give 0 and leave that
   * pair's order to the stable sort.
   */
  private Comparator<TimelineEvent> mComparator = new Comparator<TimelineEvent>() {
    @Override
    public int compare(TimelineEvent lhs, TimelineEvent rhs) {
      int result = 0;
      Calendar left = lhs.getCreatedDate();
      Calendar right = rhs.getCreatedDate();
      if (left == null || right == null) {
        return 0;
      }

      if (left.getTimeInMillis() > right.getTimeInMillis()) {
        result = -1;
      } else if (left.getTimeInMillis() < right.getTimeInMillis()) {
        result = 1;
      }

      return result;
    }
  };

  /**
   * Minimum recording length in seconds: stopping is ignored below it, and the gray tint on the
   * record icon is cleared once the timer reaches it.
   */
  private int MIN_RECORD_TIME =3;

  /**
   * Main-looper dispatcher for results posted by SDK callbacks and the recording timer. 2033 is
   * the connect result, 2034 a delayed reconnect, 2022/2023 talkback start/stop, 2017 snapshot,
   * 2019/2018/2020 recording started/failed/over, 2024 mute, 2054 clarity and 2047 a
   * recording-time tick. Each handler reads arg1 == 0 as success.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 2033:
          handleConnect(msg);
          break;
        case 2034:
          connect();
          break;

        case 2022:
          handleStartTalk(msg);
          break;

        case 2023:
          handleStopTalk(msg);
          break;

        case 2017:
          handleSnapshot(msg);
          break;

        case 2019:
          handleVideoRecordStarted();
          break;

        case 2018:
          handleVideoRecordFailed();
          break;

        case 2020:
          handleVideoRecordOver(msg);
          break;

        case 2024:
          handleMute(msg);
          break;

        case 2054:
          handleClarity(msg);
          break;

        case 2047:
          handleUpdateRecordingTime(msg);
          break;
      }

      super.handleMessage(msg);
    }
  };

  private Timer mVideoRecordingTimer = null;

  /**
   * Re-enables the icon that setVideoClarity disabled, whatever the outcome. On success it redraws
   * from mVideoClarity, which the SDK callback has already updated.
   */
  private void handleClarity(Message msg) {
    if (mResolutionImg != null) {
      mResolutionImg.setEnabled(true);
    }

    if (msg.arg1 == 0) {
      validateVideoResolutionIcon(mResolutionImg, mVideoClarity);
    } else {
      showToast("operation fail");
    }
  }

  /**
   * previewMute has already been set by muteClick's callback. The selected state is changed only
   * on success, but the icon is redrawn in both cases from the current previewMute, so a failure
   * keeps showing the unchanged state.
   */
  private void handleMute(Message msg) {
    if (msg.arg1 == 0) {
      mSpeakerImg.setSelected(previewMute == 1);
    } else {
      showToast("operation fail");
    }

    boolean speakerEnable = previewMute != 1;
    validateSpeakerIcon(mSpeakerImg, speakerEnable);
  }

  /**
   * isRecording is still false at this point (only a successful start sets it), so the icon goes
   * back to the start-record image.
   */
  private void handleVideoRecordFailed() {
    showToast(AndroidApplication.getStringResource(R.string.start_recording_fail));
    validateVideoRecordingIcon(mVideoImg, isRecording);
  }

  /**
   * Shows the blinking indicator and switches the icon to stop. The icon is tinted gray until
   * updateRecordingTime clears the tint at MIN_RECORD_TIME seconds, the same threshold below which
   * recordClick ignores a stop.
   */
  private void handleVideoRecordStarted() {
    if (mRecordingLayout != null) {
      mRecordingLayout.setVisibility(View.VISIBLE);
    }

    startRecordingAnimation(true);
    validateVideoRecordingIcon(mVideoImg, isRecording);
    ImageViewCompat.setImageTintList(mVideoImg, ColorStateList.valueOf(ContextCompat.getColor(AppApplication.getAppContext(), com.tuya.sdk.log.R.color.gray)));
    startRecordingTimer();
  }

  /**
   * On success, obj holds the path of the renamed mp4, which is registered with the media store.
   * The recording UI and timer are torn down whether or not the stop succeeded.
   */
  private void handleVideoRecordOver(Message msg) {
    if (msg.arg1 == 0) {
      String videoFilePath = (String) msg.obj;
      File file = new File(videoFilePath);
      saveVideoToGallery(file);
      showLongToast(AndroidApplication.getStringResource(R.string.stop_recording_msg, AndroidApplication.getStringResource(R.string.brand_name)));
    } else {
      showToast("operation fail");
    }

    if (mRecordingLayout != null) {
      mRecordingLayout.setVisibility(View.GONE);
    }

    startRecordingAnimation(false);
    validateVideoRecordingIcon(mVideoImg, isRecording);
    stopRecordingTimer();
  }

  /**
   * Undoes the speaker change made by handleStartTalk: if previewMute differs from the value saved
   * at talkback start, one more toggle restores it. Example: mode 2 unmuted 1 to 0 at start, so on
   * stop 0 != 1 and muteClick mutes again.
   */
  private void handleStopTalk(Message msg) {
    if (msg.arg1 == 0) {
      showToast(AndroidApplication.getStringResource(R.string.stop_talkback_success));
      Log.d(TAG,
          "On talkback stop, previewMute: " + previewMute + ", previewMuteOld: " + previewMuteOld);
      if (previewMute != previewMuteOld) {
        muteClick();
      }
    } else {
      showToast("operation fail");
    }

    validateMicIcon(mMicImg, isSpeaking);
  }

  /**
   * Saves the mute state and then sets the speaker for the talkback mode. Mode 2 (two-way) needs
   * sound, so a muted speaker is toggled on. Any other mode needs silence, so an unmuted speaker
   * is toggled off. Example: mode 1 with previewMute 0 calls muteClick, which requests 1.
   */
  private void handleStartTalk(Message msg) {
    if (msg.arg1 == 0) {
      showToast(AndroidApplication.getStringResource(R.string.start_talkback_success));
      previewMuteOld = previewMute;
      int mode = mDevicePrefs.getTalkbackMode(devId);

      Log.d(TAG, "On talkback start, mode: " + mode + ", previewMute: " + previewMute);
      if (mode == 2) {
        // Two way talkback enabled
        if (previewMute == 1) {
          muteClick();
        }
      } else {
        if (previewMute == 0) {
          muteClick();
        }
      }

    } else {
      showToast("operation fail");
    }

    validateMicIcon(mMicImg, isSpeaking);
  }

  /**
   * On success, obj carries the renamed image path from snapshotClick, which is added to the
   * gallery; failures only show a toast.
   */
  private void handleSnapshot(Message msg) {
    if (msg.arg1 == 0) {
      String pic = (String) msg.obj;
      File imageFile = new File(pic);
      saveImageToGallery(imageFile);
      showToast(AndroidApplication.getStringResource(R.string.take_snapshot_success, AndroidApplication.getStringResource(R.string.brand_name)));
    } else {
      showToast(AndroidApplication.getStringResource(R.string.take_snapshot_fail));
    }
  }

  /**
   * Sends an immediate tick of 0 to reset the display, cancels any earlier timer, and then
   * schedules a new Timer that sends ticks 1, 2, 3… once a second. Timer runs on its own thread,
   * so each tick goes through mHandler to reach the UI.
   */
  private void startRecordingTimer() {
    mRecordTimeSec = 0;
    mHandler.sendMessage(MessageUtil.getMessage(2047, 0, null));
    stopRecordingTimer();
    mVideoRecordingTimer = new Timer();
    mVideoRecordingTimer.schedule(new TimerTask() {
      private int mTicks = 0;

      @Override
      public void run() {
        mTicks++;
        mHandler.sendMessage(
            MessageUtil.getMessage(2047, mTicks, null));
      }
    }, 1000, 1000);
  }

  /**
   * Timer.cancel may be called repeatedly, so calling this again on an already cancelled timer, as
   * handleVideoRecordOver and onDestroy can, has no effect. The field keeps the cancelled
   * instance.
   */
  private void stopRecordingTimer() {
    if (mVideoRecordingTimer != null) {
      mVideoRecordingTimer.cancel();
    }
  }

  /**
   * Formats the seconds via DateTimeUtils, then removes the gray tint at the minimum length.
   * Example: at tick 3 with MIN_RECORD_TIME 3, the tint is cleared and stopping becomes possible.
   */
  private void updateRecordingTime(int seconds) {
    if (mRecordingTimerText != null) {
      mRecordingTimerText.setText(DateTimeUtils.getFormatTime(seconds));
      if (seconds >= MIN_RECORD_TIME) {
        if (mVideoImg != null) {
          ImageViewCompat.setImageTintList(mVideoImg, null);
        }
      }
    }
  }

  /**
   * The blink fades from opaque to transparent in 200 ms and reverses, repeating without end until
   * clearAnimation is called for false.
   */
  private void startRecordingAnimation(boolean isRecording) {
    if (mRecordingIndicatorImg != null) {
      if (isRecording) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(200); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        mRecordingIndicatorImg.startAnimation(anim);
      } else {
        mRecordingIndicatorImg.clearAnimation();
      }
    }
  }

  /**
   * Retry loop: disconnect now, then message 2034 runs connect() again after 5 s. A failed connect
   * or preview ends up back here, so retries repeat until one succeeds. onPause and onDestroy
   * cancel a pending retry.
   */
  private void handleReconnect() {
    Log.d(TAG, "Handle reconnect...");
    disconnect();
    mHandler.sendEmptyMessageDelayed(2034, 5000);
  }

  /**
   * Stores the tick as the recorded time that recordClick checks before allowing a stop.
   */
  private void handleUpdateRecordingTime(Message msg) {
    mRecordTimeSec = msg.arg1;
    Log.d(TAG, "Received MSG_UPDATE_RECORDING_TIME, recorded time (sec): " + mRecordTimeSec);
    updateRecordingTime(mRecordTimeSec);
  }

  /**
   * Connect result: success starts the preview, and any failure goes into the disconnect and retry
   * loop.
   */
  private void handleConnect(Message msg) {
    if (msg.arg1 == 0) {
      preview();
    } else {
      handleReconnect();
    }
  }

  /**
   * Low-power devices (as reported by the SDK) are first woken through the doorbell API and the
   * presenter, then connected. The loading spinner stays up until preview() reports back. The
   * outcome returns through mP2pConnectCallback as message 2033.
   */
  private void connect() {
    Log.d(TAG, "Start connect p2p, devId: " + devId);
    ITuyaIPCCore ipcCore = TuyaIPCSdk.getCameraInstance();
    if (ipcCore != null) {
      boolean isLowPower = ipcCore.isLowPowerDevice(devId);
      Log.d(TAG, "Connect P2P, isLowPower? " + isLowPower);
      if (isLowPower) {
        ITuyaIPCDoorbell doorbell = TuyaIPCSdk.getDoorbell();
        if (doorbell != null) {
          Log.d(TAG, "Connect p2p, doorbell wireless wake");
          doorbell.wirelessWake(devId);
        }

        Log.d(TAG, "Connect p2p, wake up dev");
        mPresenter.wakeUpDevice();
      }
    }

    showLoading(true);
    mCameraP2P.connect(devId, mP2pConnectCallback);
  }

  /**
   * The callback only sends a message; preview or reconnect runs later in the main handler.
   */
  private OperationDelegateCallBack mP2pConnectCallback = new OperationDelegateCallBack() {
    @Override
    public void onSuccess(int sessionId, int requestId, String data) {
      Log.d(TAG, "connect onSuccess, data: " + data);

      mHandler.sendMessage(MessageUtil.getMessage(2033, Integer.valueOf(0)));
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
      Log.d(TAG, "connect onFailure, errCode: " + errCode);

      mHandler.sendMessage(MessageUtil.getMessage(2033, 1, Integer.valueOf(errCode)));
    }
  };

  /**
   * Both outcomes are only logged; callers do not wait for the disconnect to finish.
   */
  private void disconnect() {
    Log.d(TAG, "Disconnect camera P2P device...");
    if (mCameraP2P != null) {
      mCameraP2P.disconnect(new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int i, int i1, String s) {
          Log.d(TAG, "Disconnect onSuccess, data: " + s);
        }

        @Override
        public void onFailure(int i, int i1, int errCode) {
          Log.d(TAG, "Disconnect onFailure, errCode: " + errCode);
        }
      });
    }
  }

  /**
   * The presenter reports the clarity back through updateVideoClarity, which stores it and redraws
   * the icon.
   */
  private void getVideoClarity() {
    mPresenter.getVideoClarity(mCameraP2P);
  }

  /**
   * Starts the stream at the current clarity. On success the UI work is posted to the main
   * handler. If talkback was on, isSpeaking is forced false so that speakClick starts it again. If
   * sound was on (previewMute 0), previewMute is forced to 1 so that muteClick's toggle requests
   * 0. A live snapshot is saved 2 s later. On failure the spinner is hidden and handleReconnect
   * starts another retry.
   */
  private void preview() {
    Log.d(TAG, "start preview, video clarity: " + mVideoClarity + ", isSpeaking: " + isSpeaking + ", previewMute: " + previewMute);
    mCameraP2P.startPreview(mVideoClarity, new OperationDelegateCallBack() {
      @Override
      public void onSuccess(int i, int i1, String s) {
        Log.d(TAG, "start preview onSuccess, data: " + s);
        isPlay = true;

        mHandler.post(new Runnable() {
          @Override
          public void run() {
            showLoading(false);
            if (mStartFromPush) {
              speakClick();
              mStartFromPush = false;
            } else {
              if (isSpeaking) {
                Log.d(TAG, "Restore talkback state after connected");
                previewMute = 1;
                validateSpeakerIcon(mSpeakerImg, previewMute == 0);
                isSpeaking = false;
                speakClick();
              } else if (previewMute == 0) {
                Log.d(TAG, "Restore speaker state after connected");
                previewMute = 1;
                validateSpeakerIcon(mSpeakerImg, previewMute == 0);
                muteClick();
              }
            }

            getVideoClarity();
          }
        });

        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            mPresenter.saveLiveSnapshot(mCameraP2P, mDevBean);
          }
        }, 2000);
      }

      @Override
      public void onFailure(int i, int i1, int errCode) {
        Log.d(TAG, "start preview onFailure, errorCode: " + errCode);
        isPlay = false;

        mHandler.post(new Runnable() {
          @Override
          public void run() {
            showLoading(false);
            showToast("start preview failed");
            handleReconnect();
          }
        });
      }
    });
  }

  /**
   * Clears the margins that setVideoSize may have set, so sizes for the new orientation are not
   * offset by the old centring.
   */
  public void resetVideoSize() {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
    params.topMargin = 0;
    params.setMarginStart(0);
    mVideoView.setLayoutParams(params);
  }

  /**
   * Sets one of FULLSCREEN and FORCE_NOT_FULLSCREEN and clears the other, so the two flags never
   * stay set together. Nothing happens when the fragment is detached.
   */
  private void setFullscreen(boolean fullscreen) {
    if (getActivity() != null) {
      if (fullscreen) {
        getActivity().getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      } else {
        getActivity().getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
    }
  }

  /**
   * Landscape gives a fullscreen video without the timeline; portrait restores the window and
   * shows the timeline. isPortrait must be set before setVideoSize, which reads it. Other
   * orientation values only reset the video margins.
   */
  private void handleConfigurationChanged(int orientation) {
    resetVideoSize();
    switch (orientation) {
    case Configuration.ORIENTATION_PORTRAIT:
      isPortrait = true;
      setFullscreen(false);
      mPresenter.showFullScreen(false);
      setVideoSize();
      setTimelineVisible(true);
      break;

    case Configuration.ORIENTATION_LANDSCAPE:
      isPortrait = false;
      setFullscreen(true);
      mPresenter.showFullScreen(true);
      setVideoSize();
      setTimelineVisible(false);
      break;
    }
  }

  /**
   * Gets the P2P type and camera object from the SDK. The view callback links the SDK to the video
   * surface once it exists. createVideoView is then called with the SDK-reported p2pType, not the
   * value passed to newInstance.
   */
  private void initData() {
    ITuyaIPCCore ipcInstance = TuyaIPCSdk.getCameraInstance();
    if (ipcInstance != null) {
      p2pType = ipcInstance.getP2PType(devId);
      mCameraP2P = ipcInstance.createCameraP2P(devId);
    }

    if (mCameraP2P == null) {
      showNotSupportToast();
      return;
    } else {
      Log.d(TAG, "Camera P2P object: " + mCameraP2P.getClass());
    }

    Log.d(TAG,
        "init data, devId: " + devId + ", isIPC? " + ipcInstance.isIPCDevice(devId) + ", p2pType: " + p2pType
            + ", cameraP2P null? " + (mCameraP2P == null));
    mVideoView.setViewCallback(new AbsVideoViewCallback() {

      @Override
      public void onCreated(Object view) {
        super.onCreated(view);
        if (mCameraP2P != null) {
          mCameraP2P.generateCameraView(view);
        }
      }
    });

    mVideoView.createVideoView(p2pType);
  }

  private void initEventList() {
    mPresenter.loadMessageList(devId);
  }

  /**
   * Arguments read in onCreate. Only the device id and the push flag are read back; p2pType comes
   * from the SDK in initData.
   */
  public static TyDeviceInnerFragment newInstance(String devId, int p2pType, boolean fromPush) {
    TyDeviceInnerFragment fragment = new TyDeviceInnerFragment();
    Bundle bundle = new Bundle();
    bundle.putString(INTENT_DEVICE_ID, devId);
    bundle.putInt(INTENT_P2P_TYPE, p2pType);
    bundle.putBoolean(INTENT_START_FROM_PUSH, fromPush);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Hides or shows the whole event section under the video.
   */
  private void setTimelineVisible(boolean visible) {
    if (mEventContainerView != null) {
      mEventContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Fits a 16:9 video to the screen size. Portrait at width 1080: the container and video are both
   * 1080 by 607 (1080 / 1.7777778 = 607.5, truncated). Landscape at 2340 by 1080 (ratio 2.17 ≥
   * 1.78): the video is 2340 by 1316 in a 2340 by 1080 container. Landscape at 1920 by 1200 (ratio
   * 1.6): the video is 2133 by 1200. Margins centre the video only where it is smaller than the
   * container.
   */
  private void setVideoSize() {
    int maxWidth = AndroidApplication.getDeviceSize().x;
    int maxHeight = AndroidApplication.getDeviceSize().y;

    float ratio = ((float) maxWidth) / ((float) maxHeight);

    Log.d(TAG, "Set video size, max width: " + maxWidth + ", max height: " + maxHeight + ", ratio: " + ratio);

    // Video is shown in 16:9
    int movieWidth;
    int movieHeight;
    if (isPortrait) {
      // In portrait maxHeight becomes the 16:9 container height, not the screen height, so the
      // container below gets that value.
      maxHeight = (int) (maxWidth / 1.7777778f);
      movieWidth = maxWidth;
      movieHeight = maxHeight;
    } else {
      if (ratio < 1.7777778f) {
        movieHeight = maxHeight;
        movieWidth = (int) (maxHeight * 1.7777778f);
      } else {
        movieHeight = (int) (maxWidth / 1.7777778f);
        movieWidth = maxWidth;
      }
    }

    Log.d(TAG,
        "Set video size, container width: " + maxWidth + ", container height: " + maxHeight
            + ", movie width: " + movieWidth + ", movie height: " + movieHeight);

    ViewGroup.LayoutParams containerParams = mMovieContainerView.getLayoutParams();
    containerParams.width = maxWidth;
    containerParams.height = maxHeight;
    mMovieContainerView.setLayoutParams(containerParams);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
    params.width = movieWidth;
    params.height = movieHeight;
    if (params.width < containerParams.width) {
      params.setMarginStart((containerParams.width - movieWidth) / 2);
    }

    if (params.height < containerParams.height) {
      params.topMargin = (containerParams.height - movieHeight) / 2;
    }

    mVideoView.setLayoutParams(params);
  }

  /**
   * Builds six items in this order: speaker, mic, record, photo, resolution and zoom, and then
   * shows the menu. Each icon is drawn from the current state fields, so creating the menu after
   * onCreate shows the stored clarity. The photo icon stays a local variable because no state
   * change redraws it.
   */
  private void setupLiveMenu() {
    List<CircleMenu.Item> items = new ArrayList<>();

    mSpeakerImg = new ImageView(getContext());
    validateSpeakerIcon(mSpeakerImg, previewMute != 1);
    mSpeakerImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In talkback mode 1 (one-way), the speaker cannot be toggled while talkback is active and
        // a warning is shown instead. In every other case the tap toggles mute.
        int mode = mDevicePrefs.getTalkbackMode(devId);
        if (mode == 1) {
          // One way talkback enabled
          if (isSpeaking) {
            Log.d(TAG, "One-way talkback enabled, don't allow to turn on speaker");
            showToast(AndroidApplication.getStringResource(R.string.menu_speaker_click_warning_talkback));
          } else {
            muteClick();
          }
        } else {
          muteClick();
        }
      }
    });

    items.add(new CircleMenu.Item(mSpeakerImg));

    mMicImg = new ImageView(getContext());
    validateMicIcon(mMicImg, isSpeaking);
    mMicImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without microphone permission the tap starts a request; onRequestPermissionsResult calls
        // speakClick if it is granted.
        if (AndroidFrameworkUtils.isMicrophonePermissionGranted(AppApplication.getAppContext())) {
          speakClick();
        } else {
          AndroidFrameworkUtils.requestMicrophonePermission(TyDeviceInnerFragment.this, REQUEST_MIC_FOR_TALKBACK_CAMERA_CODE);
        }
      }
    });

    items.add(new CircleMenu.Item(mMicImg));

    mVideoImg = new ImageView(getContext());
    mVideoImg.setImageResource(R.drawable.ic_camera_menu_video);
    mVideoImg.setContentDescription("start record video");
    CircleMenu.setItemWord(mVideoImg, R.string.camera_menu_word_record);
    mVideoImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "On record icon clicked, scoped storage enabled? " + AndroidFrameworkUtils.isScopedStorageEnabled() + ", support scoped storage? " + AndroidFrameworkUtils.supportScopedStorage());

        // With scoped storage both enabled and supported, recording needs no storage permission.
        // Otherwise the permission is requested first, and a grant runs recordClick 300 ms later
        // through onRequestPermissionsResult.
        if (AndroidFrameworkUtils.isScopedStorageEnabled() && AndroidFrameworkUtils.supportScopedStorage()) {
          recordClick();
        } else {
          if (!AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext())) {
            Log.d(TAG, "Request storage permission for recording");
            AndroidFrameworkUtils.requestStoragePermission(TyDeviceInnerFragment.this, REQUEST_STORAGE_FOR_CAMERA_RECORDING_CODE);
          } else {
            recordClick();
          }
        }
      }
    });
    items.add(new CircleMenu.Item(mVideoImg));

    ImageView mPhotoImg = new ImageView(getContext());
    mPhotoImg.setImageResource(R.drawable.ic_camera_menu_snapshot);
    mPhotoImg.setContentDescription("capture image");
    CircleMenu.setItemWord(mPhotoImg, R.string.camera_menu_word_photo);
    mPhotoImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "On photo icon clicked, scoped storage enabled? " + AndroidFrameworkUtils.isScopedStorageEnabled() + ", support scoped storage? " + AndroidFrameworkUtils.supportScopedStorage());
        // Same storage decision as recording, with the snapshot request code and snapshotClick.
        if (AndroidFrameworkUtils.isScopedStorageEnabled() && AndroidFrameworkUtils.supportScopedStorage()) {
          snapshotClick();
        } else {
          if (!AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext())) {
            Log.d(TAG, "Request storage permission for snapshot");
            AndroidFrameworkUtils.requestStoragePermission(TyDeviceInnerFragment.this, REQUEST_STORAGE_FOR_SNAPSHOT_CODE);
          } else {
            snapshotClick();
          }
        }
      }
    });
    items.add(new CircleMenu.Item(mPhotoImg));

    mResolutionImg = new ImageView(getContext());
    validateVideoResolutionIcon(mResolutionImg, mVideoClarity);
    mResolutionImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "On video resolution icon clicked");
        setVideoClarity();
      }
    });

    items.add(new CircleMenu.Item(mResolutionImg));

    mZoomImg = new ImageView(getContext());
    validateZoomIcon(mZoomImg, mCurrScaleFactor);
    // The icon is redrawn after every step so it switches to zoom out at level 5.
    mZoomImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        zoomClick();
        validateZoomIcon(mZoomImg, mCurrScaleFactor);
      }
    });

    items.add(new CircleMenu.Item(mZoomImg));

    mCircleMenu.setMenuItems(items);
    mCircleMenu.setVisibility(View.VISIBLE);
  }

  /**
   * Toggles 4 to 2 and any other value to 4. The icon stays disabled until the 2054 message
   * arrives. The new value is the SDK's reply data parsed as an integer, not the requested one,
   * and it is stored per device. Reply data that is not a number is reported as a failure.
   */
  private void setVideoClarity() {
    Log.d(TAG, "Set video clarity");

    if (mResolutionImg != null) {
      mResolutionImg.setEnabled(false);
    }

    int clarity = mVideoClarity == 4 ? 2 : 4;
    mCameraP2P.setVideoClarity(clarity, new OperationDelegateCallBack() {
      @Override
      public void onSuccess(int i, int i1, String data) {
        Log.d(TAG, "Set video clarity success, data: " + data);
        try {
          mVideoClarity = Integer.parseInt(data);
          mDevicePrefs.putVideoResolution(devId, mVideoClarity);
          mHandler.sendMessage(MessageUtil.getMessage(2054, Integer.valueOf(0)));
        } catch (NumberFormatException e) {
          e.printStackTrace();
          mHandler.sendMessage(MessageUtil.getMessage(2054, Integer.valueOf(1)));
        }
      }

      @Override
      public void onFailure(int i, int i1, int error) {
        Log.d(TAG, "Set video clarity failure, errCode: " + error);
        mHandler.sendMessage(MessageUtil.getMessage(2054, Integer.valueOf(1)));
      }
    });
  }

  /**
   * Cycles 1 → 2 → 3 → 4 → 5 → 1. The clamp keeps any value in 1..5; a value already at or above 5
   * resets to 1 on the next tap.
   */
  private void zoomClick() {
    if (mCurrScaleFactor < 5) {
      mCurrScaleFactor = mCurrScaleFactor + 1f;
    } else {
      mCurrScaleFactor = 1;
    }

    mCurrScaleFactor =
        Math.max(1f, Math.min(mCurrScaleFactor, 5f));
    if (mVideoView != null) {
      mVideoView.setExactScaleFactor(mCurrScaleFactor);
    }
  }

  /**
   * The SDK writes the image into the capture directory under its own name. On success that file
   * is renamed to picPath, built from the device name and id, and the final path goes to
   * handleSnapshot.
   */
  private void snapshotClick() {
    picPath = CaptureUtils.getImagePath(AppApplication.getAppContext(), CaptureUtils.generateImgFileName(mDevBean.getName(), mDevBean.getDevId()));
    String picDir = CaptureUtils.getImageDir(AppApplication.getAppContext()).getAbsolutePath() + File.separator;
    Log.d(TAG, "Take snapshot, pic dir: " + picDir);
    mCameraP2P.snapshot(picDir, AppApplication.getAppContext(), new OperationDelegateCallBack() {
      @Override
      public void onSuccess(int i, int i1, String dpStr) {
        File file = FileUtils.renameFile(dpStr, picPath);
        Log.d(TAG, "Take snapshot success: " + dpStr + ", renamed to: " + file.getAbsolutePath());
        mHandler.sendMessage(MessageUtil.getMessage(2017, 0, file.getAbsolutePath()));
      }

      @Override
      public void onFailure(int i, int i1, int errCode) {
        Log.d(TAG, "Take snapshot failed, error: " + errCode);
        mHandler.sendMessage(MessageUtil.getMessage(2017, 1, null));
      }
    });
  }

  /**
   * Toggles recording. A start sets the target mp4 path and lets the SDK write into the video
   * directory. A stop is ignored with no message before MIN_RECORD_TIME seconds. A returned ".jpg"
   * name is changed to ".mp4" and then renamed to videoPath. Both stop outcomes clear isRecording
   * before the message is sent.
   */
  private void recordClick() {
    if (!isRecording) {
      videoPath = CaptureUtils.getVideoPath(AppApplication.getAppContext(), CaptureUtils.generateVideoFileName(mDevBean.getName(), mDevBean.getDevId()), ".mp4");
      String videoDir = CaptureUtils.getVideoDir(AppApplication.getAppContext()).getAbsolutePath() + File.separator;
      Log.d(TAG, "Start recording, video dir: " + videoDir);
      mCameraP2P.startRecordLocalMp4(videoDir, AppApplication.getAppContext(), new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int i, int i1, String dpStr) {
          Log.d(TAG, "Start recording success: " + dpStr);
          isRecording = true;
          mHandler.sendEmptyMessage(2019);
        }

        @Override
        public void onFailure(int i, int i1, int errCode) {
          Log.d(TAG, "Start recording failed, errorCode: " + errCode);
          mHandler.sendEmptyMessage(2018);
        }
      });
    } else {
      if (mRecordTimeSec < MIN_RECORD_TIME) return;
      mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int sessionId, int requestId, String dpStr) {
          isRecording = false;
          if (dpStr.endsWith(".jpg")) {
            dpStr = dpStr.replace(".jpg", ".mp4");
          }

          File file = FileUtils.renameFile(dpStr, videoPath);
          Log.d(TAG, "Stop recording success: " + dpStr + ", rename to: " + file.getAbsolutePath());
          mHandler.sendMessage(MessageUtil.getMessage(2020, 0, file.getAbsolutePath()));
        }

        @Override
        public void onFailure(int i, int i1, int errCode) {
          Log.d(TAG, "Stop recording failed: " + errCode);
          isRecording = false;
          mHandler.sendMessage(MessageUtil.getMessage(2020, 1, null));
        }
      });
    }
  }

  /**
   * Called from onPause only when isPlay is true; both results are only logged.
   */
  private void stopPreview() {
    mCameraP2P.stopPreview(new OperationDelegateCallBack() {
      @Override
      public void onSuccess(int i, int i1, String s) {
        Log.d(TAG, "Stop preview success, data: " + s);
      }

      @Override
      public void onFailure(int i, int i1, int errCode) {
        Log.d(TAG, "Stop preview failed, error code: " + errCode);
      }
    });
  }

  /**
   * Requests the opposite of the current state and then takes previewMute from the SDK's reply
   * data, so the field follows what the device reports. Example: previewMute 1 requests 0; a reply
   * of "0" stores 0, and handleMute shows sound on.
   */
  private void muteClick() {
    int mute = previewMute == 1 ? 0 : 1;

    mCameraP2P.setMute(mute, new OperationDelegateCallBack() {
      @Override
      public void onSuccess(int sessionId, int requestId, String data) {

        previewMute = Integer.valueOf(data);
        mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(0)));
      }

      @Override
      public void onFailure(int i, int i1, int error) {
        mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(1)));
      }
    });
  }

  /**
   * The icon shows zoom in below 5 and zoom out at 5, which matches zoomClick resetting to 1 on
   * the next tap.
   */
  private void validateZoomIcon(ImageView view, float scaleFactor) {
    if (view != null) {
      if (scaleFactor < 5) {
        view.setImageResource(R.drawable.ic_camera_menu_zoom);
        view.setContentDescription("zoom in");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_zoom_in);
      } else {
        view.setImageResource(R.drawable.ic_camera_menu_zoom_out);
        view.setContentDescription("zoom out");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_zoom_out);
      }
    }
  }

  /**
   * 4 gives HD and every other clarity gives SD, so an unexpected stored value is shown as SD.
   */
  private void validateVideoResolutionIcon(ImageView view, int resolution) {
    if (view != null) {
      if (resolution == 4) {
        view.setImageResource(R.drawable.ic_hd);
        view.setContentDescription("video resolution hd");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_hd);
      } else {
        view.setImageResource(R.drawable.ic_sd);
        view.setContentDescription("video resolution sd");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_sd);
      }
    }
  }

  private void validateVideoRecordingIcon(ImageView view, boolean recording) {
    if (view != null) {
      if (recording) {
        view.setImageResource(R.drawable.ic_camera_menu_stop_red);
        view.setContentDescription("stop record video");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_stop);
      } else {
        view.setImageResource(R.drawable.ic_camera_menu_video);
        view.setContentDescription("start record video");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_record);
      }
    }
  }

  /**
   * The flag means sound on, so callers pass previewMute != 1 or previewMute == 0.
   */
  private void validateSpeakerIcon(ImageView view, boolean unmute) {
    if (view != null) {
      if (unmute) {
        view.setImageResource(R.drawable.ic_camera_menu_unmute);
        view.setContentDescription("unmute sound");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_sound_on);
      } else {
        view.setImageResource(R.drawable.ic_camera_menu_mute);
        view.setContentDescription("mute sound");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_sound_off);
      }
    }
  }

  private void validateMicIcon(ImageView view, boolean enable) {
    if (view != null) {
      if (enable) {
        view.setImageResource(R.drawable.ic_camera_menu_mic);
        view.setContentDescription("enable talkback");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_talk_on);
      } else {
        view.setImageResource(R.drawable.ic_camera_menu_mic_off);
        view.setContentDescription("disable talkback");
        CircleMenu.setItemWord(view, R.string.camera_menu_word_talk_off);
      }
    }
  }

  /**
   * Toggles talkback based on isSpeaking, which changes only in the callbacks. A failed stop still
   * clears the flag, so the UI treats talkback as off. Results reach handleStartTalk or
   * handleStopTalk via messages 2022 and 2023.
   */
  private void speakClick() {
    if (isSpeaking) {
      mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
          isSpeaking = false;
          mHandler.sendMessage(MessageUtil.getMessage(2023, Integer.valueOf(0)));
        }

        @Override
        public void onFailure(int i, int i1, int error) {
          isSpeaking = false;
          mHandler.sendMessage(MessageUtil.getMessage(2023, Integer.valueOf(1)));
        }
      });
    } else {
      mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
          isSpeaking = true;
          mHandler.sendMessage(MessageUtil.getMessage(2022, Integer.valueOf(0)));
        }

        @Override
        public void onFailure(int i, int i1, int error) {
          isSpeaking = false;
          mHandler.sendMessage(MessageUtil.getMessage(2022, Integer.valueOf(1)));
        }
      });
    }
  }

  /**
   * Copies the image into the gallery through AndroidFrameworkUtils, and asks the media scanner to
   * scan the returned URI when the fragment is attached. The query that follows only logs
   * media-store rows with the same display name, with a case-insensitive match flag; it changes
   * nothing. The cursor is closed in finally, even if a column lookup throws.
   */
  private void saveImageToGallery(File imageFile) {
    Log.d(TAG, "Save image to media store, path: " + imageFile.getAbsolutePath() + ", name: " + imageFile.getName());
    ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
    Uri collection = AndroidFrameworkUtils.getImageContentUri();
    String imageName = imageFile.getName();
    Uri newImageUri = AndroidFrameworkUtils.saveImageToGallery(imageFile);
    if (newImageUri != null && getActivity() != null) {
      getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri));
    }

    // Used to check whether image file has been added to media store or not
    String[] projection = new String[] {
        MediaColumns._ID,
        MediaColumns.DISPLAY_NAME,
        MediaColumns.DATA
    };

    String selection = MediaColumns.DISPLAY_NAME + " = ?";

    String[] selectionArgs = new String[] {
        imageName
    };

    String sortOrder = MediaColumns.DISPLAY_NAME + " ASC";

    Cursor cursor = null;
    try {
      cursor = resolver.query(
          collection,
          projection,
          selection,
          selectionArgs,
          sortOrder
      );
      if (cursor != null) {
        Log.d(TAG, "Query image cursor count: " + cursor.getCount());
        int nameColumn = cursor.getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME);
        int dataColumn = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
        while (cursor.moveToNext()) {
          String name = cursor.getString(nameColumn);
          String path = cursor.getString(dataColumn);

          Log.d(TAG, "Found image in media store, " + String.format("name: %s, data: %s, isMatched: %s", name, path, name != null && name.equalsIgnoreCase(imageName)));
        }
      } else {
        Log.d(TAG, "Not found image in media store");
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Same flow as saveImageToGallery, against the video collection with the video file's name; the
   * query is used only for logging.
   */
  private void saveVideoToGallery(File videoFile) {
    Log.d(TAG, "Save video to media store, path: " + videoFile.getAbsolutePath() + ", name: " + videoFile.getName());
    ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
    Uri collection = AndroidFrameworkUtils.getVideoContentUri();
    String videoName = videoFile.getName();
    AndroidApplication.getStringResource(R.string.brand_name);
    Uri newVideoUri = AndroidFrameworkUtils.saveVideoToGallery(videoFile);
    if (newVideoUri != null && getActivity() != null) {
      getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newVideoUri));
    }

    // Used to check whether video file has been added to media store or not
    String[] projection = new String[] {
        MediaColumns._ID,
        MediaColumns.TITLE,
        MediaColumns.DISPLAY_NAME,
        MediaColumns.DATA
    };

    String selection = MediaColumns.DISPLAY_NAME + " = ?";

    String[] selectionArgs = new String[] {
        videoName
    };

    String sortOrder = MediaColumns.DISPLAY_NAME + " ASC";

    Cursor cursor = null;
    try {
      cursor = resolver.query(
          collection,
          projection,
          selection,
          selectionArgs,
          sortOrder
      );
      if (cursor != null) {
        Log.d(TAG, "Query video cursor count: " + cursor.getCount());
        int nameColumn = cursor.getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME);
        int dataColumn = cursor.getColumnIndexOrThrow(MediaColumns.DATA);

        while (cursor.moveToNext()) {
          String name = cursor.getString(nameColumn);
          String path = cursor.getString(dataColumn);

          Log.d(TAG, "Found video in media store, " + String.format("name: %s, data: %s, isMatched: %s", name, path, name != null && name.equalsIgnoreCase(videoName)));
        }
      } else {
        Log.d(TAG, "Not found video in media store");
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Inflates the layout and resets TrackUtils' stream session state each time the view is created.
   */
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup parent,
      @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_ty_device_inner, parent, false);
    TrackUtils.clearStreamSessionState();
    return rootView;
  }

  /**
   * The presenter is started before any view setup so its callbacks have a view. Full-sensor
   * rotation is allowed here and reset to portrait in onDestroyView. initView needs the adapter
   * created in onCreate, and initData needs the bound mVideoView.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mPresenter.start(this);
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

    initView();
    initData();
    initEventList();
  }

  /**
   * Sizes the video for the current isPortrait value, builds the menu, and attaches the adapter
   * from onCreate with this fragment as all of its listeners. No subscription footer is shown.
   */
  private void initView() {
    setVideoSize();
    setupLiveMenu();

    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mTimelineRecyclerView.setLayoutManager(layoutManager);
    mTimelineRecyclerView.setAdapter(mTimelineAdapter);
    mTimelineAdapter.setListener(this);
    mTimelineAdapter.setScrollListener(this);
    mTimelineAdapter.setSelectListener(this);

    mTimelineAdapter.setHasSubscriptionFooter(false);
  }

  /**
   * Arguments must be present (newInstance sets them). The device bean, preferences and stored
   * clarity (default 4) are loaded before any view exists. The sort thread is started before
   * prepareHandler, which needs its looper.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);
    Logger.d(getClass().getSimpleName() + " onCreate");
    getActivity().invalidateOptionsMenu();

    devId = getArguments().getString(INTENT_DEVICE_ID);
    mStartFromPush = getArguments().getBoolean(INTENT_START_FROM_PUSH, false);
    mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
    mDevicePrefs = new DevicePreferences();
    mVideoClarity = mDevicePrefs.getVideoResolution(devId, 4);
    mHandlerThread = new TyDeviceInnerHandlerThread(this);
    mHandlerThread.start();
    mHandlerThread.prepareHandler();
    mPresenter = new TyDeviceInnerPresenter(devId);

    mTimelineAdapter = new DeviceEventAdapter(getActivity(), Glide.with(this));
    mTimelineAdapter.setMode(Attributes.Mode.Single);
  }

  @Override
  public void onStart() {
    super.onStart();
    Logger.d(getClass().getSimpleName() + " onStart");
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Logger.d(getClass().getSimpleName() + " onConfigurationChanged");
    handleConfigurationChanged(newConfig.orientation);
  }

  /**
   * Registers the echo listener and reattaches the SDK to the created video view. If the SDK
   * reports it is still connecting, preview is started directly; otherwise a full connect runs,
   * which leads to preview through message 2033.
   */
  @Override
  public void onResume() {
    super.onResume();
    Logger.d(getClass().getSimpleName() + " onResume");
    CurrentScreenTracker.getInstance().setCurrentScreenName(TyDeviceInnerFragment.class);
    CurrentScreenTracker.getInstance().setBackToCameraList(false);
    CurrentScreenTracker.getInstance().addData(devId);
    mVideoView.onResume();
    if (mCameraP2P != null) {
      mCameraP2P.registorOnP2PCameraListener(mP2pCameraListener);
      mCameraP2P.generateCameraView(mVideoView.createdView());
      if (mCameraP2P.isConnecting()) {
        preview();
      }

      if (!mCameraP2P.isConnecting()) {
        connect();
      }
    }
  }

  /**
   * Removes a pending 2034 message so no reconnect fires while paused. It stops talkback without
   * waiting for a result and stops the preview only if it was playing. Then it drops the listener
   * and disconnects; onResume reconnects.
   */
  @Override
  public void onPause() {
    super.onPause();
    Logger.d(getClass().getSimpleName() + " onPause");
    CurrentScreenTracker.getInstance().releaseScreen();
    mVideoView.onPause();
    mHandler.removeMessages(2034);
    if (isSpeaking) {
      mCameraP2P.stopAudioTalk(null);
    }

    if (isPlay) {
      stopPreview();
      isPlay = false;
    }

    if (mCameraP2P != null) {
      mCameraP2P.removeOnP2PCameraListener();
      disconnect();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    Logger.d(getClass().getSimpleName() + " onStop: Unbind service & stop task");
  }

  /**
   * Releases the P2P object and presenter, discards pending sorts before quitting the thread,
   * stops the recording timer, and clears every message and runnable on the main handler so no
   * callback result touches the fragment afterwards.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.d(getClass().getSimpleName() + " onDestroy");
    if (mCameraP2P != null) {
      mCameraP2P.destroyP2P();
    }

    mPresenter.onDestroy();

    if (mHandlerThread != null) {
      mHandlerThread.reset();
      mHandlerThread.quit();
      try {
        mHandlerThread.interrupt();
      } catch (Exception ignored) {
      }
    }

    stopRecordingTimer();
    mHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Detaches the adapter's listeners and the adapter itself before the view goes, then returns the
   * activity to portrait and stops the presenter.
   */
  @Override
  public void onDestroyView() {
    if (mTimelineAdapter != null) {
      mTimelineAdapter.setListener(null);
      mTimelineAdapter.setSelectListener(null);
      mTimelineAdapter.setScrollListener(null);
    }

    if (mTimelineRecyclerView != null) {
      mTimelineRecyclerView.setAdapter(null);
    }

    super.onDestroyView();
    Logger.d(getClass().getSimpleName() + " onDestroyView");
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    mPresenter.stop();
    TrackUtils.checkLiveSessionFailEvent();
  }

  @OnClick(R.id.btn_edit_motion_setting)
  public void onEditMotionSettingClick() {
    mPresenter.showDeviceSetting(devId, true);
  }

  /**
   * Adapter selection callbacks keep mSelectedItems in step with the checked rows and show the
   * delete bar as soon as one row is selected.
   */
  @Override
  public void onItemSelected(TimelineEvent event) {
    mSelectedItems.add(event);
    showEventActionBar(true);
  }

  @Override
  public void onClickEvent(TimelineEvent event) {
  }

  @Override
  public void onShareClicked(String url, String description) {
  }

  /**
   * The bar is hidden only when the last selected event is removed.
   */
  @Override
  public void onItemDeselected(TimelineEvent event) {
    mSelectedItems.remove(event);
    if (mSelectedItems.size() == 0) {
      showEventActionBar(false);
    }
  }

  @Override
  public void onClickSubscriptionUpgrade() {
  }

  @Override
  public void onTodayFilterClicked() {
  }

  /**
   * Scrolling to the end of the list asks the presenter for the next page, which comes back
   * through updateMessageList.
   */
  @Override
  public void onReachBottom() {
    mPresenter.loadMore();
  }

  /**
   * Opens playback at the event's creation time; the options menu passes null for the same call.
   */
  @Override
  public void onClickPlayButton(TimelineEvent event) {
    Calendar timelineTime = event.getCreatedDate();
    mPresenter.showPlayback(mDevBean, timelineTime);
  }

  /**
   * Presenter callback after getVideoClarity: it stores the value per device and redraws the icon,
   * without touching the stream.
   */
  @Override
  public void updateVideoClarity(int videoClarity) {
    mVideoClarity = videoClarity;
    mDevicePrefs.putVideoResolution(devId, mVideoClarity);
    validateVideoResolutionIcon(mResolutionImg, mVideoClarity);
  }

  @Override
  public void onClickBackToTop() {
  }

  /**
   * Bringing the spinner to the front keeps it above the video surface in the container.
   */
  @Override
  public void showLoading(boolean isLoading) {
    if (mImgStreamLoading != null) {
      if (isLoading) {
        mImgStreamLoading.setVisibility(View.VISIBLE);
        mImgStreamLoading.bringToFront();
      } else {
        mImgStreamLoading.setVisibility(View.GONE);
      }
    }
  }

  /**
   * A null item makes the dialog delete the whole current selection.
   */
  @OnClick(R.id.btn_delete_event)
  public void onClickDeleteEvent() {
    showDeleteEventConfirmDialog(null);
  }

  /**
   * Clears both the fragment's list and the adapter's checked state so they stay in step.
   */
  @OnClick(R.id.btn_cancel_delete_event)
  public void onClickCancelDeleteEvent() {
    mSelectedItems.clear();
    mTimelineAdapter.clearAllSelectedItem();
    showEventActionBar(false);
  }

  /**
   * While the bar is shown, the bottom menu of MainActivity is hidden and comes back when the bar
   * hides; other host activities only toggle the bar.
   */
  void showEventActionBar(boolean isShown) {
    containerEventActionBar.setVisibility(isShown ? View.VISIBLE : View.GONE);

    if (getActivity() != null && getActivity() instanceof MainActivity) {
      if (isShown) {
        ((MainActivity) getActivity()).hideBottomMenu();
      } else {
        ((MainActivity) getActivity()).showBottomMenu();
      }
    }
  }

  /**
   * Events checked in the timeline; the list itself is passed to presenter.deleteEvent and cleared
   * by cancel, removeCachedEventList or a dialog cancel.
   */
  List<TimelineEvent> mSelectedItems = new ArrayList<>();

  /**
   * A null item deletes the current selection. A non-null item replaces the selection with just
   * that item. Cancel clears the selection only when no item was given.
   */
  private void showDeleteEventConfirmDialog(TimelineEvent item) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

    String removeMsg = AndroidApplication.getStringResource(R.string.remove_event_msg);

    alertDialog.setTitle(R.string.remove_event_title)
        .setMessage(removeMsg)
        .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (item == null) {
              mSelectedItems.clear();
            }
            dialog.dismiss();
          }
        })
        .setPositiveButton(R.string.delete_label, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            showLoading(true);
            // A single-item delete discards any earlier multi-selection and deletes only this
            // event.
            if (item != null) {
              mSelectedItems.clear();
              mSelectedItems.add(item);
            }
            mPresenter.deleteEvent(mSelectedItems);
          }
        })
        .setCancelable(false);
    AlertDialog alert = alertDialog.create();
    alert.show();
  }

  @Override
  public void onDeleteEventClicked(TimelineEvent item) {
    showDeleteEventConfirmDialog(item);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.ty_device_inner_menu, menu);
  }

  /**
   * Playback opens without a start time; settings open with false, unlike the motion-setting
   * button, which passes true. Help is consumed with no action and is hidden in
   * onPrepareOptionsMenu.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_playback:
        mPresenter.showPlayback(mDevBean, null);
        return true;

      case R.id.menu_setting:
        mPresenter.showDeviceSetting(devId, false);
        return true;

      case R.id.menu_help:
        return true;

      default:
        return false;
    }
  }

  private void showNotSupportToast() {
    showToast("device is not support!");
  }

  /**
   * Offers to open the app settings after a permanent microphone denial; the dialog cannot be
   * cancelled by touch outside. Any exception from show() is swallowed.
   */
  private void showMicrophonePermissionExplanation() {
    CustomConfirmDialogFragment customConfirmDialogFragment =
        CustomConfirmDialogFragment.newInstance(null,
            AndroidApplication.getStringResource(R.string.microphone_permission_required_msg),
            AndroidApplication.getStringResource(R.string.setting_label),
            AndroidApplication.getStringResource(R.string.cancel_label), null);

    customConfirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
      @Override
      public void onConfirmClick() {
        AndroidFrameworkUtils.openAppSetting(TyDeviceInnerFragment.this);
      }

      @Override
      public void onCancelClick() {
        Log.d(TAG, "On user cancel microphone explanation permission dialog");
      }
    });
    customConfirmDialogFragment.setCancelable(false);

    if (customConfirmDialogFragment.getDialog() != null && customConfirmDialogFragment.getDialog().isShowing()) return;

    try {
      customConfirmDialogFragment.show(getFragmentManager(), "microphone_permission_explanation_dialog");
    } catch (Exception e) {
      // ignored
    }
  }

  /**
   * Same dialog as the microphone one, with the storage message and its own tag.
   */
  private void showStoragePermissionExplanation() {
    CustomConfirmDialogFragment customConfirmDialogFragment =
        CustomConfirmDialogFragment.newInstance(null,
            AndroidApplication.getStringResource(R.string.storage_permission_required_for_recording_msg),
            AndroidApplication.getStringResource(R.string.setting_label),
            AndroidApplication.getStringResource(R.string.cancel_label), null);

    customConfirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
      @Override
      public void onConfirmClick() {
        AndroidFrameworkUtils.openAppSetting(TyDeviceInnerFragment.this);
      }

      @Override
      public void onCancelClick() {
        Log.d(TAG, "On user cancel storage explanation permission dialog");
      }
    });
    customConfirmDialogFragment.setCancelable(false);

    if (customConfirmDialogFragment.getDialog() != null && customConfirmDialogFragment.getDialog().isShowing()) return;
    try {
      customConfirmDialogFragment.show(getFragmentManager(), "storage_permission_explanation_dialog");
    } catch (Exception e) {
      // ignored
    }
  }

  /**
   * A granted microphone result starts talkback straight away, while a storage grant reruns
   * recording or the snapshot after 300 ms. A denial shows the explanation dialog only when the
   * system will no longer show the request. An empty grantResults array counts as a denial.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    if (requestCode == REQUEST_MIC_FOR_TALKBACK_CAMERA_CODE) {
      Log.d(TAG, "onRequestPermissionsResult: REQUEST_MIC_FOR_TALKBACK_CAMERA_CODE");
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        speakClick();
      } else {
        // Permission denied
        Log.d(TAG, "User denied microphone permission for camera talkback");
        if (!AndroidFrameworkUtils.canShowMicrophonePermissionRequest(this)) {
          Log.d(TAG, "User has denied Microphone with Don't Ask Again option, need to show explanation dialog");
          showMicrophonePermissionExplanation();
        }
      }
    } else if (requestCode == REQUEST_STORAGE_FOR_CAMERA_RECORDING_CODE) {
      Log.d(TAG, "onRequestPermissionsResult: REQUEST_STORAGE_FOR_CAMERA_RECORDING_CODE");

      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            recordClick();
          }
        }, 300);
      } else {
        // Permission denied
        Log.d(TAG, "User denied storage permission for camera recording");
        if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
          Log.d(TAG, "User has denied Storage with Don't Ask Again option, need to show explanation dialog");
          showStoragePermissionExplanation();
        }
      }
    } else if (requestCode == REQUEST_STORAGE_FOR_SNAPSHOT_CODE) {
      Log.d(TAG, "onRequestPermissionsResult: REQUEST_STORAGE_FOR_SNAPSHOT_CODE");

      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            snapshotClick();
          }
        }, 300);
      } else {
        // Permission denied
        Log.d(TAG, "User denied storage permission for snapshot");
        if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
          Log.d(TAG, "User has denied Storage with Don't Ask Again option, need to show explanation dialog");
          showStoragePermissionExplanation();
        }
      }
    }
  }

  /**
   * Help is always hidden. Playback is visible only when the boolean flag in the app settings
   * preferences is true, and it is hidden by default.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem helpMenu = menu.findItem(R.id.menu_help);
    if (helpMenu != null) {
      helpMenu.setVisible(false);
    }

    SharedPreferences pref = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
    boolean enableCameraPlayback = pref.getBoolean("boolean_debug_enabled", false);
    MenuItem playbackMenu = menu.findItem(R.id.menu_playback);
    if (playbackMenu != null) {
      playbackMenu.setVisible(enableCameraPlayback);
    }
  }

  /**
   * Presenter callback that drops the selection and hides the bar, for example after a delete.
   */
  @Override
  public void removeCachedEventList() {
    mSelectedItems.clear();
    showEventActionBar(false);
  }

  /**
   * Copies the list so the background sort never reorders the presenter's own list; null becomes
   * an empty list, which shows the empty state. Nothing is sorted if the thread field is null.
   */
  @Override
  public void updateMessageList(List<TimelineEvent> eventList) {
    List<TimelineEvent> list = eventList != null ? new ArrayList<>(eventList) : new ArrayList<TimelineEvent>();

    if (mHandlerThread != null) {
      mHandlerThread.doSortEventList(list);
    }
  }

  /**
   * Runs on the background thread, sorting newest first in place, then posts to the main thread to
   * hand the list to the adapter and toggle the empty view.
   */
  private void sortEventList(List<TimelineEvent> eventList) {
    Collections.sort(eventList, mComparator);

    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mTimelineAdapter != null) {
          mTimelineAdapter.setItems(eventList);
        }

        showEventListEmpty(eventList == null || eventList.size() == 0);
      }
    });
  }

  /**
   * An empty list shows the no-events text together with the motion-setting button; otherwise both
   * are hidden.
   */
  private void showEventListEmpty(boolean isEmpty) {
    if (mNoEventTv != null) {
      mNoEventTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    if (mEditMotionSettingButton != null) {
      mEditMotionSettingButton.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Only shows the presenter's message; the current list and empty state are left as they are.
   */
  @Override
  public void onLoadMessageListFailed(String msg) {
    showToast(msg);
  }
}
