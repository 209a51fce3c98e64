/*
 * Maps a call session's current state to one of six precomputed CallStateViewInfo objects and
 * answers whether a view id is visible or enabled in that state. setParams pushes one shared
 * Params object into every info, and each info derives its two sets from it. The state is read
 * from the session on each query, while the sets change only when setParams or
 * requestCallStateChanged runs.
 */
package com.m800.uikit.call.presentation;

import com.m800.sdk.call.IM800CallSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CallStateViewInfoProvider {

    private IM800CallSession callSession;
    private List<CallStateViewInfo> viewInfos = new ArrayList<>();

    private CallStateViewInfo talkingViewInfo;
    private CallStateViewInfo holdViewInfo;
    private CallStateViewInfo remoteHoldViewInfo;
    private CallStateViewInfo activeViewInfo;
    private CallStateViewInfo incomingViewInfo;
    private CallStateViewInfo endedViewInfo;

    private CallStateViewInfo.Params params;

    /**
     * Talking uses the plain BaseCallViewInfo. Every info is also added to viewInfos so setParams
     * reaches all of them, and each info's sets stay empty until setParams is first called.
     */
    public CallStateViewInfoProvider(IM800CallSession callSession) {
        this.callSession = callSession;
        this.talkingViewInfo = new BaseCallViewInfo();
        this.holdViewInfo = new HoldCallViewInfo();
        this.remoteHoldViewInfo = new RemoteHoldCallViewInfo();
        this.activeViewInfo = new ActiveCallViewInfo();
        this.incomingViewInfo = new IncomingCallViewInfo();
        this.endedViewInfo = new EndedCallViewInfo();
        viewInfos.add(talkingViewInfo);
        viewInfos.add(holdViewInfo);
        viewInfos.add(remoteHoldViewInfo);
        viewInfos.add(activeViewInfo);
        viewInfos.add(incomingViewInfo);
        viewInfos.add(endedViewInfo);
    }

    public CallStateViewInfo.Params getParams() {
        return params;
    }

    /**
     * Answering, Established and Reconnecting share the active info, as does an outgoing call in
     * Created; any state not listed throws IllegalArgumentException. Example: ForceHold returns
     * the remote-hold info, where the hold button is not enabled.
     */
    public CallStateViewInfo getViewInfo() {
        IM800CallSession.State state = callSession.getState();
        IM800CallSession.Direction direction = callSession.getDirection();

        CallStateViewInfo info;
        switch (state) {
            case Answering:
            case Established:
            case Reconnecting:
                info = activeViewInfo;
                break;
            case Created:
                // In the Created state the view depends on the call direction.
                if (direction == IM800CallSession.Direction.Incoming) {
                    info = incomingViewInfo;
                } else {
                    info = activeViewInfo;
                }
                break;
            case Terminated:
            case Destroyed:
                info = endedViewInfo;
                break;
            case Hold:
                info = holdViewInfo;
                break;
            case ForceHold:
            case RemoteHold:
                info = remoteHoldViewInfo;
                break;
            case Talking:
                info = talkingViewInfo;
                break;
            default:
                throw new IllegalArgumentException("unknown state:" + state);
        }
        return info;
    }

    /**
     * Looks up the state on every call, so the answer follows state changes without the sets being
     * recomputed.
     */
    public boolean isViewEnabled(int viewId) {
        return getViewInfo().getEnabledViews().contains(viewId);
    }

    public boolean isViewVisible(int viewId) {
        return getViewInfo().getVisibleViews().contains(viewId);
    }

    /**
     * Recomputes every info from the current Params object, which is needed after changing that
     * object through its setters, since the sets are rebuilt only in setParams. Params must
     * already be set, because the infos read its flags.
     */
    public void requestCallStateChanged() {
        setParams(params);
    }

    public void setParams(CallStateViewInfo.Params params) {
        this.params = params;

        for (CallStateViewInfo info : viewInfos) {
            info.setParams(this.params);
        }
    }

    /**
     * Answer, accept-video and end are enabled in every case. Accept-video is visible only for
     * video calls, and the caller name is hidden for off-net calls.
     */
    private static class IncomingCallViewInfo extends CallStateViewInfo {

        @Override
        protected void populateEnabledButtons(Params params, Set<Integer> buttons) {
            buttons.add(BUTTON_ANSWER);
            buttons.add(BUTTON_ACCEPT_VIDEO);
            buttons.add(BUTTON_END_CALL);

            if (params.isM800User())
                buttons.add(BUTTON_SWITCH_TO_CHAT);
        }

        @Override
        protected void populateVisibleViews(Params params, Set<Integer> views) {
            if (!params.isOffnet())
                views.add(VIEW_CALLER_USER_NAME);
            views.add(VIEW_CALL_TYPE);
            views.add(VIEW_CALL_IN_OUT);
            views.add(VIEW_CALL_STATUS);
            views.add(BUTTON_ANSWER);
            views.add(BUTTON_END_CALL);
            views.add(VIEW_END_CALL_TEXT);
            views.add(VIEW_PROFILE);

            if (params.isVideoCall()) {
                views.add(BUTTON_ACCEPT_VIDEO);
            }
        }
    }

    /**
     * Shows the same views as a talking call but enables no buttons at all.
     */
    private static class EndedCallViewInfo extends BaseCallViewInfo {

        @Override
        protected void populateVisibleViews(Params params, Set<Integer> views) {
            super.populateVisibleViews(params, views);
        }

        @Override
        protected void populateEnabledButtons(Params params, Set<Integer> buttons) {

        }
    }

    /**
     * Used directly for Talking and as the base of the hold, active and ended infos. Example: an
     * on-net video call with the camera on, no pending request, video calling enabled and
     * isM800User true enables end, speaker, front/back switch, hold, mute, camera toggle, video
     * toggle and switch-to-chat; the keypad is neither visible nor enabled.
     */
    private static class BaseCallViewInfo extends CallStateViewInfo {

        @Override
        protected void populateVisibleViews(Params params, Set<Integer> views) {

            if (!params.isVideoCall())
                views.add(BUTTON_KEYPAD);

            if (params.isVideoCallEnabled())
                views.add(BUTTON_TOGGLE_VIDEO);

            views.add(VIEW_CALLER_USER_NAME);
            views.add(BUTTON_SWITCH_TO_CHAT);
            views.add(VIEW_CALL_IN_OUT);
            views.add(VIEW_CALL_TYPE);
            views.add(VIEW_CALL_STATUS);
            views.add(BUTTON_HOLD);
            views.add(BUTTON_SPEAKER);
            views.add(BUTTON_MUTE);
            views.add(BUTTON_END_CALL);

            // For video call, show camera toggle and front/back camera buttons.
            if (params.isVideoCall()) {
                views.add(BUTTON_TOGGLE_CAMERA);
                views.add(BUTTON_SWITCH_FRONT_BACK_CAMERA);
            } else {
                views.add(VIEW_PROFILE);
            }
        }

        @Override
        protected void populateEnabledButtons(Params params, Set<Integer> buttons) {
            buttons.add(BUTTON_END_CALL);
            buttons.add(BUTTON_SPEAKER);

            // Front/back camera switch, only while the local camera is on in a video call.
            if (params.isVideoCall() && params.isCameraEnabled())
                buttons.add(BUTTON_SWITCH_FRONT_BACK_CAMERA);

            // Hold, mute and camera toggle are disabled while a video call request is pending.
            if (!params.isRequestingVideoCall()) {
                buttons.add(BUTTON_HOLD);
                buttons.add(BUTTON_MUTE);

                // Camera on/off toggle for video calls only.
                if (params.isVideoCall())
                    buttons.add(BUTTON_TOGGLE_CAMERA);
            }

            // Upgrade to video call.
            if (!params.isOffnet() && params.isVideoCallEnabled()) {
                buttons.add(BUTTON_TOGGLE_VIDEO);
            }

            // The keypad is enabled only for off-net calls, even though it is visible for any
            // non-video call.
            if (params.isOffnet())
                buttons.add(BUTTON_KEYPAD);

            if (params.isM800User())
                buttons.add(BUTTON_SWITCH_TO_CHAT);
        }

    }

    /**
     * Used for both RemoteHold and ForceHold: on top of the hold restrictions, the hold button is
     * also disabled.
     */
    private static class RemoteHoldCallViewInfo extends HoldCallViewInfo {

        @Override
        protected void populateEnabledButtons(Params params, Set<Integer> buttons) {
            super.populateEnabledButtons(params, buttons);
            buttons.remove(BUTTON_HOLD);
        }
    }

    /**
     * Starts from the talking set and disables keypad, video toggle and mute; the visible views
     * include the profile for voice calls.
     */
    private static class HoldCallViewInfo extends BaseCallViewInfo {

        @Override
        protected void populateEnabledButtons(Params params, Set<Integer> buttons) {
            super.populateEnabledButtons(params, buttons);
            buttons.remove(BUTTON_KEYPAD);
            buttons.remove(BUTTON_TOGGLE_VIDEO);
            buttons.remove(BUTTON_MUTE);
        }

        @Override
        protected void populateVisibleViews(Params params, Set<Integer> views) {
            super.populateVisibleViews(params, views);

            if (!params.isVideoCall())
                views.add(VIEW_PROFILE);
        }

    }

    /**
     * Visible views extend the talking set with the video overlay for video calls. Enabled buttons
     * skip the base class entirely: only end, speaker and, when isM800User is true, switch-to-chat
     * are enabled.
     */
    private static class ActiveCallViewInfo extends BaseCallViewInfo {

        @Override
        protected void populateVisibleViews(Params params, Set<Integer> views) {
            super.populateVisibleViews(params, views);

            if (params.isVideoCall()) {
                views.add(VIEW_VIDEO_OVERLAY);
            }
        }

        @Override
        protected void populateEnabledButtons(Params params, Set<Integer> buttons) {
            buttons.add(BUTTON_END_CALL);
            buttons.add(BUTTON_SPEAKER);

            if (params.isM800User())
                buttons.add(BUTTON_SWITCH_TO_CHAT);
        }

    }
}
