/*
 * Shows a live camera stream for one device and gives the user a circular menu for speaker,
 * talkback, local MP4 recording, snapshots and HD/SD switching. onCreate builds the preferences,
 * the worker thread and the presenter. onViewCreated starts the presenter, sizes the video and
 * creates the P2P camera object. onResume connects or previews, and onPause stops preview and
 * disconnects. SDK calls answer on their own callbacks: these set state fields such as isPlay,
 * isSpeaking, isRecording and previewMute, then post numbered messages to a main-looper Handler,
 * which sends each code to a handle method that updates the views. A failed connect or preview
 * retries five seconds later, and permission results re-enter the same click paths.
 */
package com.tuya.smart.android.demo.live;

import android.content.ContentResolver;
import android.content.Context;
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
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.persistances.DevicePreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;
import com.galtaza.demo2.views.customs.menu.CircleMenu;
import com.orhanobut.logger.Logger;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.demo.base.utils.MessageUtil;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the view the presenter drives (showLoading, updateVideoClarity) and also implements the
 * P2P listener interface. Its frame, audio and session methods are empty here; the listener
 * actually registered with the camera is mP2pCameraListener.
 */
public class TyMultiViewFragment extends ButterKnifeFragment implements TyMultiView,
                                                                        OnP2PCameraListener {

  /**
   * Argument keys written by newInstance. onCreate reads back the device id and the push flag,
   * while p2pType is fetched from the camera SDK in initData.
   */
  public static final String         INTENT_DEVICE_ID          = "intent_device_id";
  public static final String         INTENT_START_FROM_PUSH    = "intent_start_from_push";
  public static final String         INTENT_P2P_TYPE           = "intent_p2p_type";
  /**
   * Request codes passed to the permission requests in setupLiveMenu; onRequestPermissionsResult
   * switches on them to re-run the click that needed the permission.
   */
  private static final int           REQUEST_MIC_FOR_TALKBACK_CAMERA_CODE        = 11;
  private static final int           REQUEST_MIC_FOR_TALKBACK_DOORBELL_CODE      = 12;
  private static final int           REQUEST_MIC_FOR_TALKBACK_DOORBELL_BACKGROUND_CODE = 13;
  private static final int           REQUEST_STORAGE_FOR_SNAPSHOT_CODE           = 14;
  private static final int           REQUEST_STORAGE_FOR_CAMERA_RECORDING_CODE   = 15;
  private static final int           REQUEST_STORAGE_FOR_DOORBELL_RECORDING_CODE = 16;
  private static final int           REQUEST_STORAGE_FOR_SHARING_EVENT           = 17;

  private static final String        TAG                       = "MultiViewFragment";

  /**
   * mVideoView holds the SDK render surface, and mMovieContainerView is the box around it that
   * setVideoSize resizes.
   */
  @BindView(R.id.camera_video_view)
  TuyaCameraView                         mVideoView;
  @BindView(R.id.camera_video_view_Rl)
  RelativeLayout                         mMovieContainerView;
  @BindView(R.id.img_stream_loading)
  ProgressBar                            mImgStreamLoading;
  @BindView(R.id.layout_recording)
  View                               mRecordingLayout;
  @BindView(R.id.img_recording_indicator)
  ImageView                          mRecordingIndicatorImg;
  @BindView(R.id.text_recording_timer)
  TextView                           mRecordingTimerText;
  @BindView(R.id.circle_menu_live_streaming)
  CircleMenu                         mCircleMenu;

  /**
   * Key for every SDK call and for the per-device preferences; set once in onCreate from the
   * arguments.
   */
  private String devId;
  private DeviceBean mDevBean;
  /**
   * Target paths chosen before the SDK writes a file; on success the SDK's output file is renamed
   * to these names.
   */
  private String                    picPath, videoPath;
  private TyMultiViewPresenter mPresenter;
  private DevicePreferences         mDevicePrefs;
  /**
   * Started and given its handler in onCreate; its queue is cleared and the thread quit in
   * onDestroy.
   */
  private TyMultiViewHandlerThread mHandlerThread;
  /**
   * Menu icons created in setupLiveMenu; they are null before that, which is why the validate*
   * helpers check for null.
   */
  private ImageView                 mSpeakerImg;
  private ImageView                 mMicImg;
  private ImageView                 mVideoImg;
  private ImageView                 mResolutionImg;

  /**
   * Stays null when the SDK offers no camera service or cannot create one for devId; onResume,
   * onPause and onDestroy check for null before using it.
   */
  private ITuyaSmartCameraP2P mCameraP2P;

  /**
   * isSpeaking becomes true only when startAudioTalk succeeds, isRecording only when
   * startRecordLocalMp4 succeeds, and isPlay only when startPreview succeeds.
   */
  private boolean                   isSpeaking              = false ;
  private boolean                   isRecording             = false ;
  private boolean                   isPlay                  = false ;
  /**
   * When true, the first successful preview starts talkback by itself; preview() then clears the
   * flag so later reconnects do not repeat it.
   */
  private boolean                   mStartFromPush;

  /**
   * Uses the same 1 = muted, 0 = sound-on encoding as muteClick. previewMuteOld holds the value
   * from before talkback so handleStopTalk can restore it.
   */
  private int                       previewMute = 1;
  private int                       previewMuteOld = 1;
  /**
   * Default clarity is 4; onCreate replaces it with the stored per-device value, and 4 is also the
   * fallback when nothing is stored.
   */
  private int                       mVideoClarity = 4;
  private int                       p2pType = -1;
  /**
   * Seconds recorded so far, written only by the 2047 message on the main looper; recordClick
   * reads it to enforce MIN_RECORD_TIME.
   */
  private int                       mRecordTimeSec;

  /**
   * Registered in onResume and removed in onPause. It forwards the speaker echo PCM back to the
   * camera as talkback audio.
   */
  private AbsP2pCameraListener mP2pCameraListener = new AbsP2pCameraListener() {
    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
      if (mCameraP2P != null) {
        // Copies capacity bytes, so the buffer must arrive with position zero and be full;
        // otherwise get throws BufferUnderflowException.
        int length = pcm.capacity();
        L.d(TAG, "receiveSpeakerEchoData pcmlength " + length + " sampleRate " + sampleRate);
        byte[] talkbackData = new byte[length];
        pcm.get(talkbackData, 0, length);
        mCameraP2P.sendAudioTalkData(talkbackData, length);
      }
    }

    // Runs the default handling first, then only logs the session status values.
    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {
      super.onSessionStatusChanged(o, i, i1);
      L.d(TAG, "onSessionStatusChanged object: " + o + ", i: " + i + ", i1: " + i1);
    }
  };

  /**
   * Read by setVideoSize to pick the portrait or landscape layout; handleConfigurationChanged
   * keeps it in step with the orientation.
   */
  private boolean isPortrait = true;

  /**
   * Sets two things: recordClick ignores a stop request before this many seconds, and
   * updateRecordingTime removes the gray tint once it is reached.
   */
  private int MIN_RECORD_TIME = 3; // SECOND

  /**
   * Replaced by a new Timer on each recording start, because a cancelled Timer cannot schedule
   * tasks again.
   */
  private Timer mVideoRecordingTimer = null;

  /**
   * Factory that packs the arguments. onCreate calls getArguments() without a null check, so the
   * fragment must be created through this method.
   */
  public static TyMultiViewFragment newInstance(String devId, int p2pType, boolean startFromPush) {
    TyMultiViewFragment fragment = new TyMultiViewFragment();
    Bundle args = new Bundle();
    args.putString(INTENT_DEVICE_ID, devId);
    args.putInt(INTENT_P2P_TYPE, p2pType);
    args.putBoolean(INTENT_START_FROM_PUSH, startFromPush);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ty_multi_view, container, false);
    // Resets the stream-session tracking every time the view is created, so earlier stream state
    // does not carry into this session.
    TrackUtils.clearStreamSessionState();
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // mPresenter is created in onCreate, which the fragment lifecycle runs before onViewCreated.
    mPresenter.start(this);
    // Lets the activity rotate freely while the stream is shown; onDestroyView locks it back to
    // portrait.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    // initView sizes the video view before initData asks it to create its render view.
    initView();
    initData();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    Logger.d(this.getClass()
                 .getSimpleName() + " onConfigurationChanged");
    handleConfigurationChanged(newConfig.orientation);
  }

  /**
   * resetVideoSize clears the old margins first, because setVideoSize only writes a margin when
   * the video is smaller than its container, so a margin from the previous orientation would
   * otherwise stay. Any orientation other than portrait or landscape only clears the margins.
   */
  private void handleConfigurationChanged(int orientation) {
    resetVideoSize();
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      isPortrait = true;
      setFullscreen(false);
      mPresenter.showFullScreen(false);
      setVideoSize();
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      isPortrait = false;
      setFullscreen(true);
      mPresenter.showFullScreen(true);
      setVideoSize();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Makes the fragment take part in the options menu, so onCreateOptionsMenu and
    // onPrepareOptionsMenu are called.
    setHasOptionsMenu(true);

    Logger.d(this.getClass()
                 .getSimpleName() + " onCreate");

    getActivity().invalidateOptionsMenu();

    // Requires arguments set by newInstance; a fragment built any other way fails here.
    devId = getArguments().getString(INTENT_DEVICE_ID);
    mStartFromPush = getArguments().getBoolean(INTENT_START_FROM_PUSH, false);
    // mDevBean can be null for an unknown id; recordClick and snapshotClick read its name and id,
    // so they need a known device.
    mDevBean = TuyaHomeSdk.getDataInstance()
                              .getDeviceBean(devId);

    // Init prefs
    mDevicePrefs = new DevicePreferences();
    mVideoClarity = mDevicePrefs.getVideoResolution(devId, 4);

    // Init handler thread
    mHandlerThread = new TyMultiViewHandlerThread(this);
    // start() must come before prepareHandler, because HandlerThread.getLooper returns null until
    // the thread is running.
    mHandlerThread.start();
    mHandlerThread.prepareHandler();

    // Init presenter
    mPresenter = new TyMultiViewPresenter(devId);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.ty_multi_view_menu, menu);
  }

  @Override
  public void onDestroy() {
    // Teardown order: release the P2P camera, stop the presenter, clear and quit the worker
    // thread, stop the recording timer, then drop every pending main-looper message so no queued
    // handler touches views after destroy.
    super.onDestroy();

    Logger.d(this.getClass().getSimpleName() + " onDestroy");

    if (mCameraP2P != null) {
      mCameraP2P.destroyP2P();
    }

    mPresenter.onDestroy();

    if (mHandlerThread != null) {
      // Clears queued work before quit, so nothing runs on the worker thread while it shuts down.
      mHandlerThread.reset();
      mHandlerThread.quit();

      try {
        // Any exception thrown while interrupting the thread is ignored, so teardown always goes
        // on to stop the timer and clear the handler.
        mHandlerThread.interrupt();
      } catch (Exception ignored) {
      }
    }

    stopRecordingTimer();
    // Passing null removes every callback and message, including delayed 2034 retries and 2047
    // timer ticks.
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    Logger.d(this.getClass().getSimpleName() + " onDestroyView");

    // Undoes the full-sensor orientation set in onViewCreated.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    mPresenter.stop();
    // Lets the tracking code record a failure if the live session never reached a successful
    // state.
    TrackUtils.checkLiveSessionFailEvent();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Setting and playback go to the presenter; help is consumed with no action, and any other id
    // returns false so the activity can handle it.
    int id = item.getItemId();
    switch (id) {
      case R.id.menu_setting:
        mPresenter.showDeviceSetting(devId);
        break;
      case R.id.menu_playback:
        // Opens playback for this device with no second argument.
        mPresenter.showPlayback(mDevBean, null);
        break;
      case R.id.menu_help:
        break;
      default:
        return false;
    }
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();

    Logger.d(this.getClass().getSimpleName() + " onPause");

    // Releases the screen that onResume registered with the tracker.
    CurrentScreenTracker.getInstance().releaseScreen();

    mVideoView.onPause();
    // Cancels a pending reconnect (2034), so the five-second retry cannot reconnect while the
    // fragment is paused.
    mHandler.removeMessages(2034);

    // Stops talkback with no callback, so isSpeaking stays true. When preview later succeeds, it
    // sees that flag and restarts talkback.
    if (isSpeaking) {
      mCameraP2P.stopAudioTalk(null);
    }

    // isPlay is cleared here because stopPreview's callbacks only log.
    if (isPlay) {
      stopPreview();
      isPlay = false;
    }

    // Removes the listener before disconnecting; onResume registers it again.
    if (mCameraP2P != null) {
      mCameraP2P.removeOnP2PCameraListener();
      disconnect();
    }
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // Not support help menu
    MenuItem helpMenuItem = menu.findItem(R.id.menu_help);
    if (helpMenuItem != null) {
      helpMenuItem.setVisible(false);
    }

    // Shows the playback item only when the debug flag in this preferences file is true; a missing
    // flag counts as false.
    SharedPreferences pref = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
    boolean isDebugMode = pref.getBoolean("boolean_debug_enabled", false);

    MenuItem playbackMenuItem = menu.findItem(R.id.menu_playback);
    if (playbackMenuItem != null) {
      playbackMenuItem.setVisible(isDebugMode);
    }
  }

  /**
   * Empty override of the listener interface; no frame data is consumed through the fragment
   * itself.
   */
  @Override
  public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, int i3, int i4, long l, long l1, long l2, Object o) {
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // On grant, each case re-runs the action that asked for the permission. An empty grantResults,
    // as when the request is cancelled, counts as a denial. After a denial, the explanation dialog
    // appears only when the system will no longer show its own prompt.
    switch (requestCode) {
      case REQUEST_MIC_FOR_TALKBACK_CAMERA_CODE: {
        Log.d(TAG, "onRequestPermissionsResult: REQUEST_MIC_FOR_TALKBACK_CAMERA_CODE");
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          speakClick();
        } else {
          Log.d(TAG, "User denied microphone permission for camera talkback");
          if (!AndroidFrameworkUtils.canShowMicrophonePermissionRequest(this)) {
            Log.d(TAG, "User has denied Microphone with Don't Ask Again option, need to show explanation dialog");
            showMicrophonePermissionExplanation();
          }
        }
        break;
      }
      case REQUEST_STORAGE_FOR_SNAPSHOT_CODE: {
        Log.d(TAG, "onRequestPermissionsResult: REQUEST_STORAGE_FOR_SNAPSHOT_CODE");
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Runs snapshotClick 300 ms later on the main looper, not directly inside the permission
          // callback.
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              snapshotClick();
            }
          }, 300);
        } else {
          Log.d(TAG, "User denied storage permission for snapshot");
          if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
            Log.d(TAG, "User has denied Storage with Don't Ask Again option, need to show explanation dialog");
            showStoragePermissionExplanation();
          }
        }
        break;
      }
      case REQUEST_STORAGE_FOR_CAMERA_RECORDING_CODE: {
        Log.d(TAG, "onRequestPermissionsResult: REQUEST_STORAGE_FOR_CAMERA_RECORDING_CODE");
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Same 300 ms delayed re-entry as the snapshot case, this time into recordClick.
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              recordClick();
            }
          }, 300);
        } else {
          Log.d(TAG, "User denied storage permission for camera recording");
          if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
            Log.d(TAG, "User has denied Storage with Don't Ask Again option, need to show explanation dialog");
            showStoragePermissionExplanation();
          }
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    Logger.d(this.getClass().getSimpleName() + " onResume");

    // Registers this screen and device id with the tracker; onPause releases it.
    CurrentScreenTracker.getInstance().setCurrentScreenName(TyMultiViewFragment.class);
    CurrentScreenTracker.getInstance().setBackToCameraList(false);
    CurrentScreenTracker.getInstance().addData(devId);

    mVideoView.onResume();

    // On the first resume initData has already run in onViewCreated, so the camera object exists
    // if the SDK could create one.
    if (mCameraP2P != null) {
      mCameraP2P.registorOnP2PCameraListener(mP2pCameraListener);
      // Gives the camera the render view again, in case it was recreated while paused.
      mCameraP2P.generateCameraView(mVideoView.createdView());

      // Calls preview when isConnecting() reports true and connect otherwise; the two checks are
      // complementary, so exactly one path runs per resume.
      if (mCameraP2P.isConnecting()) {
        this.preview();
      }

      if (!mCameraP2P.isConnecting()) {
        this.connect();
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    Logger.d(this.getClass().getSimpleName() + " onStart");
  }

  @Override
  public void onStop() {
    super.onStop();

    Logger.d(this.getClass().getSimpleName() + " onStop: Unbind service & stop task");
  }

  @Override
  public void showLoading(boolean show) {
    if (mImgStreamLoading != null) {
      if (show) {
        mImgStreamLoading.setVisibility(View.VISIBLE);
        // bringToFront keeps the spinner drawn above the video view inside the same parent.
        mImgStreamLoading.bringToFront();
      } else {
        mImgStreamLoading.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void updateVideoClarity(int clarity) {
    // Keeps memory, the per-device preferences and the menu icon in step with the clarity the
    // presenter reports.
    mVideoClarity = clarity;
    mDevicePrefs.putVideoResolution(devId, mVideoClarity);
    validateVideoResolutionIcon(mResolutionImg, mVideoClarity);
  }

  /**
   * Clears only the top and start margins; width and height are set again by setVideoSize.
   */
  public void resetVideoSize() {
    RelativeLayout.LayoutParams wRl = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
    wRl.topMargin = 0;
    wRl.setMarginStart(0);
    mVideoView.setLayoutParams(wRl);
  }

  /**
   * Bound to the main looper so that SDK callbacks arriving on other threads can hand UI work over
   * safely. Each what code goes to one handler method, and for result messages arg1 is 0 on
   * success and 1 on failure. Codes not listed fall through to the default handling.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 2054: {
          handleClarity(msg);
          break;
        }
        // 2034 is the delayed retry that handleReconnect schedules, and onPause removes it.
        case 2034: {
          connect();
          break;
        }
        // 2033 comes from mP2pConnectCallback, 2054 from setVideoClarity, 2024 from muteClick, and
        // 2017 from snapshotClick.
        case 2033: {
          handleConnect(msg);
          break;
        }
        case 2024: {
          handleMute(msg);
          break;
        }
        case 2017: {
          handleSnapshot(msg);
          break;
        }
        // 2019 and 2018 are start-recording success and failure, 2020 is the stop result, 2022 and
        // 2023 are talkback start and stop, and 2047 is the one-second recording tick.
        case 2019: {
          handleVideoRecordStarted();
          break;
        }
        case 2018: {
          handleVideoRecordFailed();
          break;
        }
        case 2020: {
          handleVideoRecordOver(msg);
          break;
        }
        case 2022: {
          handleStartTalk(msg);
          break;
        }
        case 2023: {
          handleStopTalk(msg);
          break;
        }
        case 2047: {
          handleUpdateRecordingTime(msg);
          break;
        }
      }
      super.handleMessage(msg);
    }
  };

  private void initView() {
    setVideoSize();
    setupLiveMenu();
  }

  /**
   * A null service and a null camera both end in the not-supported toast, with no video view
   * created.
   */
  private void initData() {
    ITuyaIPCCore service = TuyaIPCSdk.getCameraInstance();
    if (service != null) {
      p2pType = service.getP2PType(devId);
      // Create camera instance
      mCameraP2P = service.createCameraP2P(devId);
    }

    if (mCameraP2P == null) {
      showNotSupportToast();
    } else {
      Log.d(TAG, "Camera P2P object: " + mCameraP2P.getClass());

      // service is non-null here, because mCameraP2P can only be non-null when the service created
      // it.
      Log.d(TAG, "init data"
          + ", devId: " + devId
          + ", isIPC? " + service.isIPCDevice(devId)
          + ", p2pType: " + p2pType
          + ", cameraP2P null? " + (mCameraP2P == null));

      // Create camera view
      mVideoView.setViewCallback(new AbsVideoViewCallback() {
        @Override
        public void onCreated(Object view) {
          super.onCreated(view);
          if (mCameraP2P != null) {
            mCameraP2P.generateCameraView(view);
          }
        }
      });

      // The render view type depends on p2pType, which stays -1 when the service was missing.
      mVideoView.createVideoView(p2pType);
    }
  }

  /**
   * Sets one flag and clears the other, so the window never carries both FLAG_FULLSCREEN and
   * FLAG_FORCE_NOT_FULLSCREEN at once. Without an attached activity the call does nothing.
   */
  private void setFullscreen(boolean enabled) {
    if (getActivity() != null) {
      if (enabled) {
        getActivity().getWindow()
                     .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow()
                     .clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      } else {
        getActivity().getWindow()
                     .addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow()
                     .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
    }
  }

  private void showNotSupportToast() {
    showToast("device is not support!");
  }

  /**
   * Builds the five menu items in display order: speaker, mic, record, snapshot, resolution. Each
   * click listener goes through a permission or mode check before calling its click method.
   */
  private void setupLiveMenu() {
    List<CircleMenu.Item> menuItems;
    menuItems = new ArrayList<>();

    // Speaker
    mSpeakerImg = new ImageView(getContext());
    // The first icon reflects previewMute, which starts at 1, so the menu opens showing sound off.
    validateSpeakerIcon(mSpeakerImg, previewMute != 1);
    mSpeakerImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In one-way mode (1), handleStartTalk mutes the speaker, so turning sound on during
        // talkback is refused with a warning. In any other mode the speaker toggles freely.
        int mode = mDevicePrefs.getTalkbackMode(devId);
        if (mode == 1) { // One-way talkback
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
    menuItems.add(new CircleMenu.Item(mSpeakerImg));

    // Mic
    mMicImg = new ImageView(getContext());
    validateMicIcon(mMicImg, isSpeaking);
    mMicImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With the permission granted, talkback toggles at once; otherwise the request's result
        // returns through code 11 and calls speakClick there.
        boolean permissionGranted = AndroidFrameworkUtils.isMicrophonePermissionGranted(AppApplication.getAppContext());
        if (permissionGranted) {
          speakClick();
        } else {
          AndroidFrameworkUtils.requestMicrophonePermission(TyMultiViewFragment.this, REQUEST_MIC_FOR_TALKBACK_CAMERA_CODE);
        }
      }
    });
    menuItems.add(new CircleMenu.Item(mMicImg));

    // Video recording
    mVideoImg = new ImageView(getContext());
    mVideoImg.setImageResource(R.drawable.ic_camera_menu_video);
    mVideoImg.setContentDescription("start record video");
    CircleMenu.setItemWord(mVideoImg, R.string.camera_menu_word_record);
    mVideoImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "On record icon clicked"
            + ", scoped storage enabled? " + AndroidFrameworkUtils.isScopedStorageEnabled()
            + ", support scoped storage? " + AndroidFrameworkUtils.supportScopedStorage());

        // When scoped storage is both enabled and supported, recording needs no storage
        // permission; otherwise permission is checked, or requested with code 15.
        if (AndroidFrameworkUtils.isScopedStorageEnabled() && AndroidFrameworkUtils.supportScopedStorage()) {
          recordClick();
        } else {
          // Storage permission is required for recording
          if (AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext())) {
            recordClick();
          } else {
            Log.d(TAG, "Request storage permission for recording");
            AndroidFrameworkUtils.requestStoragePermission(TyMultiViewFragment.this, REQUEST_STORAGE_FOR_CAMERA_RECORDING_CODE);
          }
        }
      }
    });
    menuItems.add(new CircleMenu.Item(mVideoImg));

    // Image snapshot
    ImageView snapshotImg = new ImageView(getContext());
    snapshotImg.setImageResource(R.drawable.ic_camera_menu_snapshot);
    snapshotImg.setContentDescription("capture image");
    CircleMenu.setItemWord(snapshotImg, R.string.camera_menu_word_photo);
    snapshotImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "On photo icon clicked"
            + ", scoped storage enabled? " + AndroidFrameworkUtils.isScopedStorageEnabled()
            + ", support scoped storage? " + AndroidFrameworkUtils.supportScopedStorage());

        // Same storage rule as recording, with code 14 for the snapshot request.
        if (AndroidFrameworkUtils.isScopedStorageEnabled() && AndroidFrameworkUtils.supportScopedStorage()) {
          snapshotClick();
        } else {
          // Storage permission is required for snapshot
          if (AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext())) {
            snapshotClick();
          } else {
            Log.d(TAG, "Request storage permission for snapshot");
            AndroidFrameworkUtils.requestStoragePermission(TyMultiViewFragment.this, REQUEST_STORAGE_FOR_SNAPSHOT_CODE);
          }
        }
      }
    });
    menuItems.add(new CircleMenu.Item(snapshotImg));

    // Video resolution
    mResolutionImg = new ImageView(getContext());
    validateVideoResolutionIcon(mResolutionImg, mVideoClarity);
    mResolutionImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "On video resolution icon clicked");
        setVideoClarity();
      }
    });
    menuItems.add(new CircleMenu.Item(mResolutionImg));

    // Set menu items and open
    mCircleMenu.setMenuItems(menuItems);
    mCircleMenu.setVisibility(View.VISIBLE);
  }

  /**
   * Fits a 16:9 video to the screen. In portrait the container becomes screen width by
   * width/(16/9): a 1080-wide screen gives 1080x607 for both container and video. In landscape the
   * video covers the container and spills over one axis. On 2340x1080 the ratio 2.17 is at least
   * 1.78, so the video is 2340x1316 and taller than the container. A screen with a ratio under
   * 16:9 keeps the full height and grows the width instead.
   */
  private void setVideoSize() {
    int maxWidth = AndroidApplication.getDeviceSize().x;
    int maxHeight = AndroidApplication.getDeviceSize().y;
    float ratio = (float) maxWidth / maxHeight;
    int VideoRatioWidth = 16;
    int VideoRatioHeight = 9;
    float VIDEO_RATIO = (float) VideoRatioWidth / VideoRatioHeight;
    int vWidth, vHeight;
    Log.d(TAG, "Set video size"
        + ", max width: " + maxWidth
        + ", max height: " + maxHeight
        + ", ratio: " + ratio);
    if (isPortrait) {
      // Portrait replaces the container height with the 16:9 height, so the container fits the
      // video exactly instead of filling the screen.
      maxHeight = (int) ((float) maxWidth / VIDEO_RATIO);
      vWidth = maxWidth;
      vHeight = maxHeight;
    } else {
      if (ratio < VIDEO_RATIO) {
        vHeight = maxHeight;
        vWidth = (int) ((float) vHeight * VIDEO_RATIO);
      } else {
        vHeight = (int) ((float) maxWidth / VIDEO_RATIO);
        vWidth = maxWidth;
      }
    }
    Log.d(TAG, "Set video size"
        + ", container width: " + maxWidth
        + ", container height: " + maxHeight
        + ", movie width: " + vWidth
        + ", movie height: " + vHeight);
    ViewGroup.LayoutParams pRl = mMovieContainerView.getLayoutParams();
    pRl.width = maxWidth;
    pRl.height = maxHeight;
    mMovieContainerView.setLayoutParams(pRl);

    RelativeLayout.LayoutParams wRl = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
    wRl.width = vWidth;
    wRl.height = vHeight;
    // Margins center the video only when it is smaller than the container on that axis; a larger
    // video gets no margin, which is why resetVideoSize clears old ones.
    if (vWidth < pRl.width) {
      wRl.setMarginStart((pRl.width - vWidth) / 2);
    }
    if (vHeight < pRl.height) {
      wRl.topMargin = (pRl.height - vHeight) / 2;
    }
    mVideoView.setLayoutParams(wRl);
  }

  /**
   * Needs a non-null mCameraP2P. It is reached from onResume, which checks, and from the 2034
   * retry. Low-power devices get a wireless wake and a presenter wake-up before the connect call.
   * The result arrives in mP2pConnectCallback as message 2033.
   */
  private void connect() {
    Log.d(TAG, "Start connect p2p, devId: " + devId);

    ITuyaIPCCore service = TuyaIPCSdk.getCameraInstance();
    if (service != null) {
      boolean isLowPower = service.isLowPowerDevice(devId);
      Log.d(TAG, "Connect P2P, isLowPower? " + isLowPower);

      if (isLowPower) {
        ITuyaIPCDoorbell mDoorbell = TuyaIPCSdk.getDoorbell();
        if (mDoorbell != null) {
          Log.d(TAG, "Connect p2p, doorbell wireless wake");
          mDoorbell.wirelessWake(devId);
        }

        Log.d(TAG, "Connect p2p, wake up dev");
        mPresenter.wakeUpDevice();
      }
    }

    showLoading(true);
    mCameraP2P.connect(devId, mP2pConnectCallback);
  }

  private void disconnect() {
    Log.d(TAG, "Disconnect camera P2P device...");
    if (mCameraP2P != null) {
      // Both callbacks only log, so callers do not wait for the disconnect to finish and no state
      // is changed.
      mCameraP2P.disconnect(new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int i, int i1, String s) {
          Log.d(TAG, "Disconnect onSuccess, data: " + s);
        }

        @Override
        public void onFailure(int i, int i1, int i2) {
          Log.d(TAG, "Disconnect onFailure, errCode: " + i2);
        }
      });
    }
  }

  private void handleConnect(Message msg) {
    // arg1 is 0 only from the connect success callback; any failure drops the session and
    // schedules a retry.
    if (msg.arg1 == 0) {
      preview();
    } else {
      handleReconnect();
    }
  }

  private void getVideoClarity() {
    // Delegates to the presenter with the current camera; preview() calls it after each successful
    // start.
    mPresenter.getVideoClarity(mCameraP2P);
  }

  private void setVideoClarity() {
    Log.d(TAG, "Set video clarity");
    if (mResolutionImg != null) {
      // Disabled until handleClarity re-enables it on either outcome, so the user cannot send a
      // second toggle while one is pending.
      mResolutionImg.setEnabled(false);
    }
    // 4 is HD, 2 is SD
    mCameraP2P.setVideoClarity(
      mVideoClarity == 4 ? 2 : 4,
      new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int i, int i1, String s) {
          Log.d(TAG, "Set video clarity success, data: " + s);
          try {
            // The SDK's answer string becomes the new clarity. A non-numeric answer goes to the
            // failure message and leaves mVideoClarity unchanged. This runs on the callback
            // thread, and the icon update waits for 2054 on the main looper.
            mVideoClarity = Integer.parseInt(s);
            mDevicePrefs.putVideoResolution(devId, mVideoClarity);
            mHandler.sendMessage(MessageUtil.getMessage(2054, Integer.valueOf(0)));
          } catch (NumberFormatException e) {
            e.printStackTrace();
            mHandler.sendMessage(MessageUtil.getMessage(2054, Integer.valueOf(1)));
          }
        }

        @Override
        public void onFailure(int i, int i1, int i2) {
          Log.d(TAG, "Set video clarity failure, errCode: " + i2);
          mHandler.sendMessage(MessageUtil.getMessage(2054, Integer.valueOf(1)));
        }
      });
  }

  private void validateVideoResolutionIcon(ImageView imageView, int videoClarity) {
    if (imageView != null) {
      // Only 4 selects the HD icon; every other value, including 2, shows SD.
      if (videoClarity == 4) {
        imageView.setImageResource(R.drawable.ic_hd);
        imageView.setContentDescription("video resolution hd");
        CircleMenu.setItemWord(imageView, R.string.camera_menu_word_hd);
      } else {
        imageView.setImageResource(R.drawable.ic_sd);
        imageView.setContentDescription("video resolution sd");
        CircleMenu.setItemWord(imageView, R.string.camera_menu_word_sd);
      }
    }
  }

  /**
   * On success, on the main looper, it hides loading and then restores state. A push start begins
   * talkback once. Otherwise, if isSpeaking survived onPause, isSpeaking is forced false and
   * previewMute to 1 so speakClick takes its start path, and handleStartTalk then sets the speaker
   * for the mode. If sound was on (0), previewMute is set to 1 so muteClick requests 0 again. The
   * clarity is read last. On failure it shows a toast and reconnects.
   */
  private void preview() {
    Log.d(TAG, "start preview"
        + ", video clarity: " + mVideoClarity
        + ", isSpeaking: " + isSpeaking
        + ", previewMute: " + previewMute);

    mCameraP2P.startPreview(mVideoClarity, new OperationDelegateCallBack() {
      @Override
      public void onSuccess(int i, int i1, String data) {
        Log.d(TAG, "start preview onSuccess, data: " + data);
        // Set on the SDK callback thread before the UI work is posted, so onPause sees the preview
        // as running as soon as it succeeds.
        isPlay = true;

        mHandler.post(new Runnable() {
          @Override
          public void run() {
            showLoading(false);

            if (mStartFromPush) { // Auto start talkback when started from push
              speakClick();
              mStartFromPush = false;
            } else {
              if (isSpeaking) {
                Log.d(TAG, "Restore talkback state after connected");
                previewMute = 1;
                validateSpeakerIcon(mSpeakerImg, previewMute == 0);
                isSpeaking = false;
                speakClick();
              } else {
                if (previewMute == 0) {
                  Log.d(TAG, "Restore speaker state after connected");
                  previewMute = 1;
                  validateSpeakerIcon(mSpeakerImg, previewMute == 0);
                  muteClick();
                }
              }
            }

            getVideoClarity();
          }
        });
      }

      @Override
      public void onFailure(int i, int i1, final int errCode) {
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

  private void stopPreview() {
    // Both callbacks only log; onPause clears isPlay itself.
    mCameraP2P.stopPreview(new OperationDelegateCallBack() {
      @Override
      public void onSuccess(int i, int i1, String s) {
        Log.d(TAG, "Stop preview success, data: " + s);
      }

      @Override
      public void onFailure(int i, int i1, int i2) {
        Log.d(TAG, "Stop preview failed, error code: " + i2);
      }
    });
  }

  /**
   * Toggles talkback based on isSpeaking. Stopping sets isSpeaking false whether it succeeds or
   * fails, while a failed start leaves it false. Each path posts 2022 or 2023 with 0 for success
   * and 1 for failure.
   */
  private void speakClick() {
    if (isSpeaking) {
      mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int i, int i1, String s) {
          isSpeaking = false;
          mHandler.sendMessage(MessageUtil.getMessage(2023, Integer.valueOf(0)));
        }

        @Override
        public void onFailure(int i, int i1, int i2) {
          isSpeaking = false;
          mHandler.sendMessage(MessageUtil.getMessage(2023, Integer.valueOf(1)));
        }
      });

    } else {
      mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int i, int i1, String s) {
          isSpeaking = true;
          mHandler.sendMessage(MessageUtil.getMessage(2022, Integer.valueOf(0)));
        }

        @Override
        public void onFailure(int i, int i1, int i2) {
          isSpeaking = false;
          mHandler.sendMessage(MessageUtil.getMessage(2022, Integer.valueOf(1)));
        }
      });
    }
  }

  /**
   * Start path: videoPath is fixed first, the SDK records into videoDir, and isRecording becomes
   * true only on success. Stop path: does nothing before MIN_RECORD_TIME seconds. On success the
   * SDK's file is renamed to videoPath and posted as 2020; on failure isRecording is still cleared
   * and 2020 carries arg1 1.
   */
  private void recordClick() {
    if (!isRecording) {
      // Reads mDevBean's name and id, so the device must have been found in onCreate.
      videoPath = CaptureUtils.getVideoPath(AppApplication.getAppContext(), CaptureUtils.generateVideoFileName(mDevBean.getName(), mDevBean.getDevId()), ".mp4");
      String videoDir = CaptureUtils.getVideoDir(AppApplication.getAppContext()).getAbsolutePath() + File.separator;

      Log.d(TAG, "Start recording, video dir: " + videoDir);

      mCameraP2P.startRecordLocalMp4(videoDir, AppApplication.getAppContext(), new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int i, int i1, String s) {
          Log.d(TAG, "Start recording success: " + s);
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
      // Prevent from saving video in short time < 3s
      if (mRecordTimeSec < MIN_RECORD_TIME) {
        // Returns with no feedback; the gray tint set in handleVideoRecordStarted covers the same
        // span.
        return;
      }
      mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int i, int i1, String s) {
          isRecording = false;
          String srcPath;
          // When the SDK reports a path ending in .jpg, every ".jpg" in it is replaced, so
          // "/dir/clip.jpg" becomes "/dir/clip.mp4" before the rename.
          if (s.endsWith(".jpg")) {
            srcPath = s.replace(".jpg", ".mp4");
          } else {
            srcPath = s;
          }
          File file = FileUtils.renameFile(srcPath, videoPath);
          Log.d(TAG, "Stop recording success: " + srcPath + ", rename to: " + file.getAbsolutePath());
          mHandler.sendMessage(MessageUtil.getMessage(2020, 0, file.getAbsolutePath()));
        }

        @Override
        public void onFailure(int i, int i1, int i2) {
          Log.d(TAG, "Stop recording failed: " + i2);
          isRecording = false;
          mHandler.sendMessage(MessageUtil.getMessage(2020, 1, null));
        }
      });
    }
  }

  private void handleVideoRecordFailed() {
    showToast(AndroidApplication.getStringResource(R.string.start_recording_fail));
    // isRecording is still false after a failed start, so the icon goes back to the start-record
    // state.
    validateVideoRecordingIcon(mVideoImg, isRecording);
  }

  /**
   * Shows the recording bar and the blinking dot, switches the icon to stop, and tints it gray
   * until updateRecordingTime clears the tint at MIN_RECORD_TIME. It then starts counting seconds.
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
   * On either outcome the recording UI is torn down; isRecording has already been cleared in the
   * stop callbacks, so the icon returns to start.
   */
  private void handleVideoRecordOver(Message msg) {
    if (msg.arg1 == 0) {
      String path = (String) msg.obj;
      saveVideoToGallery(new File(path));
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
   * Saves through the helper and asks the media scanner to scan the returned URI, when there is
   * one. It then queries the media store by display name only to log what it finds; nothing from
   * the query is returned or used.
   */
  private void saveVideoToGallery(File mediaFile) {
    String filePath = mediaFile.getAbsolutePath();
    String name = mediaFile.getName();

    Log.d(TAG, "Save video to media store, path: " + filePath + ", name: " + name);

    ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
    Uri collection = AndroidFrameworkUtils.getVideoContentUri();
    String brand = AndroidApplication.getStringResource(R.string.brand_name);
    Uri saveVideoUri = AndroidFrameworkUtils.saveVideoToGallery(mediaFile);

    if (saveVideoUri != null) {
      if (getActivity() != null) {
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveVideoUri));
      }
    }
    String[] projection = new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
    String selection = MediaStore.MediaColumns.DISPLAY_NAME + " = ?";
    String[] selectionArgs = new String[] {name};
    String sortOrder = MediaStore.MediaColumns.DISPLAY_NAME + " ASC";

    Cursor cursor = null;
    try {
      cursor = resolver.query(collection, projection, selection, selectionArgs, sortOrder);
      if (cursor != null) {
        Log.d(TAG, "Query video cursor count: " + cursor.getCount());

        int columnDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        int columnData = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        while (cursor.moveToNext()) {
          String displayName = cursor.getString(columnDisplayName);
          String path = cursor.getString(columnData);
          Log.d(TAG, "Found video in media store, " + String.format("name: %s, data: %s, isMatched: %s", displayName, path, displayName != null && displayName.equalsIgnoreCase(name)));
        }
      } else {
        Log.d(TAG, "Not found video in media store");
      }
    } finally {
      // Closed in finally, so the cursor is released even when getColumnIndexOrThrow throws.
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Saves the speaker state, then sets it for the talkback mode. Two-way (2) turns sound on if
   * muted; every other mode mutes if sound is on. For example, in one-way mode with sound on,
   * previewMuteOld is 0 and muteClick moves previewMute to 1.
   */
  private void handleStartTalk(Message msg) {
    if (msg.arg1 == 0) {
      showToast(AndroidApplication.getStringResource(R.string.start_talkback_success));
      previewMuteOld = previewMute;
      int mode = mDevicePrefs.getTalkbackMode(devId);
      Log.d(TAG, "On talkback start, mode: " + mode + ", previewMute: " + previewMute);

      if (mode == 2) { // Two-way
        if (previewMute == 1) {
          muteClick();
        }
      } else { // One-way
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
   * Because mute is binary, a single toggle restores it. Continuing the one-way example,
   * previewMute 1 differs from previewMuteOld 0, so muteClick brings the sound back on.
   */
  private void handleStopTalk(Message msg) {
    if (msg.arg1 == 0) {
      showToast(AndroidApplication.getStringResource(R.string.stop_talkback_success));
      Log.d(TAG, "On talkback stop, previewMute: " + previewMute + ", previewMuteOld: " + previewMuteOld);

      if (previewMute != previewMuteOld) {
        muteClick();
      }
    } else {
      showToast("operation fail");
    }

    validateMicIcon(mMicImg, isSpeaking);
  }

  /**
   * Requests the opposite of previewMute. previewMute itself changes only when the SDK's answer
   * string arrives, on the callback thread, before 2024 updates the icon on the main looper.
   */
  private void muteClick() {
    // Mute value: 1 Mute, 0 Play
    int muteF = previewMute == 1 ? 0 : 1;

    mCameraP2P.setMute(muteF, new OperationDelegateCallBack() {
      @Override
      public void onSuccess(int i, int i1, String s) {
        previewMute = Integer.valueOf(s);
        mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(0)));
      }

      @Override
      public void onFailure(int i, int i1, int i2) {
        mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(1)));
      }
    });
  }

  private void handleMute(Message msg) {
    if (msg.arg1 == 0) {
      // Selected state follows mute: the icon is selected while previewMute is 1.
      mSpeakerImg.setSelected(previewMute == 1);
    } else {
      showToast("operation fail");
    }

    validateSpeakerIcon(mSpeakerImg, previewMute != 1);
  }

  /**
   * true shows the sound-on icon and label, and false shows the sound-off ones; callers pass
   * previewMute != 1 or previewMute == 0.
   */
  private void validateSpeakerIcon(ImageView imageBtn, boolean isUnmute) {
    if (imageBtn != null) {
      if (isUnmute) {
        imageBtn.setImageResource(R.drawable.ic_camera_menu_unmute);
        imageBtn.setContentDescription("unmute sound");
        CircleMenu.setItemWord(imageBtn, R.string.camera_menu_word_sound_on);
      } else {
        imageBtn.setImageResource(R.drawable.ic_camera_menu_mute);
        imageBtn.setContentDescription("mute sound");
        CircleMenu.setItemWord(imageBtn, R.string.camera_menu_word_sound_off);
      }
    }
  }

  /**
   * Callers pass isSpeaking. true selects the mic drawable with the talk-on label, and false
   * selects the mic-off drawable with the talk-off label.
   */
  private void validateMicIcon(ImageView imageBtn, boolean isStopTalkback) {
    if (imageBtn != null) {
      if (isStopTalkback) {
        imageBtn.setImageResource(R.drawable.ic_camera_menu_mic);
        imageBtn.setContentDescription("enable talkback");
        CircleMenu.setItemWord(imageBtn, R.string.camera_menu_word_talk_on);
      } else {
        imageBtn.setImageResource(R.drawable.ic_camera_menu_mic_off);
        imageBtn.setContentDescription("disable talkback");
        CircleMenu.setItemWord(imageBtn, R.string.camera_menu_word_talk_off);
      }
    }
  }

  /**
   * Callers pass isRecording. true shows the red stop icon, and false shows the start-record icon.
   */
  private void validateVideoRecordingIcon(ImageView imageBtn, boolean isStopRecording) {
    if (imageBtn != null) {
      if (isStopRecording) {
        imageBtn.setImageResource(R.drawable.ic_camera_menu_stop_red);
        imageBtn.setContentDescription("stop record video");
        CircleMenu.setItemWord(imageBtn, R.string.camera_menu_word_stop);
      } else {
        imageBtn.setImageResource(R.drawable.ic_camera_menu_video);
        imageBtn.setContentDescription("start record video");
        CircleMenu.setItemWord(imageBtn, R.string.camera_menu_word_record);
      }
    }
  }

  private void snapshotClick() {
    // 截屏点击
    picPath = CaptureUtils.getImagePath(AppApplication.getAppContext(), CaptureUtils.generateImgFileName(mDevBean.getName(), mDevBean.getDevId()));
    String picDir = CaptureUtils.getImageDir(AppApplication.getAppContext()).getAbsolutePath() + File.separator;

    Log.d(TAG, "Take snapshot, pic dir: " + picDir);

    mCameraP2P.snapshot(picDir, AppApplication.getAppContext(), new OperationDelegateCallBack() {
      @Override
      public void onSuccess(int i, int i1, String s) {
        // Unlike recording, the snapshot path is renamed as the SDK returns it, with no extension
        // change.
        File file = FileUtils.renameFile(s, picPath);
        Log.d(TAG, "Take snapshot success: " + s + ", renamed to: " + file.getAbsolutePath());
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
   * Drops the session and retries in 5000 ms through 2034. While connecting keeps failing this
   * repeats every 5 s. In this class onPause and onDestroy remove a pending retry.
   */
  private void handleReconnect() {
    Log.d(TAG, "Handle reconnect...");
    // disconnect's callbacks only log, so the retry is scheduled without waiting for the
    // disconnect to complete.
    this.disconnect();
    // Earlier pending 2034 messages are not removed here, so only onPause and onDestroy clear
    // queued retries.
    mHandler.sendEmptyMessageDelayed(2034, 5000);
  }

  /**
   * arg1 0 carries the renamed file path in obj, and any other value shows the failure toast.
   */
  private void handleSnapshot(Message msg) {
    if (msg.arg1 == 0) {
      String path = (String) msg.obj;
      File file = new File(path);
      saveImageToGallery(file);
      showToast(AndroidApplication.getStringResource(R.string.take_snapshot_success, AndroidApplication.getStringResource(R.string.brand_name)));
    } else {
      showToast(AndroidApplication.getStringResource(R.string.take_snapshot_fail));
    }
  }

  /**
   * Same save, scan and logging-only lookup as saveVideoToGallery, using the image collection and
   * columns.
   */
  private void saveImageToGallery(File mediaFile) {
    String filePath = mediaFile.getAbsolutePath();
    String name = mediaFile.getName();

    Log.d(TAG, "Save image to media store, path: " + filePath + ", name: " + name);

    ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
    Uri collection = AndroidFrameworkUtils.getImageContentUri();

    Uri saveImageUri = AndroidFrameworkUtils.saveImageToGallery(mediaFile);

    if (saveImageUri != null) {
      if (getActivity() != null) {
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveImageUri));
      }
    }
    String[] projection = new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
    String selection = MediaStore.MediaColumns.DISPLAY_NAME + " = ?";
    String[] selectionArgs = new String[] {name};
    String sortOrder = MediaStore.MediaColumns.DISPLAY_NAME + " ASC";

    Cursor cursor = null;
    try {
      cursor = resolver.query(collection, projection, selection, selectionArgs, sortOrder);
      if (cursor != null) {
        Log.d(TAG, "Query image cursor count: " + cursor.getCount());

        int columnDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        int columnData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
          String displayName = cursor.getString(columnDisplayName);
          String path = cursor.getString(columnData);
          Log.d(TAG, "Found image in media store, " + String.format("name: %s, data: %s, isMatched: %s", displayName, path, displayName != null && displayName.equalsIgnoreCase(name)));
        }
      } else {
        Log.d(TAG, "Not found image in media store");
      }
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }

  private void handleClarity(Message msg) {
    if (mResolutionImg != null) {
      // Re-enabled on success and failure alike. After a failure mVideoClarity is unchanged, so
      // the icon keeps its previous state.
      mResolutionImg.setEnabled(true);
    }
    if (msg.arg1 == 0) {
      validateVideoResolutionIcon(mResolutionImg, mVideoClarity);
    } else {
      showToast("operation fail");
    }
  }

  /**
   * Sets the count to 0 right away and posts a 0 tick so the display resets. It cancels any
   * earlier timer, then ticks every 1000 ms after a 1000 ms delay. The task counts its own ticks
   * on the Timer thread and hands each count to the main looper, so the third tick (arg1 3) is the
   * first that lets recordClick stop.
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
        mHandler.sendMessage(MessageUtil.getMessage(2047, mTicks, null));
      }
    }, 1000, 1000);
  }

  /**
   * The field is not nulled; calling cancel again on a cancelled Timer has no effect, which keeps
   * repeated calls from onDestroy and handleVideoRecordOver harmless.
   */
  private void stopRecordingTimer() {
    if (mVideoRecordingTimer != null) {
      mVideoRecordingTimer.cancel();
    }
  }

  private void updateRecordingTime(int seconds) {
    if (mRecordingTimerText != null) {
      mRecordingTimerText.setText(DateTimeUtils.getFormatTime(seconds));

      // Changed video icon color after finished first 3 seconds
      if (seconds >= MIN_RECORD_TIME) {
        if (mVideoImg != null) {
          ImageViewCompat.setImageTintList(mVideoImg, null);
        }
      }
    }
  }

  private void handleUpdateRecordingTime(Message msg) {
    // mRecordTimeSec is written only here and in startRecordingTimer, both on the main thread.
    mRecordTimeSec = msg.arg1;
    Log.d(TAG, "Received MSG_UPDATE_RECORDING_TIME, recorded time (sec): " + mRecordTimeSec);
    updateRecordingTime(mRecordTimeSec);
  }

  private void startRecordingAnimation(boolean isStart) {
    if (mRecordingIndicatorImg != null) {
      if (isStart) {
        // Fades from fully opaque to transparent in 200 ms and reverses without end, so the dot
        // blinks once every 400 ms until clearAnimation.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        mRecordingIndicatorImg.startAnimation(animation);
      } else {
        mRecordingIndicatorImg.clearAnimation();
      }
    }
  }

  /**
   * These interface methods stay empty; audio, echo and session events reach mP2pCameraListener,
   * which onResume registers.
   */
  @Override
  public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

  }

  @Override
  public void onReceiveFrameYUVData(int type, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo videoInfo, Object fram) {
  }

  @Override
  public void onReceiveAudioBufferData(int type, int sampleRate, int channels, long channelLayout, long sampleRate1, long bytesPerSample) {
  }

  @Override
  public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {

  }

  @Override
  public void onSessionStatusChanged(Object o, int i, int i1) {

  }

  /**
   * Non-cancelable; confirm opens the app settings and cancel only logs. Any exception from show
   * is swallowed, so the dialog is skipped when it cannot be shown.
   */
  private void showMicrophonePermissionExplanation() {
    CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(
      null,
      AndroidApplication.getStringResource(R.string.microphone_permission_required_msg),
      AndroidApplication.getStringResource(R.string.setting_label),
      AndroidApplication.getStringResource(R.string.cancel_label),
      null);
    fragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
      @Override
      public void onCancelClick() {
        Log.d(TAG, "On user cancel microphone explanation permission dialog");
      }

      @Override
      public void onConfirmClick() {
        AndroidFrameworkUtils.openAppSetting(TyMultiViewFragment.this);
      }
    });
    fragment.setCancelable(false);
    if (fragment.getDialog() == null || !fragment.getDialog().isShowing()) {
      try {
        fragment.show(getFragmentManager(), "microphone_permission_explanation_dialog");
      } catch (Exception ignore) {}
    }
  }

  /**
   * Same dialog built with the storage message; both the snapshot and recording denials use it.
   */
  private void showStoragePermissionExplanation() {
    CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(
        null,
        AndroidApplication.getStringResource(R.string.storage_permission_required_for_recording_msg),
        AndroidApplication.getStringResource(R.string.setting_label),
        AndroidApplication.getStringResource(R.string.cancel_label),
        null);
    fragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
      @Override
      public void onCancelClick() {
        Log.d(TAG, "On user cancel storage explanation permission dialog");
      }

      @Override
      public void onConfirmClick() {
        AndroidFrameworkUtils.openAppSetting(TyMultiViewFragment.this);
      }
    });
    fragment.setCancelable(false);
    if (fragment.getDialog() == null || !fragment.getDialog().isShowing()) {
      try {
        fragment.show(getFragmentManager(), "storage_permission_explanation_dialog");
      } catch (Exception ignore) {}
    }
  }

  /**
   * Holds the fragment only through a WeakReference, so the worker thread does not keep a
   * destroyed fragment alive.
   */
  private static class TyMultiViewHandlerThread extends HandlerThread {
    private WeakReference<TyMultiViewFragment> mEventFragWeakRef;
    private Handler mHandler;

    private static final int        SORT_EVENT_LIST = 1;

    public TyMultiViewHandlerThread(TyMultiViewFragment eventFrag) {
      super(TyMultiViewHandlerThread.class.getSimpleName());
      mEventFragWeakRef = new WeakReference<>(eventFrag);
    }

    /**
     * Drops any queued sort before sending the new list, so only the newest list waits in the
     * queue; prepareHandler must have run first.
     */
    public void doSortEventList(List<TimelineEvent> eventList) {
      mHandler.removeMessages(SORT_EVENT_LIST);

      Message message = mHandler.obtainMessage(SORT_EVENT_LIST);
      message.obj = eventList;
      mHandler.sendMessage(message);
    }

    public void prepareHandler() {
      // Bound to this thread's looper, so messages are handled off the main thread.
      mHandler = new Handler(getLooper()) {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case SORT_EVENT_LIST:
              Log.d("Dana", "Received SORT_EVENT_LIST");
              break;
          }
        }
      };
    }

    public void reset() {
      if (mHandler != null) {
        mHandler.removeCallbacksAndMessages(null);
      }
    }
  }

  /**
   * Turns the connect result into message 2033 so handleConnect runs on the main looper: arg1 0
   * starts preview, and arg1 1 with the error code in obj triggers a reconnect.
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
}
