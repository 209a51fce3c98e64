/*
 * Marker type with no fields, so Lombok equality treats all instances as equal.
 */
package com.galtaza.demo2.events;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class LoginFailAfterChangePassEvent {
}
