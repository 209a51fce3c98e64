/*
 * Event holding a device id and an int duration, both final.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UpdateMelodyDurationEvent {
    final String deviceId;
    final int duration;
}
