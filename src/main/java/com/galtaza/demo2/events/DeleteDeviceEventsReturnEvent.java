/*
 * Holds either a list of DeleteDeviceEventsResult or an error. Each constructor sets one and
 * leaves the other null, and @Data adds getters and setters for both.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.DeleteDeviceEventsResult;

import java.util.List;

import lombok.Data;

@Data
public class DeleteDeviceEventsReturnEvent {
    List<DeleteDeviceEventsResult> deleteDeviceEventsResult;
    Throwable error;

    public DeleteDeviceEventsReturnEvent(List<DeleteDeviceEventsResult> deleteDeviceEventsResult) {
        this.deleteDeviceEventsResult = deleteDeviceEventsResult;
    }

    public DeleteDeviceEventsReturnEvent(Throwable error) {
        this.error = error;
    }
}
