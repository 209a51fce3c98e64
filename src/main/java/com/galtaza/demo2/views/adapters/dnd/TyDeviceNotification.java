/*
 * Gson-mapped notification scope: an all-devices flag or an explicit device id list, with Lombok
 * accessors.
 */
package com.galtaza.demo2.views.adapters.dnd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class TyDeviceNotification {

    @SerializedName("allDevIds")
    private Boolean allDevIds;

    @SerializedName("devIds")
    private List<String> devIds ;


}
