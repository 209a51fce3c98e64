/*
 * Holds, for one call state, which view ids are visible and which are enabled, derived from a
 * shared set of call flags. Subclasses fill both sets inside setParams, which clears and
 * recomputes them each time. The sets returned by the getters are therefore the same live objects,
 * and they reflect only the latest Params.
 */
package com.m800.uikit.call.presentation;

import androidx.collection.ArraySet;

import java.util.Set;

public abstract class CallStateViewInfo {

    /**
     * View and button ids; the gaps between values carry no meaning, and ALL_VIEWS lists every id
     * declared here.
     */
    public static final int BUTTON_HOLD = 0;
    public static final int BUTTON_MUTE = 1;
    public static final int BUTTON_SPEAKER = 2;
    public static final int BUTTON_KEYPAD = 4;
    public static final int BUTTON_TOGGLE_VIDEO = 5;
    public static final int BUTTON_TOGGLE_CAMERA = 6;
    public static final int BUTTON_SWITCH_FRONT_BACK_CAMERA = 7;
    public static final int BUTTON_SWITCH_TO_CHAT = 20;
    public static final int BUTTON_ANSWER = 21;
    public static final int BUTTON_END_CALL = 22;
    public static final int BUTTON_ACCEPT_VIDEO = 23;
    public static final int VIEW_CALLER_USER_NAME = 51;
    public static final int VIEW_CALL_TYPE = 53;
    public static final int VIEW_CALL_IN_OUT = 54;
    public static final int VIEW_CALL_STATUS = 55;
    public static final int VIEW_END_CALL_TEXT = 56;
    public static final int VIEW_PROFILE = 58;
    public static final int VIEW_VIDEO_OVERLAY = 59;

    public static final int ALL_VIEWS[] = {
            BUTTON_HOLD,
            BUTTON_MUTE,
            BUTTON_SPEAKER,
            BUTTON_KEYPAD,
            BUTTON_TOGGLE_VIDEO,
            BUTTON_TOGGLE_CAMERA,
            BUTTON_SWITCH_FRONT_BACK_CAMERA,
            BUTTON_SWITCH_TO_CHAT,
            BUTTON_ANSWER,
            BUTTON_END_CALL,
            BUTTON_ACCEPT_VIDEO,
            VIEW_CALLER_USER_NAME,
            VIEW_CALL_TYPE,
            VIEW_CALL_IN_OUT,
            VIEW_CALL_STATUS,
            VIEW_END_CALL_TEXT,
            VIEW_PROFILE,
            VIEW_VIDEO_OVERLAY
    };

    /**
     * Keeps the last Params passed to setParams; no getter exposes it.
     */
    private Params params;
    private final Set<Integer> visibleViews = new ArraySet<>();
    private final Set<Integer> enabledViews = new ArraySet<>();

    public Set<Integer> getEnabledViews() {
        return enabledViews;
    }

    public Set<Integer> getVisibleViews() {
        return visibleViews;
    }

    /**
     * Subclasses add ids to the given set, which is always empty when these are called from
     * setParams.
     */
    protected  abstract void populateVisibleViews(Params params, Set<Integer> views);
    protected  abstract void populateEnabledButtons(Params params, Set<Integer> buttons);

    /**
     * Clearing before populating makes each call a full recomputation. The Params object is read
     * only during this call, so later changes to it take effect only when setParams runs again.
     */
    public void setParams(Params params) {
        this.params = params;
        visibleViews.clear();
        enabledViews.clear();
        populateVisibleViews(this.params, visibleViews);
        populateEnabledButtons(this.params, enabledViews);
    }

    /**
     * Plain mutable flags describing the call; every flag starts false until its setter is called.
     */
    public static class Params {

        private boolean cameraEnabled;
        private boolean videoCall;
        private boolean requestingVideoCall;
        private boolean m800User;
        private boolean videoCallEnabled;
        private boolean offnet;

        public void setCameraEnabled(boolean cameraEnabled) {
            this.cameraEnabled = cameraEnabled;
        }

        public void setVideoCall(boolean videoCall) {
            this.videoCall = videoCall;
        }

        public void setRequestingVideoCall(boolean requestingVideoCall) {
            this.requestingVideoCall = requestingVideoCall;
        }

        public void setM800User(boolean m800User) {
            this.m800User = m800User;
        }

        public void setVideoCallEnabled(boolean videoCallEnabled) {
            this.videoCallEnabled = videoCallEnabled;
        }

        public void setOffnet(boolean offnet) {
            this.offnet = offnet;
        }

        public boolean isCameraEnabled() {
            return cameraEnabled;
        }

        public boolean isVideoCall() {
            return videoCall;
        }

        public boolean isRequestingVideoCall() {
            return requestingVideoCall;
        }

        public boolean isM800User() {
            return m800User;
        }

        public boolean isVideoCallEnabled() {
            return videoCallEnabled;
        }

        public boolean isOffnet() {
            return offnet;
        }

    }
}
