/*
 * Declares no fields; Lombok @Data still adds toString, equals and hashCode, with all instances
 * comparing equal.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTwoFactorAuthDisabledEvent {
}
