/*
 * Callback that handles one event of a single Event subtype.
 */
package com.m800.sdk.conference.internal.event;

public interface Handler2<Type extends Event> {
  void handle(Type event);
}
