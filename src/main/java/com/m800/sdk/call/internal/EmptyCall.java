/*
 * Implements M800OutgoingCall with no call behind it. Control methods such as dial, hangup, hold,
 * sendDTMF and the delegate and header methods do nothing. Queries return fixed values or one of
 * the four fields set at construction. The call always reports Idle with status code 0, and each
 * of the three time queries returns the moment it is asked.
 */
package com.m800.sdk.call.internal;

import android.view.SurfaceView;

import com.m800.msme.api.M800Call;
import com.m800.msme.api.M800CallDelegate;
import com.m800.msme.api.M800OutgoingCall;

import java.util.Date;

public class EmptyCall implements M800OutgoingCall {


    /**
     * Set once in the constructor and only read afterwards.
     */
    private M800Call.M800CallDirection callDirection;
    private M800Call.M800CallType callType;
    private String callId;
    private String carrier;

    /**
     * Defaults to an outgoing on-net call with empty call ID and carrier strings.
     */
    public EmptyCall() {
        this("", "", M800Call.M800CallDirection.Outgoing, M800Call.M800CallType.Onnet);
    }

    public EmptyCall(String callId, String carrierId, M800Call.M800CallDirection direction, M800Call.M800CallType type) {
        callDirection = direction;
        callType = type;
        this.callId = callId;
        carrier = carrierId;
    }

    @Override
    public String getPushCallId() {
        // Returns a fixed value that does not depend on callId.
        return "";
    }

    @Override
    public void dial() {

    }

    @Override
    public void enableICE(boolean b) {

    }

    @Override
    public boolean isEnableICE() {
        return false;
    }

    @Override
    public void removeCallDelegate(M800CallDelegate m800CallDelegate) {

    }

    @Override
    public void setVideoRenderSurfaces(SurfaceView surfaceView, M800Call.M800VideoSurfaceType m800VideoSurfaceType, long l, long l1, long l2, long l3, long l4, M800Call.M800VideoScalingMode m800VideoScalingMode) {

    }

    @Override
    public void setVideoRotation(M800Call.M800CallVideoRotation m800CallVideoRotation) {

    }

    @Override
    public void startFilePlayback(String s, boolean b, int i, boolean b1, long l) {

    }

    @Override
    public void stopFilePlayback(long l) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public String callID() {
        return callId;
    }

    @Override
    public M800Call.M800CallState callState() {
        // Stays Idle no matter what dial, cancel or hangup are called, since those do nothing.
        return M800Call.M800CallState.Idle;
    }

    @Override
    public M800Call.M800CallType callType() {
        return callType;
    }

    @Override
    public M800Call.M800CallDirection direction() {
        return callDirection;
    }

    @Override
    public Date endTime() {
        // Each call makes a new Date at the current time, so start, established and end times
        // differ only by when they are queried, and a duration built from them reflects only query
        // timing.
        return new Date();
    }

    @Override
    public Date establishedTime() {
        return new Date();
    }

    @Override
    public void hangup() {

    }

    @Override
    public void hangup(String s, boolean b) {

    }

    @Override
    public String myId() {
        return "";
    }

    @Override
    public String remoteCarrier() {
        return carrier;
    }

    @Override
    public String remotePhoneNumber() {
        // Returns the callId field, so the call ID also serves as the remote number.
        return callId;
    }

    @Override
    public Date startTime() {
        return new Date();
    }

    @Override
    public void addCallDelegate(M800CallDelegate m800CallDelegate) {

    }

    @Override
    public int statusCode() {
        // Always 0, since no call outcome is ever recorded.
        return 0;
    }

    @Override
    public void addCustomSIPHeader(String s, String s1) {

    }

    @Override
    public void removeCustomSIPHeader(String s) {

    }

    @Override
    public void enableMedia(M800Call.M800CallMediaType m800CallMediaType, boolean b) {

    }

    @Override
    public void sendDTMF(String s) {

    }

    @Override
    public boolean isPushCall() {
        return false;
    }

    @Override
    public boolean hasOtherActiveCalls() {
        return false;
    }

    @Override
    public void hold() {

    }

    @Override
    public void unhold() {

    }

    @Override
    public void rejectVideoRequest() {

    }
}
