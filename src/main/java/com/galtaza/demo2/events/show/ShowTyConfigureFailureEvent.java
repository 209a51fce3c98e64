/*
 * Event reporting a failed configuration, identified by the gateway device id.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyConfigureFailureEvent {
    private String gwDevId;

    public ShowTyConfigureFailureEvent(String gwDevId) {
        this.gwDevId = gwDevId;
    }
}
