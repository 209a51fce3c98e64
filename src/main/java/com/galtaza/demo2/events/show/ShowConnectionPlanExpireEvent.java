/*
 * Mutable title, message and dashboard flag; Lombok adds accessors and equality but no
 * constructor, because explicit constructors exist.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowConnectionPlanExpireEvent {
    String title;
    String message;
    boolean forceToDashboard;

    /**
     * The two-argument form delegates with forceToDashboard set to false.
     */
    public ShowConnectionPlanExpireEvent(String title, String message) {
        this(title, message, false);
    }

    public ShowConnectionPlanExpireEvent(String title, String message, boolean forceToDashboard) {
        this.title = title;
        this.message = message;
        this.forceToDashboard = forceToDashboard;
    }
}
