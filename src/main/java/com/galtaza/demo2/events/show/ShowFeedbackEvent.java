/*
 * Carries a preselected device ID that starts null; Lombok adds a no-argument constructor and a
 * setter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowFeedbackEvent {
    private String preSelectedDeviceId;
}
