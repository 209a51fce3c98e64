/*
 * Immutable holder for one identifier string passed to Lombok's constructor.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class GetDcStatusEvent {
    final String dcId;
}
