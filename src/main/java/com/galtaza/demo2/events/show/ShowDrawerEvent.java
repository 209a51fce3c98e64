/*
 * Carries whether the drawer should open, readable as a public field or through the Lombok getter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowDrawerEvent {
    public final boolean open;

    public ShowDrawerEvent(boolean open) {
        this.open = open;
    }
}
