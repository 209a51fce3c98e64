/*
 * Carries one title string, and Lombok @Data adds its accessors and equality.
 */
package com.galtaza.demo2.events.update;

import lombok.Data;

@Data
public class UpdateToolbarTitleEvent {
    public UpdateToolbarTitleEvent(String title) {
        this.title = title;
    }
    String title;
}
