/*
 * One recorded device event read by Gson: its id, device id, type, creation date and snapshot,
 * plus a list of DeviceEventData files, with a fixed serialVersionUID for serialization.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class DeviceEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private String id;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("event_type")
    private String eventType;
    @SerializedName("created_date")
    private String createdDate;
    @SerializedName("snapshot")
    private String snapshot;
    @SerializedName("data")
    private List<DeviceEventData> data;
    /**
     * Lombok's accessors for this boolean are isTyEvent and setTyEvent.
     */
    @SerializedName("is_ty_event")
    private boolean tyEvent;
}
