/*
 * Immutable event holding a sensor name and an integer type; Lombok generates getters, equals,
 * hashCode and toString from both final fields.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Show sensor inner screen
 */

@Data
@ToString
@EqualsAndHashCode
public class ShowSensorInnerEvent {

    final String name;
    final int type;

    public ShowSensorInnerEvent(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
