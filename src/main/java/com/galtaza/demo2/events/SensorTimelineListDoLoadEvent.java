package com.galtaza.demo2.events;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Client asks to load sensor timeline list
 */

@Data
@ToString
@EqualsAndHashCode
public class SensorTimelineListDoLoadEvent {
    final String date;
    final int type;

    /**
     * Client asks to load sensor timeline list
     */
    public SensorTimelineListDoLoadEvent(String date, int type) {
        this.date = date;
        this.type = type;
    }
}
