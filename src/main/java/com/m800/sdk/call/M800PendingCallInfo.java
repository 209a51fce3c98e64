/*
 * Value object for a call's direction, remote user id, call type and media set, filled only
 * through its one-shot Builder. equals and hashCode use all four fields, and toString renders them
 * as labelled text.
 */
package com.m800.sdk.call;

import com.m800.sdk.call.IM800CallSession.CallType;
import com.m800.sdk.call.IM800CallSession.Direction;
import com.m800.sdk.call.IM800CallSession.Media;

import java.util.Set;

public class M800PendingCallInfo {

    private Direction direction;
    private String remoteUserId;
    private CallType callType;
    /**
     * Raw Set that getMedias returns as Set<Media>; the builder stores the caller's set as is, not
     * a copy, so later changes to that set show through here.
     */
    private Set medias;

    private M800PendingCallInfo() {

    }

    public CallType getCallType() {
        return callType;
    }

    public Direction getDirection() {
        return direction;
    }

    public Set<Media> getMedias() {
        return medias;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    /**
     * Folds the four field hashes with multiplier 31; all four fields must be non-null here and in
     * equals, or a NullPointerException is thrown.
     */
    @Override
    public int hashCode() {
        int result = direction.hashCode();
        result = 31 * result + callType.hashCode();
        result = 31 * result + medias.hashCode();
        result = 31 * result + remoteUserId.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        M800PendingCallInfo that = (M800PendingCallInfo) o;

        // Direction and CallType are enums, so identity comparison is enough.
        if (direction != that.direction) return false;
        if (callType != that.callType) return false;
        if (!medias.equals(that.medias)) return false;
        return remoteUserId.equals(that.remoteUserId);

    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("RemoteUserId:").append(remoteUserId)
                .append(" Direction:").append(direction)
                .append(" CallType:").append(callType)
                .append(" MediaSet:").append(medias)
                .toString();
    }

    public static class Builder {

        private M800PendingCallInfo pendingCallInfo;

        public Builder() {
            pendingCallInfo = new M800PendingCallInfo();
        }

        /**
         * Hands over the instance and clears the reference, so a second build throws
         * IllegalStateException and any setter called afterwards throws NullPointerException.
         */
        public M800PendingCallInfo build() {
            if (pendingCallInfo == null) {
                throw new IllegalStateException("Already built");
            }

            M800PendingCallInfo info = pendingCallInfo;
            pendingCallInfo = null;
            return info;
        }

        /**
         * Setters do no validation; any field never set stays null.
         */
        public Builder setCallType(CallType callType) {
            pendingCallInfo.callType = callType;
            return this;
        }

        public Builder setDirection(Direction direction) {
            pendingCallInfo.direction = direction;
            return this;
        }

        public Builder setMedias(Set<Media> medias) {
            pendingCallInfo.medias = medias;
            return this;
        }

        public Builder setRemoteUserId(String remoteUserId) {
            pendingCallInfo.remoteUserId = remoteUserId;
            return this;
        }

    }

}
