/*
 * Holds a single final file path string, exposed through the getter that @Data generates.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DownloadDeviceLogsReturnEvent {
    final String filePath;

    public DownloadDeviceLogsReturnEvent(String filePath) {
        this.filePath = filePath;
    }
}
