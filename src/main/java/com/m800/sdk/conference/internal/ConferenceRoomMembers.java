/*
 * Maps each member id of one room to that member's media channel info list, locking on the map for
 * every access. Writers store a copy of the given list; readers get an id snapshot or a read-only
 * view.
 */
package com.m800.sdk.conference.internal;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceRoomMembers {

    private String roomId;
    private final Map memberMap = new HashMap();

    public ConferenceRoomMembers(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * New list each call, in HashMap key order, which is unspecified.
     */
    public List<String> getMemberIds() {
        synchronized (memberMap) {
            return new ArrayList<String>(memberMap.keySet());
        }
    }

    public List<MediaChannelInfo> getMembers(String memberId) {
        synchronized (memberMap) {
            // An unknown member yields null, not an empty list.
            if (memberMap.get(memberId) == null) {
                return null;
            }
            return Collections.unmodifiableList((List) memberMap.get(memberId));
        }
    }

    public void putMembers(@NonNull String memberId, @NonNull List<MediaChannelInfo> mediaChannelInfoList) {
        // Copied before taking the lock, so later changes to the caller's list are not seen and
        // the lock covers only the put.
        List infoList = new ArrayList();
        infoList.addAll(mediaChannelInfoList);
        synchronized (memberMap) {
            memberMap.put(memberId, infoList);
        }
    }

    public void removeMembers(@NonNull String memberId) {
        synchronized (memberMap) {
            memberMap.remove(memberId);
        }
    }
}
