/*
 * Event named by an arbitrary name string and nothing more.
 */
package com.m800.sdk.conference.internal.event;

public class MediaEvent extends NamedEvent {
  public MediaEvent(String name) {
    super(name);
  }
}
