/*
 * Gson request body that turns the do-not-disturb schedule on or off and sets its start and end
 * strings, all under dnd_ keys.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateDoNotDisturbScheduleDTO {
    @SerializedName("dnd_enable")
    final boolean enable;
    @SerializedName("dnd_start")
    final String start;
    @SerializedName("dnd_end")
    final String end;
}
