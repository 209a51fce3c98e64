/*
 * Starts outgoing on-net audio, video or off-net calls from an activity and drives the UI around
 * them. It checks the network and any existing call, asks the call session manager to place the
 * call, and shows an initializing dialog while the call engine is still starting.
 * M800CallSessionUtils forwards create-call failures and missing-permission events here; missing
 * permissions are requested through the permission helper with request code 1000, and a grant
 * resumes the pending call and the engine wait. The waitingForEngine flag is shared between the
 * engine listener, which clears it, and the lifecycle listener, which re-shows or dismisses the
 * dialog on state 1 and unregisters on state 3. initialize must be called after construction for
 * lifecycle and call events to arrive.
 */
package com.m800.uikit.util.core;

import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallEngineState;
import com.m800.sdk.call.M800CallEngineStateListener;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.call.M800PendingCallInfo;
import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.M800ViewLifeCycleHelper;
import com.m800.uikit.R;
import com.m800.uikit.call.InitializeCallDialogFragment;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.ApplicationUtils;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.M800AppPermissionHelper;
import com.m800.uikit.util.M800ConnectivityManager;
import com.m800.uikit.util.toaster.ToastUtils;

public class M800CallHelper
{
    private ToastUtils toastUtils;
    private DialogUtils dialogUtils;
    private M800CallSessionUtils callSessionUtils;
    /**
     * True from the moment waitForEngineStart sees the engine STARTING until the engine listener
     * reports STARTED; the lifecycle listener reads it to decide whether the initializing dialog
     * should be re-shown or dismissed.
     */
    private boolean waitingForEngine;

    private FragmentActivity activity;
    private M800ConnectivityManager connectivityManager;
    private M800CallSessionManager callSessionManager;
    private M800ViewLifeCycleHelper viewLifeCycleHelper;
    private M800AppPermissionHelper permissionHelper;
    private M800UIKitStringProvider stringProvider;
    private M800NavigationHelper navigationHelper;
    private M800UIKitConfiguration configuration;

    /**
     * Each listener is a single instance kept in a field, so the same object can later be removed
     * from the manager, as the engine listener is on STARTED and on lifecycle state 3.
     */
    private EngineStateChangeListener engineStateListener = new EngineStateChangeListener();
    private LifeCycleStateListener lifeCycleListener = new LifeCycleStateListener();
    private PermissionResultCallback permissionCallback = new PermissionResultCallback();
    private CallSessionEventListener callSessionEventListener = new CallSessionEventListener();

    public M800CallHelper(FragmentActivity activity,
                          ModuleManager moduleManager,
                          M800NavigationHelper navigationHelper,
                          M800AppPermissionHelper permissionHelper,
                          M800ViewLifeCycleHelper viewLifeCycleHelper)
    {
        this.navigationHelper = navigationHelper;
        this.activity = activity;
        this.viewLifeCycleHelper = viewLifeCycleHelper;
        this.permissionHelper = permissionHelper;


        callSessionManager = moduleManager.getM800SdkModule().getCallSessionManager();
        stringProvider = moduleManager.getUtilsModule().getM800UIKitStringProvider();
        connectivityManager = moduleManager.getUtilsModule().getConnectivityManager();
        toastUtils = new ToastUtils(activity);
        dialogUtils = new DialogUtils(activity);
        // Passing the manager's current session lets the utils bind to a call already in progress
        // when this helper is created; the event listener set here routes failures and permission
        // prompts back to this helper once initialize has registered the call listener.
        callSessionUtils = new M800CallSessionUtils(moduleManager, callSessionManager.getCurrentCallSession());
        callSessionUtils.setEventListener(callSessionEventListener);
        configuration = moduleManager.getUtilsModule().getConfiguration();
    }

    private String getFormattedString(@StringRes int resId, Object... formatArgs)
    {
        return activity.getString(resId, formatArgs);
    }

    /**
     * Acts only while the engine is STARTING; in any other state nothing is registered and no
     * dialog appears.
     */
    private void waitForEngineStart()
    {
        if (callSessionManager.getCallEngineState() == M800CallEngineState.STARTING) {
            waitingForEngine = true;
            callSessionManager.addCallEngineStateListener(engineStateListener);
            showInitializingCallDialog();
        }
    }

    private void dismissInitializingDialog()
    {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("TAG_INITIALIZING_CALL_PROGRESS");
        // The instanceof check also covers the case where no fragment carries the tag. While
        // paused the dialog is left in place; the lifecycle listener dismisses it on state 1 when
        // no engine wait is pending.
        if (f instanceof InitializeCallDialogFragment && !isActivityPaused()) {
            ((InitializeCallDialogFragment) f).dismiss();
        }
    }

    private boolean isActivityPaused()
    {
        return viewLifeCycleHelper.isPaused();
    }

    private void showAlreadyInCallDialog()
    {
        DialogUtils.DialogInfo dialogInfo = new DialogUtils.DialogInfo(
                activity.getString(R.string.uikit_call_in_progress),
                activity.getString(R.string.uikit_you_are_not_allowed_to_make_another_call),
                activity.getString(R.string.uikit_ok),

                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }, null, null);

        dialogUtils.showAlertDialog(dialogInfo);
    }

    /**
     * Skipped while paused; if an engine wait is still pending, the lifecycle listener shows it on
     * state 1 instead.
     */
    private void showInitializingCallDialog()
    {
        if (!isActivityPaused())
        {
            InitializeCallDialogFragment dialog = new InitializeCallDialogFragment();
            dialog.show(activity.getSupportFragmentManager(), "TAG_INITIALIZING_CALL_PROGRESS");
        }
    }

    private void makeCall(String remoteId, boolean isPhone, boolean includeVideo)
    {
        // Read before the call is placed so the engine wait below can be skipped when permissions
        // are missing.
        String[] permissions = getMissingCallPermissions();

        // The checks run in order and each ends the attempt: no network gives a toast, an existing
        // call session gives the already-in-call dialog.
        if (!connectivityManager.isNetworkConnected()) {
            toastUtils.showToast(getFormattedString(R.string.uikit_no_network));
            return;
        }

        if (callSessionUtils.isInAnyCall()) {
            showAlreadyInCallDialog();
            return;
        }

        if (callSessionManager.getCurrentCallSession() != null) {
            navigationHelper.launchCallActivity(activity);
            return;
        }

        // Phone numbers go off-net and ignore includeVideo; a video call asks for audio and video
        // media, otherwise audio only.
        if (isPhone) {
            callSessionManager.makeOffnetCall(remoteId);
        } else if (includeVideo) {
            callSessionManager.makeOnnetCall(remoteId,
                    IM800CallSession.Media.AUDIO, IM800CallSession.Media.VIDEO);
        } else {
            callSessionManager.makeOnnetCall(remoteId, IM800CallSession.Media.AUDIO);
        }

        // With permissions missing, the engine wait is left to
        // PermissionResultCallback.onPermissionsGranted, which first hands the pending call back
        // to the manager.
        if (permissions.length == 0) {
            waitForEngineStart();
        }
    }

    public M800CallSessionUtils getCallSessionUtils()
    {
        return callSessionUtils;
    }

    /**
     * The set checked depends on configuration: with video calls enabled both RECORD_AUDIO and
     * CAMERA are passed, otherwise only RECORD_AUDIO. The result is treated as the missing ones,
     * so an empty array lets makeCall start the engine wait.
     */
    public String[] getMissingCallPermissions()
    {
        String[] permissions;

        if (configuration.getInitOptions().isVideoCallEnabled()) {
            permissions = new String[] {"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
        } else {
            permissions = new String[] { "android.permission.RECORD_AUDIO" };
        }

        return permissionHelper.getMissingPermissions(permissions);
    }

    /**
     * Registers the lifecycle listener and the utils' call listener; without this call neither the
     * dialog handling on lifecycle changes nor the create-call and permission events reach this
     * helper.
     */
    public void initialize()
    {
        viewLifeCycleHelper.addLifeCycleListener(lifeCycleListener);
        callSessionUtils.initialize();
    }

    public boolean isVideoCallEnabled()
    {
        return configuration.getInitOptions().isVideoCallEnabled();
    }

    public void showCreateCallErrorMessage(final int reason)
    {
        toastUtils.showToast(stringProvider.getCreateCallErrorMessage(reason));
    }

    public void startAudioCall(String remoteUserId)
    {
        makeCall(remoteUserId, false, false);
    }

    public void startOffnetCall(String phoneNumber)
    {
        makeCall(phoneNumber, true, false);
    }

    public void startVideoCall(String remoteUserId)
    {
        makeCall(remoteUserId, false, true);
    }

    /**
     * Answers the request made with code 1000 in onMissAppPermissions.
     */
    private class PermissionResultCallback implements M800AppPermissionHelper.Callback
    {
        @Override
        public void onPermissionsDenied(int requestCode)
        {
            // Only code 1000 is handled on denial: the pending call is dropped and the create-call
            // error message for reason 107 is shown; other codes do nothing.
            switch (requestCode) {
                case 1000:
                    callSessionManager.clearPendingCall();
                    showCreateCallErrorMessage(107);
                    break;
            }
        }

        @Override
        public void onPermissionsGranted(int requestCode)
        {
            // Unlike denial, a grant is handled for any request code: the manager continues the
            // pending call, then the engine wait starts if the engine is still STARTING.
            callSessionManager.handlePendingCall();
            waitForEngineStart();
        }
    }

    private class CallSessionEventListener implements M800CallSessionUtils.CallEventListener
    {
        @Override
        public void onCreateCallFailed(int errorCode, String errorMessage, String carrier, IM800CallSession.Direction direction)
        {
            toastUtils.showToast(stringProvider.getCreateCallErrorMessage(errorCode));
        }

        @Override
        public void onMissAppPermissions(final M800PendingCallInfo pendingCallInfo, final String[] missingPermissions)
        {
            // Nothing is requested while paused; lifecycle state 1 raises this again when a
            // pending call still lacks permissions.
            if (!viewLifeCycleHelper.isPaused()) {
                boolean isIncomingCall =
                        pendingCallInfo.getDirection() == IM800CallSession.Direction.Incoming;

                // The text depends on two flags, for example video enabled with an outgoing call
                // gives uikit_to_make_call, while video disabled with an incoming call gives
                // uikit_accept_incoming_audio_call_permission_explanation; the application name
                // fills its format argument.
                int explanationMessageId;

                if (isVideoCallEnabled()) {
                    explanationMessageId = isIncomingCall ?
                            R.string.uikit_accept_incoming_call_permission_explanation :
                            R.string.uikit_to_make_call;
                } else {
                    explanationMessageId = isIncomingCall ?
                            R.string.uikit_accept_incoming_audio_call_permission_explanation :
                            R.string.uikit_to_make_audio_call;
                }

                permissionHelper.requestPermissionsWithExplanations(
                        1000,
                        permissionCallback,
                        isIncomingCall ? getFormattedString(R.string.uikit_incoming_call) : getFormattedString(R.string.uikit_make_call),
                        getFormattedString(explanationMessageId,
                                ApplicationUtils.getApplicationName(activity)),
                        missingPermissions);
            }
        }
    }

    private class LifeCycleStateListener implements M800ViewLifeCycleHelper.LifeCycleListener
    {
        @Override
        public void onStateChanged(int state)
        {
            // Only states 1 and 3 are handled; any other state does nothing.
            switch (state) {
                case 1:
                    // When an engine wait is pending and the dialog is absent, showing it here
                    // makes up for showInitializingCallDialog having been skipped while paused;
                    // the tag lookup prevents a second copy.
                    if (waitingForEngine) {
                        if (activity.getSupportFragmentManager().findFragmentByTag("TAG_INITIALIZING_CALL_PROGRESS") == null) {
                            showInitializingCallDialog();
                        }
                    } else {
                        // Otherwise a dialog left over from a pause is dismissed, and a pending
                        // call that still lacks permissions gets its permission request raised
                        // again.
                        dismissInitializingDialog();
                        if (callSessionManager.getPendingCallInfo() != null && getMissingCallPermissions().length > 0) {
                            callSessionEventListener.onMissAppPermissions(callSessionManager.getPendingCallInfo(), getMissingCallPermissions());
                        }
                    }
                    break;
                case 3:
                    // Teardown removes the engine listener in case a wait was still pending and
                    // releases the utils' listeners from the manager and the bound session.
                    dismissInitializingDialog();
                    callSessionManager.removeCallEngineStateListener(engineStateListener);
                    callSessionUtils.release();
                    break;
            }
        }
    }

    private class EngineStateChangeListener implements M800CallEngineStateListener
    {
        @Override
        public void onStateChange(M800CallEngineState state)
        {
            // Other engine states are ignored, so the dialog stays up until STARTED. If no current
            // session exists once the engine is up, the cancelled toast is shown.
            if (state == M800CallEngineState.STARTED) {
                waitingForEngine = false;
                dismissInitializingDialog();
                callSessionManager.removeCallEngineStateListener(engineStateListener);

                if (callSessionManager.getCurrentCallSession() == null) {
                    toastUtils.showToast(getFormattedString(R.string.uikit_call_cancelled));
                }
            }
        }
    }
}
