/*
 * Asks for graph data for one device between two times, with a type and a test flag.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DataGraphEvent {
    final String deviceId;
    final long startTime;
    final long endTime;
    final int type;
    final boolean istest;
}
