/*
 * Carries one final boolean; Lombok names its getter isShould(), matching the field name.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowFullScreenEvent {
    final boolean isShould;

    public ShowFullScreenEvent(boolean isShould) {
        this.isShould = isShould;
    }
}
