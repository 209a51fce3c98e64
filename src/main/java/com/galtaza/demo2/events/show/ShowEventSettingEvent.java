/*
 * Carries a single final filterAll flag, for which Lombok supplies only a getter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowEventSettingEvent {
    final boolean filterAll;

    public ShowEventSettingEvent(boolean filterAll) {
        this.filterAll = filterAll;
    }
}
