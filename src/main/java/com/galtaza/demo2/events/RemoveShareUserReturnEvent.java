/*
 * Immutable result event wrapping a single Throwable, read back through the generated getError().
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class RemoveShareUserReturnEvent {
    final Throwable error;
}
