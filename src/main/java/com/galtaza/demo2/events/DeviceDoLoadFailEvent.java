/*
 * Carries one Throwable in a final field; @Data supplies its getter, equals, hashCode and
 * toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoLoadFailEvent {
    final Throwable error;

    public DeviceDoLoadFailEvent(Throwable error) {
        this.error = error;
    }
}
