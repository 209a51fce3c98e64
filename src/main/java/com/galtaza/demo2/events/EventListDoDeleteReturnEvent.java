/*
 * The Throwable field is not final, so Lombok generates a setter and a no-argument constructor.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class EventListDoDeleteReturnEvent {
  Throwable error;
}
