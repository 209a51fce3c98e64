/*
 * Event pairing a response string with a Throwable, both final.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class GetPuFirmwareReleaseNoteReturnEvent {
    final String response;
    final Throwable error;
}
