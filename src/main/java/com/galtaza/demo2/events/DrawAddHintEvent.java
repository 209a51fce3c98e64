/*
 * Holds one final Rect by reference, so later changes made to that Rect show through.
 */
package com.galtaza.demo2.events;

import android.graphics.Rect;

import lombok.Data;

@Data
public class DrawAddHintEvent {
    final Rect locations;

    public DrawAddHintEvent(Rect locations) {
        this.locations = locations;
    }
}
