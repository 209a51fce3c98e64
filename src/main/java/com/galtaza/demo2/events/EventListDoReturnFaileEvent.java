/*
 * Immutable failure details: an int code, a string error code and a message.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class EventListDoReturnFaileEvent {
  final int code;
  final String errorCode;
  final String msg;
}
