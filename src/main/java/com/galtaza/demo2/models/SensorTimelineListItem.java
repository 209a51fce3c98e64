/*
 * Immutable timeline entry pairing an integer type with a time string.
 */
package com.galtaza.demo2.models;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SensorTimelineListItem {
    final int type;
    final String time;
}
