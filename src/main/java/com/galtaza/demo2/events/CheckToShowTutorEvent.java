/*
 * Message with one boolean flag; unlike the other fields here it is not final, so @Data also
 * generates a setter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class CheckToShowTutorEvent {
    boolean allowForceShowTutor;

    public CheckToShowTutorEvent(boolean allowForceShowTutor) {
        this.allowForceShowTutor = allowForceShowTutor;
    }
}
