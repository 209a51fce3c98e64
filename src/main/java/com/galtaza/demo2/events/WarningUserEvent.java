/*
 * Has no fields, so @Data adds only equals, hashCode, toString and a no-arg constructor.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class WarningUserEvent {
}
