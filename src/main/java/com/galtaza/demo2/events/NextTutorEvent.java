/*
 * Field-less marker type; its Lombok-generated equals makes any two instances equal.
 */
package com.galtaza.demo2.events;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class NextTutorEvent {
}
