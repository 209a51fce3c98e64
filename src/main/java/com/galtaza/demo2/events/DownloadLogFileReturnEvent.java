/*
 * Pairs a file path with a file name; both fields are non-final, so @Data generates getters and
 * setters for each.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DownloadLogFileReturnEvent {
    private String filePath;
    private String fileName;

    public DownloadLogFileReturnEvent(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }
}
