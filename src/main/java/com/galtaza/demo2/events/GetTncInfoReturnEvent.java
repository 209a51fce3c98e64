/*
 * Immutable result pairing a TncInfo with an error, both fixed at construction.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.TncInfo;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetTncInfoReturnEvent {
    final TncInfo tncInfo;
    final Throwable error;
}
