/*
 * Holds one private final url; @Data provides its getter but no setter, since the field is final.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DownloadLogFileEvent {
    private final String url;

    public DownloadLogFileEvent(String url) {
        this.url = url;
    }
}
