/*
 * One page of events: the events key fills eventList, and total_pages gives the number of pages.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class DeviceEventResponse {
    @SerializedName("events")
    private List<DeviceEvent> eventList;
    @SerializedName("total_pages")
    private int totalPages;
}
