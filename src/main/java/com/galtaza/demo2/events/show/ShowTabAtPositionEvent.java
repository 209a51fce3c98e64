/*
 * Carries a tab position int; the constructor accepts any int without range checks.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTabAtPositionEvent {
    int tabPosition;

    public ShowTabAtPositionEvent(int tabPosition) {
        this.tabPosition = tabPosition;
    }
}
