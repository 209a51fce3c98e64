/*
 * Event holding one non-final allowForceShow flag, which Lombok exposes through isAllowForceShow
 * and setAllowForceShow.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class ShowTutorEvent {
    public ShowTutorEvent(boolean allowForceShow) {
        this.allowForceShow = allowForceShow;
    }

    boolean allowForceShow;
}
