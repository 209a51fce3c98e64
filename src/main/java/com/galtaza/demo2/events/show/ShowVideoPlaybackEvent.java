/*
 * Immutable event holding a title and a file path, both final, with Lombok-generated getters.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowVideoPlaybackEvent {
    final String title;
    final String filePath;

    public ShowVideoPlaybackEvent(String title, String filePath) {
        this.title = title;
        this.filePath = filePath;
    }
}
