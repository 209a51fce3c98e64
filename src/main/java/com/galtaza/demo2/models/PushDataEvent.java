/*
 * Pairs a push's event_type string with its event_data object, both mapped by Gson.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class PushDataEvent implements Serializable {

    @SerializedName("event_type")
    String EventType;

    @SerializedName("event_data")
    EventData Eventdata;
}
