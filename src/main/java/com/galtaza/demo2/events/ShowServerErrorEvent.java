/*
 * Event with one final flag, read through Lombok's isHasOfflineOption, with no setter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class ShowServerErrorEvent {
    public ShowServerErrorEvent(boolean hasOfflineOption) {
        this.hasOfflineOption = hasOfflineOption;
    }

    final boolean hasOfflineOption;
}
