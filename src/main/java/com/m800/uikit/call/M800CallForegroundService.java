/*
 * Shows an ongoing call as a small draggable window over other apps while the full call screen is
 * not shown. On start it waits for the UI kit through a lifecycle helper, then reads the SDK's
 * current call session, and stops itself if there is none. With a session, it inflates the
 * floating layout and adds it as an overlay when overlay drawing is allowed. It then attaches an
 * inner view to a call screen presenter, which pushes status, video placement, profile and
 * end-of-call events into it. Tapping the overlay stops the service and opens the full call
 * activity, and teardown detaches the presenter and removes the overlay window.
 */
package com.m800.uikit.call;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.IM800CallVideoController;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.uikit.M800ViewLifeCycleHelper;
import com.m800.uikit.R;
import com.m800.uikit.call.presentation.CallScreenContract;
import com.m800.uikit.call.presentation.CallScreenPresentationModel;
import com.m800.uikit.call.presentation.CallScreenPresenter;
import com.m800.uikit.call.presentation.RemoteUserProfile;
import com.m800.uikit.call.view.FloatingFrameLayout;
import com.m800.uikit.call.view.M800CallScreenActivity;
import com.m800.uikit.call.view.floatingview.AbstractFloatingCallView;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.module.UIKitModuleManager;
import com.m800.uikit.notification.M800CallNotificationManager;
import com.m800.uikit.util.core.M800CallSessionUtils;
import com.m800.uikit.widget.circleimageview.M800ProfileImageView;

/**
 * Fields set in initCallSession stay null when no call session exists, so teardown checks
 * callSession before it touches the presenter.
 */
public class M800CallForegroundService extends Service implements View.OnClickListener, M800ViewLifeCycleHelper.Callback {

    private final static String logTag = M800CallForegroundService.class.getSimpleName();

    private CallScreenPresenter presenter;

    private IM800CallSession callSession;

    private M800ViewLifeCycleHelper lifeCycleHelper;

    private CallScreenPresentationModel presentationModel;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private FloatingFrameLayout floatingFrameLayout;

    private TextView callStatusView;

    private ViewGroup smallVideoContainer;

    private ViewGroup smallVideoSurfaceContainer;

    private M800ProfileImageView remoteUserProfileImage;

    private IM800CallVideoController videoController;

    private FloatingCallViewImpl floatingCallView;

    private M800CallSessionUtils sessionUtils;

    private M800CallSessionManager sessionManager;

    private M800CallNotificationManager notificationManager;

    private ModuleManager moduleManager;

    /**
     * Set to true only after the overlay was added to the window manager, so removeView is never
     * called for a layout that was never attached.
     */
    private boolean floatingViewShown;

    /**
     * The view the presenter talks to: it writes into the overlay widgets and sends status and
     * video-request events to the call notification instead of showing dialogs.
     */
    private class FloatingCallViewImpl extends AbstractFloatingCallView {

        @Override
        public void setCallStatus(String status) {
            callStatusView.setText(status);
            // The same status text also refreshes the notification, tagged with the session's
            // current state.
            notificationManager.showCallStatusAndShowNotification(status, callSession.getState());
        }

        @Override
        public void setVideoDisplay(CallScreenContract.Presenter.VideoDisplay localVideoDisplay, CallScreenContract.Presenter.VideoDisplay remoteVideoDisplay) {
            // Both containers are released first, so whatever surface held the small slot before
            // is detached before either video is placed again.
            videoController.releaseLocalVideoContainer();
            videoController.releaseRemoteVideoContainer();
            //assign local and remote video container to the corresponding container layout
            boolean hasVideo = true;
            // The floating view has one small slot. Local video goes there when the local display
            // is fullscreen, remote video when the remote display is. Otherwise there is no video
            // to show.
            if (localVideoDisplay == CallScreenContract.Presenter.VideoDisplay.FULLSCREEN) {
                videoController.setLocalVideoContainer(true, smallVideoSurfaceContainer);
            } else if (remoteVideoDisplay == CallScreenContract.Presenter.VideoDisplay.FULLSCREEN) {
                videoController.setRemoteVideoContainer(true, smallVideoSurfaceContainer);
            } else {
                hasVideo = false;
            }
            // Profile image and status text show only when no video takes the slot. For example, a
            // local display of FULLSCREEN makes hasVideo true, which hides them and shows the
            // video card.
            setFloatingViewContentVisible(!hasVideo);
            smallVideoContainer.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showUserProfile(RemoteUserProfile userProfile) {
            remoteUserProfileImage.setUpSingleUserProfilePicture(userProfile.getProfileImageUrl(),
                    userProfile.getDisplayName()
            );
            // Border color and width are applied again after the picture is set up, with the same
            // values setUpFloatingView uses.
            remoteUserProfileImage.setBorderColor(ContextCompat.getColor(M800CallForegroundService.this, R.color.call_floating_view_color));
            remoteUserProfileImage.setBorderWidth(M800CallForegroundService.this.getResources().
                            getDimensionPixelOffset(R.dimen.floating_call_view_borderWidth)
            );
        }

        @Override
        public void showCallEnd() {
            // Once the call ends the overlay has nothing left to show, so the service stops, and
            // onDestroy then releases the helpers.
            stopSelf();
        }

        @Override
        public void hideVideoCallInviteConfirmDialog() {
            notificationManager.dismissVideoCallRequest();
        }

        @Override
        public void showVideoCallInviteConfirmDialog(String fullName) {
            notificationManager.showVideoCallRequest(fullName);
        }

        @Override
        public void showCallError() {
            // The message is read from the presentation model before stopSelf, and a long toast
            // stays on screen after the service has stopped.
            String errorMessage = presentationModel.getTerminateMessage(M800CallForegroundService.this.getResources());
            Toast.makeText(M800CallForegroundService.this, errorMessage, Toast.LENGTH_LONG).show();
            stopSelf();
        }


    }

    /**
     * Before Android M there is no runtime overlay check, so this returns true. From M on, the
     * user setting read by Settings.canDrawOverlays decides.
     */
    private boolean hasOverlayPermission() {
        // check whether the app ui elements can be appeared on top of the other apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Settings.canDrawOverlays(this)){
                return true;
            }
            return false;
        }
        return true;
    }

    private View findFloatingViewById(int viewId) {
        return floatingFrameLayout.findViewById(viewId);
    }

    private void launchCallScreen() {
        Intent callActivityIntent = new Intent(this, M800CallScreenActivity.class);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        callActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callActivityIntent);
    }

    /**
     * Runs once the UI kit reports ready. The overlay widgets and videoController are set up
     * before the presenter is attached, because the presenter writes into them through
     * floatingCallView as soon as it loads state and profile.
     */
    private void initCallSession() {
        moduleManager = UIKitModuleManager.getInstance();
        notificationManager = new M800CallNotificationManager(this, (UIKitModuleManager) moduleManager);

        sessionManager = moduleManager.getM800SdkModule().getCallSessionManager();
        callSession = sessionManager.getCurrentCallSession();
        // sessionUtils is built even when there is no session; onDestroy releases it.
        sessionUtils = new M800CallSessionUtils(moduleManager, callSession);
        if (callSession != null) {
            setUpFloatingView();

            videoController = callSession.getVideoController();

            presentationModel = new CallScreenPresentationModel(sessionUtils, callSession);

            floatingCallView = new FloatingCallViewImpl();

            // Only Onnet calls get the remote-user notification here, and the intent passed with
            // it targets the call screen activity.
            if (callSession.getCallType() == IM800CallSession.CallType.Onnet) {
                notificationManager.setRemoteUserJidAndShowNotification(callSession.getRemoteUserID(), false, new Intent(this,
                        M800CallScreenActivity.class));

            }
            presenter = new CallScreenPresenter(moduleManager, presentationModel, sessionUtils);
            presenter.attachView(floatingCallView);

            presenter.loadCallState();

            presenter.loadUserProfile();

        } else {
            // With no call in progress there is nothing to float, so the service ends right away.
            stopSelf();
        }

    }

    /**
     * Gravity is TOP|RIGHT, so x counts from the right edge. A positive deltaX of 10 with x=16
     * gives x=6, which puts the window 6 px from the right edge. y counts from the top and simply
     * adds deltaY.
     */
    private void setUpPositionListener() {
        floatingFrameLayout.setUpdatePositionListener(new FloatingFrameLayout.OnPositionUpdateListener() {
            @Override
            public void onPositionUpdate(int deltaX, int deltaY) {
                layoutParams.x = layoutParams.x - deltaX;
                layoutParams.y = layoutParams.y + deltaY;
                windowManager.updateViewLayout(floatingFrameLayout, layoutParams);
            }
        });
    }

    private void setUpFloatingView() {
        // Inflated with no parent because the layout becomes the root of its own overlay window.
        floatingFrameLayout = (FloatingFrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_call_floating_view, null);

        smallVideoContainer = (ViewGroup) findFloatingViewById(R.id.cardview_small_video_container);
        smallVideoContainer.setOnClickListener(this);
        smallVideoSurfaceContainer = (ViewGroup) findFloatingViewById(R.id.cardview_small_video_surface_container);
        callStatusView = (TextView) findFloatingViewById(R.id.textview_call_status_view);
        callStatusView.setOnClickListener(this);
        remoteUserProfileImage = (M800ProfileImageView) findFloatingViewById(R.id.profileimageview_remote_user);
        remoteUserProfileImage.setBackgroundColor(ContextCompat.getColor(this, R.color.floating_call_profile_background));
        remoteUserProfileImage.setBorderColor(ContextCompat.getColor(this, R.color.call_floating_view_color));
        remoteUserProfileImage.setBorderWidth(getResources().getDimensionPixelOffset(R.dimen.floating_call_view_borderWidth));
        remoteUserProfileImage.setOnClickListener(this);

        // Without overlay permission the views are built but never added, and floatingViewShown
        // stays false. The presenter still drives the notification in that case.
        if (hasOverlayPermission()) {
            setUpPositionListener();
            windowManager.addView(floatingFrameLayout, layoutParams);
            //show profile image only if the call has no video
            setFloatingViewContentVisible(!callSession.getMedias().contains(IM800CallSession.Media.VIDEO));
            floatingViewShown = true;
        }
    }

    /**
     * Status text is hidden together with the profile image, so the video card is the only visible
     * content.
     */
    private void setFloatingViewContentVisible(boolean visible) {
        remoteUserProfileImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        callStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // All three clickable overlay views land here: the service stops and the full call screen
        // takes over.
        stopSelf();
        launchCallScreen();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(logTag, "onCreate");
        super.onCreate();

        // Window settings are prepared once here and reused by addView and by every drag update.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // From Android O, windows drawn over other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath. Not touch modal, so touches
        // outside the small window reach other windows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // Starting offsets from the top-right corner reuse the activity margin dimensions.
        layoutParams.x = (int) (getResources().getDimension(R.dimen.activity_horizontal_margin));
        layoutParams.y = (int) (getResources().getDimension(R.dimen.activity_vertical_margin));
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onDestroy() {
        // The null checks cover a service stopped before onStartCommand ran or before the UI kit
        // became ready.
        if (lifeCycleHelper != null) {
            lifeCycleHelper.onDestroy();
        }
        if (sessionUtils != null) {
            sessionUtils.release();
        }
        Log.d(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand");
        // A helper is created on the first start only; it calls back into onUIKitReady once the
        // UI kit can be used.
        if (lifeCycleHelper == null) {
            lifeCycleHelper = new M800ViewLifeCycleHelper(this, this);
            lifeCycleHelper.onCreate(intent.getExtras());
        }
        // With START_NOT_STICKY, the system does not recreate the service if its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onUIKitReady(@Nullable Bundle savedInstanceState) {
        initCallSession();
    }

    @Override
    public void onM800DestroyView() {
        // The presenter exists only when a session was found, so the session check also guards
        // detachView. The window is removed only if it was actually added.
        if (callSession != null) {
            presenter.detachView();
            if (floatingViewShown) {
                windowManager.removeView(floatingFrameLayout);
            }
        }
    }
}
