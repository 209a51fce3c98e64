/*
 * Carries a single final Throwable through Lombok's constructor and getter, with generated
 * equality and toString.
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
public class RemoveRepeaterReturnEvent {
    final Throwable error;
}
