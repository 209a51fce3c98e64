/*
 * Carries the chosen device IDs and whether moving to the next step is allowed. Lombok adds a
 * setter for each field.
 */
package com.galtaza.demo2.events.show;

import java.util.List;

import lombok.Data;

@Data
public class ShowDevicePickEvent {
    List<String> selectedDeviceIDs;
    boolean allowNextStep;

    /**
     * The list reference is kept as passed, so later changes to the caller's list show through
     * here.
     */
    public ShowDevicePickEvent(List<String> selectedDeviceIDs, boolean allowNextStep) {
        this.selectedDeviceIDs = selectedDeviceIDs;
        this.allowNextStep = allowNextStep;
    }
}
