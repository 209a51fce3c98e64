/*
 * Weekly motion schedule for one device: an enable flag, an update date and one string list per
 * weekday, each keyed by a three-letter JSON day name.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class ScheduleMotionEvent {

    @SerializedName("device_id")
    private String deviceId    ;
    @SerializedName("update_date")
    private String updateDate;
    /**
     * Lombok names the getter isEnable for this boolean and the setter setEnable.
     */
    @SerializedName("is_enable")
    private boolean   isEnable    ;
    @SerializedName("mon")
    private List<String> mon;
    @SerializedName("tue")
    private List<String> tue;
    @SerializedName("wed")
    private List<String> wed;
    @SerializedName("thu")
    private List<String> thu;
    @SerializedName("fri")
    private List<String> fri;
    @SerializedName("sat")
    private List<String> sat;
    @SerializedName("sun")
    private List<String> sun;
}
