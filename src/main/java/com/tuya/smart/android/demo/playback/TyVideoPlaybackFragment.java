/*
 * Plays back a camera's SD-card recordings inside a fragment, either around a given event time or
 * for a day the user picks from a list of recorded dates. On resume it connects the camera's P2P
 * object, and a successful connect leads to a presenter query for recording segments. The results
 * come back through the view callbacks and start playback of one selected segment. Decoded frames
 * arrive on the P2P listener, which turns each frame timestamp into a timeline position,
 * controller progress and completion messages. Those messages and the SDK callbacks' outcomes go
 * through one main-looper handler that updates the views, and onDestroy clears that handler before
 * stopping playback, disconnecting and destroying the P2P object.
 */
package com.tuya.smart.android.demo.playback;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.customs.playback.VideoControllerView;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.camera.timeline.OnBarMoveListener;
import com.tuya.smart.android.camera.timeline.OnSelectedTimeListener;
import com.tuya.smart.android.camera.timeline.TimeBean;
import com.tuya.smart.android.camera.timeline.TuyaTimelineView;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the view for TyVideoPlaybackPresenter and as the click listener for the refresh icon.
 * Playback bounds and seek points stored here are in seconds, the same unit as segment start and
 * end times and frame timestamps.
 */
public class TyVideoPlaybackFragment extends ButterKnifeFragment implements TyVideoPlaybackView, View.OnClickListener {
    private static final String TAG = "Lucy";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_DEV_ID = "TyVideoPlaybackFragment_extra_dev_id";
    private static final String EXTRA_EVENT_START_TIME = "TyVideoPlaybackFragment_extra_event_time";
    /**
     * What-codes handled by mMediaEventHandler; this group and the negative group below are
     * dispatched by the same switch, so every value must stay distinct.
     */
    private static final int MSG_PROGRESS_COUNT = 1;
    private static final int MSG_UPDATE_PLAYBACK_TIME = 2;
    private static final int TIMESTAMP_DELTA_SEC = 5;
    private static final int MSG_PAUSE_PLAYBACK = 3;
    private static final int MSG_RESTART_PLAYBACK = 4;
    private static final int MSG_SHOW_VIDEO_VIEW = 5;

    /**
     * Further what-codes for the same handler; their negative values keep them apart from the
     * small positive codes above.
     */
    private static final int MSG_VIDEO_STREAM_HAS_STOPPED = -905969661;
    private static final int MSG_VIDEO_STREAM_HAS_STARTED = -905969660;
    private static final int MSG_PLAYBACK_COMPLETE = -905969649;
    private static final int MSG_CAMERA_IS_NOT_AVAILABLE = -905969655;
    private static final int MSG_VIDEO_SIZE_CHANGED = -905969652;

    @BindView(R.id.img_refresh)
    ImageView mImgRefresh;
    @BindView(R.id.layout_refresh)
    View mLayoutRefresh;
    @BindView(R.id.playback_controller)
    VideoControllerView mMediaController;
    @BindView(R.id.img_loading)
    View mLoadingImg;
    @BindView(R.id.camera_video_view)
    TuyaCameraView mVideoView;

    @BindView(R.id.text_load_fail)
    TextView mTextLoadFail;
    @BindView(R.id.spinner_record_day_selection)
    Spinner mRecordDaysSpinner;
    @BindView(R.id.layout_record_day_selection)
    View mRecordDaysSpinnerContainer;

    @BindView(R.id.timeline)
    TuyaTimelineView timelineView;
    @BindView(R.id.camera_video_view_Rl)
    View mVideoContainerView;


    private boolean isPortrait = true;
    /**
     * Set true only when a start or resume succeeds, and false on pause success, finish, start
     * failure and stopPlayback; onPause and onDestroy read it to decide whether to pause or stop.
     */
    private boolean isPlayback = false;
    private TyVideoPlaybackPresenter mPresenter;
    private String mDevId;
    /**
     * Created in initData from the camera SDK; it stays null when no SDK instance is available,
     * and onResume then skips listener registration and connecting.
     */
    private ITuyaSmartCameraP2P mCameraP2P;

    /**
     * Copy of the presenter's recorded dates, indexed by spinner position in the date listener.
     */
    private List<String> mRecordDateList;
    private ArrayAdapter<String> mRecordDaysAdapter;
    /**
     * Event start from the arguments. When it is non-null the fragment plays the segment around
     * that event and locks the timeline; when it is null it lists recorded days in a spinner
     * instead.
     */
    private Calendar mStartTimeCal;
    /**
     * True until the first frame after a start or a refresh arrives; the frame listener uses it
     * for a one-time restart from the segment start.
     */
    private boolean mFirstTimeStart = true;

    private int mP2pType;
    /**
     * Start and end of the segment being played and the seek point that restartPlayback replays,
     * all in seconds.
     */
    private int mStartTime;
    private int mEndTime;
    private int mPlayTime;
    /**
     * Segments from the last successful record-time query; onBarMoveFinish searches it for the
     * segment under the bar.
     */
    private List<TimePieceBean> mTimePieceBeanList;
    /**
     * The segment whose bounds drive progress, timeline position and completion detection in the
     * frame listener.
     */
    private TimePieceBean mSelectedTimePieceBean;

    private VideoPlayerHandlerThread mHandlerThread;

    /**
     * Main-thread handler that turns SDK and frame events into view updates; created in onCreate.
     */
    private Handler mMediaEventHandler;
    /**
     * Bound explicitly to the main looper so SDK callbacks can post view work to it.
     */
    private Handler mUiHandler;

    /**
     * Result of the P2P connect started in connect().
     */
    private OperationDelegateCallBack mP2pConnectCallback = new OperationDelegateCallBack() {
        @Override
        public void onFailure(int sessionId, int requestId, int errCode) {
            Log.d(TAG, "On connect P2P failure, errCode: " + errCode);

            // Failure takes the stream-stopped path, which stops playback and shows the error text
            // with the refresh button.
            mMediaEventHandler.sendEmptyMessage(MSG_VIDEO_STREAM_HAS_STOPPED);
        }

        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
            Log.d(TAG, "On connect P2P success, data: " + data + ", main thread? " + (Looper.myLooper() == Looper.getMainLooper()));

            // loadPlaybackData changes views, so it is posted to the main thread; the log above
            // records whether the callback already arrived there.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadPlaybackData();
                }
            });
        }
    };

    /**
     * Passed to startPlayBack as the start result; success leads to onPlaybackStarted via
     * MSG_VIDEO_STREAM_HAS_STARTED.
     */
    private OperationDelegateCallBack mStartPlaybackCallback = new OperationDelegateCallBack() {
        @Override
        public void onFailure(int sessionId, int requestId, int errCode) {
            isPlayback = false;
            Log.d(TAG, "On start playback failure, errCode: " + errCode);

            mMediaEventHandler.sendEmptyMessage(MSG_VIDEO_STREAM_HAS_STOPPED);
        }

        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
            isPlayback = true;
            Log.d(TAG, "On start playback success, data: " + data + ", main thread? " + (Looper.myLooper() == Looper.getMainLooper()));

            mMediaEventHandler.sendEmptyMessage(MSG_VIDEO_STREAM_HAS_STARTED);
        }
    };

    /**
     * Passed to startPlayBack as the end-of-playback result; success posts the same completion
     * message the frame listener sends when a timestamp reaches the segment end.
     */
    private OperationDelegateCallBack mPlaybackFinishCallback = new OperationDelegateCallBack() {
        @Override
        public void onFailure(int sessionId, int requestId, int errCode) {
            isPlayback = false;
            Log.d(TAG, "On playback finish failure, errCode: " + errCode);

            mMediaEventHandler.sendEmptyMessage(MSG_VIDEO_STREAM_HAS_STOPPED);
        }

        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
            isPlayback = false;
            Log.d(TAG, "On playback finish success, data: " + data + ", main thread? " + (Looper.myLooper() == Looper.getMainLooper()));

            mMediaEventHandler.sendEmptyMessage(MSG_PLAYBACK_COMPLETE);
        }
    };

    /**
     * Receives each decoded frame; reversel is used as the frame's timestamp in seconds and
     * compared with the selected segment's bounds.
     */
    private AbsP2pCameraListener mP2pCameraListener = new AbsP2pCameraListener() {

        @Override
        public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int nWidth, int nHeight, int width, int rotate, long reversel, long vedioIamge, long psk, Object cookie) {
            super.onReceiveFrameYUVData(sessionId, y, u, v, nWidth, nHeight, width, rotate, reversel, vedioIamge, psk, cookie);
            Log.d(TAG, "onReceiveFrameYUVData, timestamp: " + reversel + ", startTime: " + mSelectedTimePieceBean.getStartTime() + ", endTime: " + mSelectedTimePieceBean.getEndTime());

            // Each frame cancels pending completion and progress messages, so a delayed completion
            // scheduled below only fires if no later frame arrives before it is due; frames that
            // keep coming keep pushing it back.
            mMediaEventHandler.removeMessages(MSG_PLAYBACK_COMPLETE);
            mMediaEventHandler.removeMessages(MSG_UPDATE_PLAYBACK_TIME);

            if (mFirstTimeStart) {
                mFirstTimeStart = false;
                // First frame is past the segment start: pause and restart from the beginning
                if (reversel > mSelectedTimePieceBean.getStartTime()) {
                    Log.d(TAG, "First time start, restart playback");
                    // Pause now and restart a second later. mFirstTimeStart is already false, so
                    // the restarted stream is not checked again and this happens at most once per
                    // start or refresh; the return also keeps the video view hidden for this
                    // frame.
                    mMediaEventHandler.sendEmptyMessage(MSG_PAUSE_PLAYBACK);
                    mMediaEventHandler.sendEmptyMessageDelayed(MSG_RESTART_PLAYBACK, 1000);
                    return;
                }
            }

            // The video view is revealed only by frames that pass the first-frame check;
            // showVideoView returns early when the view is already shown.
            mMediaEventHandler.sendEmptyMessage(MSG_SHOW_VIDEO_VIEW);

            if (timelineView != null) {
                // Frame timestamps are seconds, while the timeline takes milliseconds.
                timelineView.setCurrentTimeInMillisecond(reversel * 1000);
            }

            // Example: segment 1000 to 1060 and a frame at 1030 give progress 30 of a 60 second
            // total; a frame outside 0 to 60 sends no progress update.
            int progress = (int) (reversel - mSelectedTimePieceBean.getStartTime());
            int totalDuration = mSelectedTimePieceBean.getEndTime() - mSelectedTimePieceBean.getStartTime();
            if (progress >= 0 && progress <= totalDuration) {
                mMediaEventHandler.sendMessage(Message.obtain(mMediaEventHandler, MSG_UPDATE_PLAYBACK_TIME, progress, progress));
            }

            // At or past the end, progress jumps to the full duration and completion is posted at
            // once.
            if (reversel >= mSelectedTimePieceBean.getEndTime()) {
                Log.d(TAG, "Playback complete detected, endTime: " + mSelectedTimePieceBean.getEndTime() + ", currTs: " + reversel);
                mMediaEventHandler.sendMessage(Message.obtain(mMediaEventHandler, MSG_UPDATE_PLAYBACK_TIME, totalDuration, totalDuration));
                mMediaEventHandler.sendEmptyMessage(MSG_PLAYBACK_COMPLETE);
            } else if (mSelectedTimePieceBean.getEndTime() - reversel <= 3) {
                long delayTime = (mSelectedTimePieceBean.getEndTime() - reversel) * 1000;
                Log.d(TAG, "Playback complete after: " + delayTime);
                mMediaEventHandler.sendMessageDelayed(Message.obtain(mMediaEventHandler, MSG_UPDATE_PLAYBACK_TIME, totalDuration, totalDuration), delayTime);
                mMediaEventHandler.sendEmptyMessageDelayed(MSG_PLAYBACK_COMPLETE, delayTime);
            }
        }
    };

    private OnBarMoveListener mOnBarMoveListener = new OnBarMoveListener() {
        @Override
        public void onBarMove(long time, long l1, long l2) {

        }

        @Override
        public void onBarMoveFinish(long startTime, long endTime, long currTime) {
            Log.d(TAG, "On bar move finish: " + String.format("startTime: %d, endTime: %d, currTime: %d", startTime, endTime, currTime));
            // These two timeline calls run before the -1 check, so they take effect even when no
            // segment lies under the bar.
            timelineView.setCanQueryData();
            timelineView.setQueryNewVideoData(false);

            // A start or end of -1 means the bar stopped where there is nothing to play.
            if (startTime == -1 || endTime == -1) {
                return;
            }

            if (mTimePieceBeanList != null) {
                // Picks the stored segment nearest the bar's start time; the previous selection is
                // kept when the search returns null, as it does for an empty list.
                TimePieceBean selected = getSelectedTimePieceBean(startTime, mTimePieceBeanList);
                if (selected != null) {
                    mSelectedTimePieceBean = selected;
                }
            }
            mStartTime = (int) startTime;
            mEndTime = (int) endTime;
            // mPlayTime is set to the range start while this playback seeks to currTime, so a
            // later restartPlayback replays from the range start rather than from the bar
            // position.
            mPlayTime = mStartTime;
            startPlayback(mStartTime, mEndTime, (int) currTime);
        }

        @Override
        public void onBarActionDown() {

        }
    };

    private OnSelectedTimeListener mOnSelectedTimeListener = new OnSelectedTimeListener() {
        @Override
        public void onDragging(long selectStartTime, long selectEndTime) {
            Log.d(TAG, "On timeline view dragging: " + String.format("selectStartTime: %d, selectEndTime: %d", selectStartTime, selectEndTime));
        }
    };

    /**
     * Loads the segments of the date picked in the spinner.
     */
    private AdapterView.OnItemSelectedListener mRecordDatesSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String date = mRecordDateList.get(i);
            Log.d(TAG, "On record date selected: " + date);

            if (mLayoutRefresh != null) {
                mLayoutRefresh.setVisibility(View.GONE);
            }
            showLoading(true);

            // The picked date is parsed from its yyyy-MM-dd text and moved into the device's time
            // zone before the presenter is asked for that day's recordings.
            Calendar cal = CalendarUtils.getDateWithDefaultLocaleFormat(date, "yyyy-MM-dd");
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
            String timezoneId = null;
            if (deviceBean != null) {
                timezoneId = deviceBean.getTimezoneId();
            }

            Calendar calWithTimeZone = CalendarUtils.getCalendarWithTimeZone(cal, timezoneId);
            mPresenter.loadRecordTimeByDayString(mCameraP2P, calWithTimeZone);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            Log.d(TAG, "On NO record date selected");
        }
    };

    /**
     * Maximize and minimize toggle the window's fullscreen flags and tell the presenter; download
     * is hidden in initView.
     */
    private VideoControllerView.VideoControllerListener mMediaControllerListener = new VideoControllerView.VideoControllerListener() {
        @Override
        public void onDownloadClick() {
            Log.d(TAG, "On download click");
        }

        @Override
        public void onMaximize() {
            Log.d(TAG, "On maximize");
            setFullscreen(true);

            mPresenter.showFullScreen(true);
        }

        @Override
        public void onMinimize() {
            Log.d(TAG, "On minimize");
            setFullscreen(false);

            mPresenter.showFullScreen(false);
        }
    };

    /**
     * Background thread with its own looper whose handler reaches the fragment only through a weak
     * reference, so queued messages do not keep the fragment reachable and are dropped once it has
     * been collected.
     */
    private static class VideoPlayerHandlerThread extends HandlerThread {
        private final static int START_PLAYER = 0x1;
        private final static int STOP_PLAYER = 0x2;

        private WeakReference<TyVideoPlaybackFragment> mVideoPlaybackFragWeakRef;
        private Handler mHandler;

        public VideoPlayerHandlerThread(TyVideoPlaybackFragment videoDetailFrag) {
            super(VideoPlayerHandlerThread.class.getSimpleName());

            mVideoPlaybackFragWeakRef = new WeakReference<>(videoDetailFrag);
        }

        /**
         * Must be called after start(): getLooper() waits until the thread's looper exists, and
         * the handler is then bound to that looper.
         */
        public void prepareHandler() {
            super.onLooperPrepared();

            mHandler = new Handler(getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (mVideoPlaybackFragWeakRef == null || mVideoPlaybackFragWeakRef.get() == null) {
                        return;
                    }

                    switch (msg.what) {
                        case START_PLAYER:
                            Log.d(TAG, "Received START_PLAYER");
                            break;

                        case STOP_PLAYER:
                            Log.d(TAG, "Received STOP_PLAYER");
                            mVideoPlaybackFragWeakRef.get().stopPlayback();
                            break;
                    }
                }
            };
        }

        /**
         * Drops every queued message and runnable; onDestroy calls it before quitting the thread.
         */
        public void reset() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * A null startTime puts the fragment into the day-list mode; a non-null one plays the
     * recording around that time.
     */
    public static TyVideoPlaybackFragment newInstance(String devId, Calendar startTime) {
        TyVideoPlaybackFragment fragment = new TyVideoPlaybackFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_DEV_ID, devId);
        args.putSerializable(EXTRA_EVENT_START_TIME, startTime);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");

        mUiHandler = new Handler(Looper.getMainLooper());

        if (getArguments() != null) {
            mDevId = getArguments().getString(EXTRA_DEV_ID);
            mStartTimeCal = (Calendar) getArguments().getSerializable(EXTRA_EVENT_START_TIME);
        }

        Log.d(TAG, "Start TY playback, app time: " + CalendarUtils.showDateWithDefaultLocaleFormat(mStartTimeCal, "yyyy-MM-dd HH:mm"));

        mPresenter = new TyVideoPlaybackPresenter(mDevId);

        // start() has to come before prepareHandler, whose getLooper() call waits on the running
        // thread.
        mHandlerThread = new VideoPlayerHandlerThread(this);
        mHandlerThread.start();
        mHandlerThread.prepareHandler();

        // Built here so it exists before onResume starts a connect whose callbacks post to it.
        initMediaEventHandler();

        CurrentScreenTracker.getInstance().setCurrentScreenName(TyVideoPlaybackFragment.class);
    }

    /**
     * Handler(Callback) binds to the calling thread's looper; onCreate runs on the main thread, so
     * every case below may touch views.
     */
    private void initMediaEventHandler() {
        mMediaEventHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CAMERA_IS_NOT_AVAILABLE:
                        Log.d(TAG, "Received MSG_CAMERA_IS_NOT_AVAILABLE");
                        stopCountTime();
                        stopPlayback();
                        String failReason = AndroidApplication.getStringResource(R.string.ty_video_playback_error);
                        showSdcardStreamingStatus(failReason);
                        break;

                    // Shared by connect, start and finish failures: stops playback and shows the
                    // error text in the refresh layout so the user can retry.
                    case MSG_VIDEO_STREAM_HAS_STOPPED:
                        Log.d(TAG, "Received msg video stream has stopped");
                        stopCountTime();
                        stopPlayback();
                        String error = AndroidApplication.getStringResource(R.string.ty_video_playback_error);
                        showSdcardStreamingStatus(error);
                        break;

                    case MSG_VIDEO_STREAM_HAS_STARTED:
                        Log.d(TAG, "Received MSG_VIDEO_STREAM_HAS_STARTED");
                        onPlaybackStarted();
                        break;

                    case MSG_VIDEO_SIZE_CHANGED:
                        int videoWidth = msg.arg1;
                        int videoHeight = msg.arg2;
                        Log.d(TAG, "Received MSG_VIDEO_SIZE_CHANGED, w " + videoWidth + " h " + videoHeight);
                        setVideoSize();
                        break;

                    // Same teardown as a failure, but the refresh layout is shown with empty text,
                    // leaving a tap on refresh as the way to play again.
                    case MSG_PLAYBACK_COMPLETE:
                        Log.d(TAG, "Received MSG_PLAYBACK_COMPLETE");
                        stopCountTime();
                        stopPlayback();
                        showSdcardStreamingStatus("");
                        break;

                    // arg1 carries seconds played since the segment start.
                    case MSG_UPDATE_PLAYBACK_TIME:
                        int progress = msg.arg1;
                        Log.d(TAG, "Received MSG_UPDATE_PLAYBACK_TIME, progress: " + progress);

                        if (mMediaController != null) {
                            mMediaController.setProgress(progress);
                        }
                        break;

                    case MSG_PAUSE_PLAYBACK:
                        Log.d(TAG, "Received MSG_PAUSE_PLAYBACK");
                        pausePlayback();
                        break;

                    case MSG_RESTART_PLAYBACK:
                        Log.d(TAG, "Received MSG_RESTART_PLAYBACK");
                        restartPlayback();
                        break;

                    case MSG_SHOW_VIDEO_VIEW:
                        Log.d(TAG, "Received MSG_SHOW_VIDEO_VIEW");
                        showVideoView();
                        break;

                    default:
                        break;
                }

                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_video_playback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onViewCreated");

        mPresenter.start(this);

        // Lets the sensor rotate the screen while this view exists; onDestroyView sets portrait
        // again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        mImgRefresh.setOnClickListener(this);

        // Order matters: listeners are bound, the video container is sized and the video hidden
        // until its first frame, and only then is the P2P object created.
        initView();

        setVideoSize();

        resetPlaybackView();

        initData();
    }

    /**
     * The P2P type is read before initVideoView creates the video view with it; it stays 0 when no
     * camera SDK instance exists.
     */
    private void initData() {
        ITuyaIPCCore cameraSdk = TuyaIPCSdk.getCameraInstance();
        if (cameraSdk != null) {
            mP2pType = cameraSdk.getP2PType(mDevId);
            mCameraP2P = cameraSdk.createCameraP2P(mDevId);
        }

        Log.d(TAG, "Camera P2P object: " + (mCameraP2P == null ? null : mCameraP2P.getClass()));
        Log.d(TAG, "init data for playback, devId: " + mDevId + ", isIPC? " + (cameraSdk != null && cameraSdk.isIPCDevice(mDevId)) + ", p2pType: " + mP2pType + ", cameraP2P null? " + (mCameraP2P == null));

        initVideoView();
    }

    private void initVideoView() {
        // Once the SDK view is created it is handed to the P2P object so decoded frames have a
        // surface.
        mVideoView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(view);
                }
            }
        });

        mVideoView.createVideoView(mP2pType);
    }


    private void initView() {
        // In event mode the day spinner is hidden and the timeline ignores touches, so only the
        // event's segment is played.
        mRecordDaysSpinnerContainer.setVisibility(mStartTimeCal == null ? View.VISIBLE : View.GONE);
        timelineView.setNotTouch(mStartTimeCal != null);

        timelineView.setOnBarMoveListener(mOnBarMoveListener);
        timelineView.setOnSelectedTimeListener(mOnSelectedTimeListener);

        mMediaController.setVideoControllerListener(mMediaControllerListener);
        mMediaController.setDownloadVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, getClass().getSimpleName() + " onDestroyView");
        // Undoes the full-sensor orientation set in onViewCreated.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mPresenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");

        // Pending messages are cleared first so a delayed restart, completion or progress update
        // cannot run after teardown begins.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }

        if (mMediaEventHandler != null) {
            mMediaEventHandler.removeCallbacksAndMessages(null);
        }

        // Queued messages are dropped before the looper quits; any exception from interrupting the
        // thread is ignored.
        if (mHandlerThread != null) {
            mHandlerThread.reset();
            mHandlerThread.quit();
            try {
                mHandlerThread.interrupt();
            } catch (Exception ignored) {
            }
        }

        stopCountTime();

        // Stop is only sent when the flag says a stream is playing.
        if (isPlayback) {
            stopPlayback();
        }

        // Disconnect comes before destroyP2P; its callbacks only log the outcome.
        disconnect();

        if (mCameraP2P != null) {
            mCameraP2P.destroyP2P();
        }

        mPresenter.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "On configuration changed");

        handleConfigurationChanged(newConfig.orientation);
    }

    /**
     * Landscape enters fullscreen and portrait leaves it, each resizing the video to the new
     * display width; any other orientation value changes nothing.
     */
    private void handleConfigurationChanged(int configOrietation) {
        switch (configOrietation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                isPortrait = false;
                setFullscreen(true);
                mPresenter.showFullScreen(true);
                setVideoSize();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                isPortrait = true;
                setFullscreen(false);
                mPresenter.showFullScreen(false);
                setVideoSize();
                break;
        }
    }

    /**
     * Runs after a successful connect and on refresh; it shows the loading indicator until
     * segments or an error arrive.
     */
    private void loadPlaybackData() {
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.GONE);
        }
        showLoading(true);

        // Without an SD card no query is made and the refresh layout shows the no-SD-card text.
        if (mPresenter.hasSdCard()) {

            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
            String timezoneId = null;
            if (deviceBean != null) {
                timezoneId = deviceBean.getTimezoneId();
                Log.d(TAG, "Load playback data, timezone id: " + timezoneId);
            }

            // Event mode asks for the segments of the event's day; day-list mode asks for the
            // recorded days of the current month, which come back through updateRecordDateList.
            if (mStartTimeCal != null) {
                Calendar calWithTimeZone = CalendarUtils.getCalendarWithTimeZone(mStartTimeCal, timezoneId);
                mPresenter.loadRecordTimeByDay(mCameraP2P, calWithTimeZone);
            } else {
                Calendar calWithTimeZone = CalendarUtils.getCalendarWithTimeZone(Calendar.getInstance(), timezoneId);
                mPresenter.loadRecordDaysByMonth(mCameraP2P, calWithTimeZone);
            }

        } else {
            Log.d(TAG, "TY playback, no SD card inserted");
            showSdcardStreamingStatus(AndroidApplication.getStringResource(R.string.video_playback_error_no_sdcard));
        }
    }

    /**
     * Ends loading and shows the refresh layout with the given text, empty after a normal
     * completion or an error message otherwise.
     */
    private void showSdcardStreamingStatus(String text) {
        showLoading(false);
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.VISIBLE);
        }

        if (mTextLoadFail != null) {
            mTextLoadFail.setText(text);
        }
    }

    /**
     * Low-power devices are first woken through the doorbell API and the presenter; the connect
     * result arrives at mP2pConnectCallback.
     */
    private void connect() {
        Log.d(TAG, "Start connect P2P for playback, devId: " + mDevId);

        ITuyaIPCCore cameraSdk = TuyaIPCSdk.getCameraInstance();
        if (cameraSdk != null) {
            boolean isLowPower = cameraSdk.isLowPowerDevice(mDevId);
            Log.d(TAG, "Connect P2P, isLowPower? " + isLowPower);

            if (isLowPower) {
                ITuyaIPCDoorbell doorbellInstance = TuyaIPCSdk.getDoorbell();
                if (doorbellInstance != null) {
                    Log.d(TAG, "Connect p2p, doorbell wireless wake");
                    doorbellInstance.wirelessWake(mDevId);
                }

                Log.d(TAG, "Connect p2p, wake up dev");
                mPresenter.wakeUpDevice();
            }
        }

        showLoading(true);
        mCameraP2P.connect(mDevId, mP2pConnectCallback);
    }

    private void disconnect() {
        Log.d(TAG, "Disconnect camera P2P device...");

        if (mCameraP2P != null) {
            mCameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.d(TAG, "Disconnect onSuccess, data: " + data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.d(TAG, "Disconnect onFailure, errCode: " + errCode);
                }
            });
        }
    }

    /**
     * Sizes both the container and the video view to the display width at a 16:9 height: a width
     * of 1080 gives 1080 / 1.7777778, truncated by the cast to 607.
     */
    private void setVideoSize() {
        Display display = ((WindowManager) AppApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = (int) (width / 1.7777778f);

        RelativeLayout.LayoutParams videoParentRl = (RelativeLayout.LayoutParams) mVideoContainerView.getLayoutParams();
        videoParentRl.width = width;
        videoParentRl.height = height;
        mVideoContainerView.setLayoutParams(videoParentRl);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        params.width = width;
        params.height = height;
        mVideoView.setLayoutParams(params);
    }

    /**
     * Each branch sets one flag and clears the opposite one so the window never carries both.
     */
    private void setFullscreen(boolean isFullscreen) {
        if (getActivity() == null) {
            return;
        }

        if (isFullscreen) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The controller duration is end minus start in seconds, the same unit as the progress values
     * the frame listener sends; 1000 to 1060 gives 60.
     */
    private void startPlayback(int startTime, int endTime, int seekTimeOffset) {
        if (mMediaController != null) {
            mMediaController.setDuration(endTime - startTime);
        }

        Log.d(TAG, "Start playback, startTime:" + startTime + ", endTime:" + endTime + ", playTime:" + seekTimeOffset);
        mCameraP2P.startPlayBack(startTime, endTime, seekTimeOffset, mStartPlaybackCallback, mPlaybackFinishCallback);
    }

    /**
     * isPlayback is cleared at once rather than in the callback, whose results are only logged.
     */
    private void stopPlayback() {
        Log.d(TAG, "Stop playback");
        mCameraP2P.stopPlayBack(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.d(TAG, "Stop playback success, data: " + data);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG, "Stop playback failure, errCode: " + errCode);
            }
        });

        isPlayback = false;
    }

    private void startCountTime() {
        Log.d(TAG, "startCountTime");
        mMediaEventHandler.sendEmptyMessageDelayed(MSG_PROGRESS_COUNT, 500);
    }

    private void stopCountTime() {
        Log.d(TAG, "stopCountTime");
        mMediaEventHandler.removeMessages(MSG_PROGRESS_COUNT);
    }

    /**
     * isPlayback becomes true only when the resume succeeds.
     */
    private void resumePlayback() {
        Log.d(TAG, "Resume playback...");

        mCameraP2P.resumePlayBack(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPlayback = true;
                Log.d(TAG, "Resume playback onSuccess, data: " + data);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG, "Resume playback onFailure, errCode: " + errCode);
            }
        });
    }

    /**
     * isPlayback is cleared only when the pause succeeds; a failed pause leaves it as it was.
     */
    private void pausePlayback() {
        Log.d(TAG, "Pause playback...");

        mCameraP2P.pausePlayBack(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPlayback = false;
                Log.d(TAG, "Pause playback onSuccess, data: " + data);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG, "Pause playback onFailure, errCode: " + errCode);
            }
        });
    }

    /**
     * Replays the values stored by onGetRecordTimeSuccess or onBarMoveFinish. Before any segment has been selected,
     * they are all 0.
     */
    private void restartPlayback() {
        Log.d(TAG, "Restart playback");

        // The loading indicator stays until the start callback's MSG_VIDEO_STREAM_HAS_STARTED
        // hides it, or an error message replaces it.
        showLoading(true);
        startPlayback(mStartTime, mEndTime, mPlayTime);
    }

    /**
     * INVISIBLE keeps the video view's layout space while hiding it; the controller is hidden and
     * its progress set back to 0 until the next start.
     */
    private void resetPlaybackView() {
        mVideoView.setVisibility(View.INVISIBLE);

        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.GONE);
        }

        if (mMediaController != null) {
            mMediaController.setVisibility(View.GONE);
            mMediaController.setProgress(0);
        }
    }

    /**
     * Called on the main thread once a start succeeds: shows the controller and enables playback
     * sound through the presenter.
     */
    private void onPlaybackStarted() {
        showLoading(false);

        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.GONE);
        }

        if (mMediaController != null) {
            mMediaController.setVisibility(View.VISIBLE);
        }

        mPresenter.setPlaybackSoundEnabled(mCameraP2P, true);
    }

    /**
     * isShown is true once the view is visible, so the MSG_SHOW_VIDEO_VIEW sent for each frame
     * makes no further change.
     */
    private void showVideoView() {
        if (mVideoView == null || mVideoView.isShown()) {
            return;
        }

        mVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is registered again here because onPause removes it, and the current SDK view
     * is handed back to the P2P object.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, getClass().getSimpleName() + " onResume");

        mVideoView.onResume();

        if (mCameraP2P != null) {
            mCameraP2P.registorOnP2PCameraListener(mP2pCameraListener);
            mCameraP2P.generateCameraView(mVideoView.createdView());

            // Connects only when isConnecting() reports false; success then leads to
            // loadPlaybackData.
            if (!mCameraP2P.isConnecting()) {
                connect();
            }

            // This check runs after connect() may have been called, so it sees the state left by
            // that call before resuming playback.
            if (mCameraP2P.isConnecting()) {
                resumePlayback();
            }
        }
    }

    /**
     * Pauses a running stream and removes the frame listener so no frames drive progress or
     * completion while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, getClass().getSimpleName() + " onPause");

        mVideoView.onPause();

        if (mCameraP2P != null) {
            if (isPlayback) {
                pausePlayback();
            }

            mCameraP2P.removeOnP2PCameraListener();
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (mLoadingImg != null) {
            mLoadingImg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refresh re-arms the first-frame check. Without a selected segment it reconnects or reloads
     * segment data, depending on isConnecting(); otherwise it replays the stored range through
     * MSG_RESTART_PLAYBACK.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_refresh) {
            Log.d(TAG, "On refresh video playback");

            mFirstTimeStart = true;
            resetPlaybackView();
            if (mSelectedTimePieceBean == null) {
                if (!mCameraP2P.isConnecting()) {
                    connect();
                } else {
                    loadPlaybackData();
                }
                return;
            }
            mMediaEventHandler.sendEmptyMessage(MSG_RESTART_PLAYBACK);
        }
    }

    /**
     * A null or empty list is only logged and leaves the spinner as it was.
     */
    @Override
    public void updateRecordDateList(List<String> recordDateList) {
        if (recordDateList != null && !recordDateList.isEmpty()) {
            mRecordDateList = new ArrayList<>(recordDateList);

            // The adapter and listener are set on every update, and the spinner is pointed at the
            // first date, which the listener then loads.
            mRecordDaysAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mRecordDateList);
            mRecordDaysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mRecordDaysSpinner.setAdapter(mRecordDaysAdapter);
            mRecordDaysSpinner.setOnItemSelectedListener(mRecordDatesSelectedListener);

            if (mRecordDateList.size() > 0) {
                mRecordDaysSpinner.setSelection(0);
            }
        } else {
            Log.d(TAG, "Update record date list null");
        }
    }

    /**
     * Shows the playback error text with the refresh button for a retry.
     */
    @Override
    public void onGetRecordTimeFailure() {
        showSdcardStreamingStatus(AndroidApplication.getStringResource(R.string.ty_video_playback_error));
    }

    /**
     * Copies the segments, picks the segment to play and starts it from its beginning; an empty
     * list shows the error text instead.
     */
    @Override
    public void onGetRecordTimeSuccess(List<TimePieceBean> timePieceBeanList) {
        String failReason = AndroidApplication.getStringResource(R.string.ty_video_playback_error);

        mTimePieceBeanList = new ArrayList<>();
        if (timePieceBeanList != null && !timePieceBeanList.isEmpty()) {
            mTimePieceBeanList.addAll(timePieceBeanList);
        }

        if (!mTimePieceBeanList.isEmpty()) {
            TimeBean eventVideoTimeClip = null;

            if (mStartTimeCal != null) {
                // The event time is turned from milliseconds into seconds to match segment bounds
                // before the nearest segment is searched for.
                mSelectedTimePieceBean = getSelectedTimePieceBean((int) (mStartTimeCal.getTimeInMillis() / 1000), mTimePieceBeanList);
                if (mSelectedTimePieceBean == null) {
                    Log.d(TAG, "Don't find any video of event");
                    showSdcardStreamingStatus(failReason);
                    return;
                }

                // A single clip for the chosen segment limits the timeline to that recording and
                // places its current time at the clip's end.
                eventVideoTimeClip = new TimeBean();
                eventVideoTimeClip.setStartTime(mSelectedTimePieceBean.getStartTime());
                eventVideoTimeClip.setEndTime(mSelectedTimePieceBean.getEndTime());
            } else {
                // In day-list mode the first segment of the day is played.
                mSelectedTimePieceBean = mTimePieceBeanList.get(0);
            }

            if (mSelectedTimePieceBean != null && timelineView != null) {
                if (eventVideoTimeClip != null) {
                    timelineView.setCurrentTimeConfig(eventVideoTimeClip.getEndTimeInMillisecond());

                    List<TimeBean> eventVideoTimeClipList = new ArrayList<>();
                    eventVideoTimeClipList.add(eventVideoTimeClip);
                    timelineView.setRecordDataExistTimeClipsList(eventVideoTimeClipList);
                }
                timelineView.setQueryNewVideoData(false);
            }

            if (mSelectedTimePieceBean != null) {
                mStartTime = mSelectedTimePieceBean.getStartTime();
                mEndTime = mSelectedTimePieceBean.getEndTime();
                mPlayTime = mStartTime;

                startPlayback(mStartTime, mEndTime, mPlayTime);
            }
        } else {
            Log.d(TAG, "onGetRecordTimeSuccess timePieceBeanList is empty");
            showSdcardStreamingStatus(failReason);
        }
    }

    /**
     * Walks the list from its last entry to its first and returns an entry containing the
     * timestamp (bounds inclusive), otherwise the nearest neighbour; it returns null for an empty
     * list, and a list with one entry always yields that entry.
     */
    private TimePieceBean getSelectedTimePieceBean(long timestamp, List<TimePieceBean> videoItems) {
        TimePieceBean videoItem = null;
        TimePieceBean prevVideoItem = null;
        TimePieceBean resultVideoItem = null;

        for (int i = videoItems.size() - 1; i >= 0; i--) {
            videoItem = videoItems.get(i);

            int startTime = videoItem.getStartTime();
            int endTime = videoItem.getEndTime();

            if (timestamp >= startTime && timestamp <= endTime) {
                Log.d(TAG, "Found EXACT video for event, selected_time: " + timestamp + ", start_time: " + startTime + ", end_time: " + endTime);

                resultVideoItem = videoItem;
                break;
            }

            // The last entry, visited first, becomes prevVideoItem for the next step; it is chosen
            // here only when it is also the first entry.
            if (prevVideoItem == null) {
                if (i == 0) {
                    Log.d(TAG, "Found video for event, FIRST video, selected_time: " + timestamp + ", start_time: " + startTime + ", end_time: " + endTime);
                    resultVideoItem = videoItem;
                }
            } else if (endTime < timestamp) {
                if ((timestamp - endTime) < (prevVideoItem.getStartTime() - timestamp)) {
                    resultVideoItem = videoItem;
                } else {
                    resultVideoItem = prevVideoItem;
                }

                Log.d(TAG, "Found video for event, selected_time: " + timestamp + ", start_time: " + startTime + ", end_time: " + endTime);
                break;
            } else if (i == 0) {
                Log.d(TAG, "Found video for event, end of video list, selected_time: " + timestamp + ", start_time: " + startTime + ", end_time: " + endTime);
                resultVideoItem = videoItem;
            }

            prevVideoItem = videoItem;
        }

        return resultVideoItem;
    }

    private int roundHalfUp(double value) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));

        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }
}
