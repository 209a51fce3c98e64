/*
 * Request body for deleting events, grouping event ids by device; Gson writes it as a "devices"
 * array of objects with "device_id" and "event_ids".
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data public class DeleteEventsDTO {
    @SerializedName("devices") List<DeviceEventIds> eventIdSetList;

    /**
     * Adds one entry per map key, in the map's key iteration order; an empty map gives an empty
     * list.
     */
    public DeleteEventsDTO(Map<String, List<String>> eventIdSets) {
        eventIdSetList = new ArrayList<>();
        for (String deviceId : eventIdSets.keySet()) {
            eventIdSetList.add(new DeviceEventIds(deviceId, eventIdSets.get(deviceId)));
        }
    }

    static class DeviceEventIds {
        @SerializedName("device_id") String deviceId;
        @SerializedName("event_ids") List<String> eventIds;

        DeviceEventIds(String deviceId, List<String> eventIds) {
            this.deviceId = deviceId;
            // Copies the list so later changes to the caller's list do not alter the request; a
            // null list leaves eventIds null.
            if (eventIds != null) {
                this.eventIds = new ArrayList<>(eventIds);
            }
        }
    }
}
