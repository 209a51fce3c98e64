/*
 * Carries a tab position integer; declaring it after the constructor still gets Lombok accessors.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowMainTabEvent {
    public ShowMainTabEvent(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    int tabPosition;
}
