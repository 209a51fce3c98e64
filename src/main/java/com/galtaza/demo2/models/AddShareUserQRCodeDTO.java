/*
 * Gson body holding only the device list; Lombok @Data supplies the accessors.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class AddShareUserQRCodeDTO {
    @SerializedName("devices")
    private List<ShareUserDevice> devices;
}
