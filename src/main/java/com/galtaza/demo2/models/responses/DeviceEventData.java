/*
 * One file attached to a DeviceEvent, read by Gson: creation date, file string, numeric file type,
 * snapshot destination and numeric storage id.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeviceEventData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("created_date")
    private String createdDate;
    @SerializedName("file")
    private String file;
    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("file_type")
    private int fileType;
    @SerializedName("snap_destination")
    private String snapDestination;
    @SerializedName("storage_id")
    private int storageId;
}
