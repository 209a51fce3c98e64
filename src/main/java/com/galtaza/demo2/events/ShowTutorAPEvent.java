/*
 * Event with one mutable flag, read through isAllowForceShow and written through
 * setAllowForceShow.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class ShowTutorAPEvent {
    public ShowTutorAPEvent(boolean allowForceShow) {
        this.allowForceShow = allowForceShow;
    }

    boolean allowForceShow;
}
