/*
 * Marker type without fields; Lombok equality makes every instance equal to every other.
 */
package com.galtaza.demo2.events;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class RegisterAppReturn {
}
