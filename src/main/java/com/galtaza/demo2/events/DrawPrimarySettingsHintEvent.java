/*
 * Holds one final Rect stored by reference; @Data supplies a getter, equality and toString over
 * it.
 */
package com.galtaza.demo2.events;

import android.graphics.Rect;

import lombok.Data;

@Data
public class DrawPrimarySettingsHintEvent {
    final Rect locations;

    public DrawPrimarySettingsHintEvent(Rect locations) {
        this.locations = locations;
    }
}
