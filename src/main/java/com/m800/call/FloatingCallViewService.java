/*
 * Shows an ongoing call as a small window that can be dragged and is drawn over other apps,
 * started with a call session id. Each start command tears down any earlier window, video bindings
 * and presenter. It then inflates a new window and builds a CallScreenPresenter that drives the
 * inner CallView callback. That callback shows one indicator at a time: the hold icon, the audio
 * icon, the small video view, a video-invite prompt or a dark overlay. Tapping an indicator
 * reopens the full call screen, and answering an invite goes through the presenter.
 */
package com.m800.call;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.R;
import com.m800.call.present.CallScreenPresenter;
import com.m800.call.present.CallView;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.IM800CallVideoController;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.widget.InterceptFrameLayout;

public class FloatingCallViewService extends Service implements View.OnClickListener {

	private static final String TAG = FloatingCallViewService.class.getSimpleName();

	public static final String ACTION_VIDEO_CALL_INVITED = "com.m800.demo.video_call_invited";
	public static final String EXTRA_CALL_SESSION_ID = "callSessionId";
	public static final String EXTRA_VIDEO_INVITER_NAME = "videoInviterName";

	private ViewGroup smallVideoContainer;
	private View darkOverlay;
	private ImageView audioIcon;
	private ImageView holdIcon;

	private LinearLayout videoLayout;
	private ImageView videoIcon;
	private ImageView videoAcceptIcon;
	private ImageView videoRejectIcon;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private InterceptFrameLayout floatingLayout;
	private IM800CallVideoController videoController;
	private CallScreenPresenter presenter;

	private String callSessionId;
	private FloatingCallViewCallback callView;

	/**
	 * Set when an invite prompt is shown and cleared when it is answered or video turns off.
	 * onDestroy reads it to decide whether to broadcast the invite.
	 */
	private boolean videoInvitePending;
	private String videoInviterName;

	private class FloatingCallViewCallback extends CallView {
		@Override
		public void activateHoldButton(boolean isActivated) {
			if (isActivated) {
				hideFloatingViews();
				holdIcon.setVisibility(View.VISIBLE);
				((View) holdIcon.getParent()).setVisibility(View.VISIBLE);
			} else {
				holdIcon.setVisibility(View.GONE);
				((View) holdIcon.getParent()).setVisibility(View.GONE);
			}
		}

		@Override
		public void activateVideoButton(boolean isActivated) {
			if (!isActivated) {
				// A call with no active video leaves no invite to answer, so the pending flag is
				// dropped here.
				videoInvitePending = false;
				hideFloatingViews();
				audioIcon.setVisibility(View.VISIBLE);
				((View) audioIcon.getParent()).setVisibility(View.VISIBLE);
			} else {
				audioIcon.setVisibility(View.GONE);
				((View) audioIcon.getParent()).setVisibility(View.GONE);
			}
		}

		@Override
		public void exit() {
			FloatingCallViewService.this.stopSelf();
		}

		@Override
		public void setVideoDisplay(CallScreenPresenter.VideoDisplay localVideoDisplay, CallScreenPresenter.VideoDisplay remoteVideoDisplay) {
			// Both containers are unbound first so that only the stream chosen below stays
			// attached to the small container.
			videoController.releaseLocalVideoContainer();
			videoController.releaseRemoteVideoContainer();

			// The stream the presenter marks FULLSCREEN is the one shown in the small floating
			// view, and local is checked before remote. When neither is marked, the container is
			// hidden but keeps its layout space.
			if (localVideoDisplay == CallScreenPresenter.VideoDisplay.FULLSCREEN) {
				hideFloatingViews();
				smallVideoContainer.setVisibility(View.VISIBLE);
				videoController.setLocalVideoContainer(true, smallVideoContainer);
			} else if (remoteVideoDisplay == CallScreenPresenter.VideoDisplay.FULLSCREEN) {
				hideFloatingViews();
				smallVideoContainer.setVisibility(View.VISIBLE);
				videoController.setRemoteVideoContainer(true, smallVideoContainer);
			} else {
				smallVideoContainer.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void showVideoCallInviteConfirmDialog(String username) {
			videoInvitePending = true;
			videoInviterName = username;
			hideFloatingViews();
			videoLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void setOverlayVisible(boolean show) {
			if (show) {
				hideFloatingViews();
				darkOverlay.setVisibility(View.VISIBLE);
			} else {
				darkOverlay.setVisibility(View.GONE);
			}
		}
	}

	private void openCallScreen() {
		Intent i = new Intent(FloatingCallViewService.this, CallScreenActivity.class);
		i.putExtra(EXTRA_CALL_SESSION_ID, callSessionId);
		// NEW_TASK is needed to start an activity from a service context. CLEAR_TOP reuses an
		// existing call screen in the task by closing the activities above it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * Every callback that shows an indicator calls this first, which keeps at most one of them
	 * visible.
	 */
	private void hideFloatingViews() {
		holdIcon.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
		audioIcon.setVisibility(View.GONE);
		// The icons' cells, which hold their words, with them.
		((View) holdIcon.getParent()).setVisibility(View.GONE);
		((View) audioIcon.getParent()).setVisibility(View.GONE);
		smallVideoContainer.setVisibility(View.INVISIBLE);
		darkOverlay.setVisibility(View.INVISIBLE);
	}

	private void createFloatingView() {
		// Inflated with no parent because the window manager, not a view hierarchy, hosts this
		// view.
		floatingLayout = (InterceptFrameLayout) LayoutInflater.from(this)
			.inflate(R.layout.floating_view, null);

		smallVideoContainer = floatingLayout.findViewById(R.id.fl_small_video);
		darkOverlay = floatingLayout.findViewById(R.id.v_dark_overlay);
		audioIcon = floatingLayout.findViewById(R.id.iv_audio);
		holdIcon = floatingLayout.findViewById(R.id.iv_hold);

		videoLayout = floatingLayout.findViewById(R.id.ll_video);
		videoIcon = floatingLayout.findViewById(R.id.iv_video);
		videoAcceptIcon = floatingLayout.findViewById(R.id.iv_video_accept);
		videoRejectIcon = floatingLayout.findViewById(R.id.iv_video_reject);

		smallVideoContainer.setOnClickListener(this);
		audioIcon.setOnClickListener(this);
		holdIcon.setOnClickListener(this);
		videoIcon.setOnClickListener(this);
		videoAcceptIcon.setOnClickListener(this);
		videoRejectIcon.setOnClickListener(this);
		setPositionListener();

		windowManager.addView(floatingLayout, layoutParams);
	}

	private void setPositionListener() {
		floatingLayout.setUpdatePositionListener(new InterceptFrameLayout.OnPositionUpdateListener() {
			@Override
			public void onPositionUpdate(int dx, int dy) {
				// With TOP|RIGHT gravity, x is measured from the right edge, so dx is subtracted:
				// x 32 with dx 10 gives 22. y is measured from the top, so dy is added.
				layoutParams.x = layoutParams.x - dx;
				layoutParams.y = layoutParams.y + dy;
				windowManager.updateViewLayout(floatingLayout, layoutParams);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_small_video:
			case R.id.iv_video:
			case R.id.iv_audio:
			case R.id.iv_hold:
				openCallScreen();
				break;
			case R.id.iv_video_accept:
				// Cleared before calling the presenter so onDestroy does not pass on an invite
				// that was already answered.
				videoInvitePending = false;
				presenter.acceptVideoCallRequest();
				break;
			case R.id.iv_video_reject:
				videoInvitePending = false;
				presenter.rejectVideoCallRequest();
				break;
		}
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new WindowManager.LayoutParams();
		// An overlay window type keeps the view above other apps, and it needs the permission to
		// draw over other apps.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		// NOT_TOUCH_MODAL passes touches outside the window to whatever is behind it, and
		// NOT_FOCUSABLE keeps key input away from it, so the app underneath stays usable.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		// The window starts offset from the top-right corner by the activity margins, cast to
		// whole pixels.
		layoutParams.x = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
		layoutParams.y = (int) getResources().getDimension(R.dimen.activity_vertical_margin);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");

		//NOTE: release views
		videoController.releaseLocalVideoContainer();
		videoController.releaseRemoteVideoContainer();
		presenter.release();
		windowManager.removeView(floatingLayout);

		// An invite this window never answered is sent on, with the inviter's name, to whoever
		// listens for this action in the app.
		if (videoInvitePending) {
			Intent intent = new Intent(ACTION_VIDEO_CALL_INVITED);
			intent.putExtra(EXTRA_VIDEO_INVITER_NAME, videoInviterName);
			LocalBroadcastManager.getInstance(FloatingCallViewService.this)
				.sendBroadcast(intent);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");

		callSessionId = intent.getStringExtra(EXTRA_CALL_SESSION_ID);
		IM800CallSession callSession = M800CallSessionManager
			.getInstance()
			.getCallSession(callSessionId);

		// A repeated start replaces the window instead of adding a second one, so the old
		// bindings, presenter and view are released first.
		if (floatingLayout != null) {
			videoController.releaseLocalVideoContainer();
			videoController.releaseRemoteVideoContainer();
			presenter.release();
			windowManager.removeView(floatingLayout);
		}
		videoController = callSession.getVideoController();
		createFloatingView();
		callView = new FloatingCallViewCallback();
		presenter = new CallScreenPresenter(this, callSession, callView);
		// Pushes the session's current state into the new callback at once, so the fresh window
		// matches the call.
		presenter.synchronizeState();

		String inviterName = intent.getStringExtra(EXTRA_VIDEO_INVITER_NAME);
		// Called after synchronizeState, so the invite prompt hides whatever indicator the sync
		// showed.
		if (inviterName != null) {
			callView.showVideoCallInviteConfirmDialog(inviterName);
		}

		// The system does not restart the service after killing it, so onStartCommand is not
		// handed a null intent on a restart.
		return START_NOT_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started and never bound.
		return null;
	}
}
