/*
 * Wraps a single final Throwable, read through a Lombok getter and compared in generated equality.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@Getter
@ToString
public class NetworkErrorEvent {
    final Throwable error;
}
