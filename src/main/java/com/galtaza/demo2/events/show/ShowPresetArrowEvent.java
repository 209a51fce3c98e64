/*
 * Carries one visibility flag, set at construction and read through isVisible.
 */
package com.galtaza.demo2.events.show;

public class ShowPresetArrowEvent {
    boolean visible;

    public ShowPresetArrowEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
