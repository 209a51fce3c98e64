/*
 * Carries no state; Lombok @Data still generates equals, hashCode and toString for it.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DoCheckDcStatusEvent {
}
