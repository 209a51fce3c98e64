/*
 * Holds either a result list or a Throwable: each constructor sets one and leaves the other null.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.DeleteDeviceEventsResult;

import java.util.List;

import lombok.Data;

@Data
public class DeleteSharedDeviceEventsReturnEvent {
    List<DeleteDeviceEventsResult> deleteDeviceEventsResult;
    Throwable error;

    public DeleteSharedDeviceEventsReturnEvent(List<DeleteDeviceEventsResult> deleteDeviceEventsResult) {
        this.deleteDeviceEventsResult = deleteDeviceEventsResult;
    }

    public DeleteSharedDeviceEventsReturnEvent(Throwable error) {
        this.error = error;
    }
}
