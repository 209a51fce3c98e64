/*
 * Immutable result pairing an InfoIperf with an error, both fixed at construction.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.InfoIperf;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class InfoIperfReturnEvent {
    final InfoIperf infoIperf;
    final Throwable error;
}
