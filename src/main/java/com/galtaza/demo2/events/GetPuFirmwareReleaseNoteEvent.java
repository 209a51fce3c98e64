/*
 * Event holding a model id and a firmware version, both set at construction.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class GetPuFirmwareReleaseNoteEvent {
    final String modelId;
    final String firmwareVersion;
}
