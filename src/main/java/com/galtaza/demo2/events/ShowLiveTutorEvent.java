/*
 * Event carrying two boolean flags and an int tutorType, with Lombok accessors and equality over
 * all three.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class ShowLiveTutorEvent {
    public ShowLiveTutorEvent(boolean allowForceShow,int tutorType,boolean allowShowTipsPU) {
        this.allowForceShow = allowForceShow;
        this.tutorType = tutorType;
        this.allowShowTipsPU = allowShowTipsPU;
    }

    /**
     * Lombok names the boolean getters isAllowForceShow and isAllowShowTipsPU, not getX.
     */
    boolean allowForceShow;
    int tutorType;
    boolean allowShowTipsPU;
}
