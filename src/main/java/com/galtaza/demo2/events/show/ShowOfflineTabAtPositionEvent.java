/*
 * Carries a tab position integer, with getter, setter and equals generated by Lombok.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowOfflineTabAtPositionEvent {
    public ShowOfflineTabAtPositionEvent(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    int tabPosition;
}
