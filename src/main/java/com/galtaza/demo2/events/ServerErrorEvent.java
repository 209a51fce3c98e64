/*
 * Immutable event wrapping a single Throwable, exposed through the generated getError().
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ServerErrorEvent {
    final Throwable error;
}
