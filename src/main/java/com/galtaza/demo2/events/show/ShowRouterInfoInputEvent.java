/*
 * Carries an optional error code, which the no-argument constructor leaves null; it has a getter
 * but no setter.
 */
package com.galtaza.demo2.events.show;

public class ShowRouterInfoInputEvent {
    public ShowRouterInfoInputEvent() {
    }

    public ShowRouterInfoInputEvent(String errorCode) {
        this.errorCode = errorCode;
    }

    String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
