/*
 * Carries no data; with no fields, Lombok equality makes all instances equal.
 */
package com.galtaza.demo2.events;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class NoConnectionDoRetryEvent {
}
