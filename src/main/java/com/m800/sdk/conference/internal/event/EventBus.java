/*
 * Asynchronous publish/subscribe hub. post hands delivery to the supplied executor, and each
 * registered listener whose accepts returns true gets onEvent for that event.
 */
package com.m800.sdk.conference.internal.event;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public class EventBus {
  public interface Listener {
    boolean accepts(Event event);

    void onEvent(Event event);
  }

  /**
   * The copy-on-write set lets listeners register or unregister while a delivery is iterating.
   * Each loop sees a snapshot, and adding the same listener twice has no effect.
   */
  private Set listeners = new CopyOnWriteArraySet();
  private Executor executor;

  public EventBus(Executor executor) {
    this.executor = executor;
  }

  public void unregister(Listener listener) {
    listeners.remove(listener);
  }

  /**
   * Returns at once; delivery happens later on the executor. The listeners checked are those
   * registered when the task runs, not when post was called.
   */
  public void post(Event event) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        for (Listener listener : (Set<Listener>) listeners) {
          if (listener.accepts(event)) {
            listener.onEvent(event);
          }
        }
      }
    });
  }

  public void register(Listener listener) {
    listeners.add(listener);
  }
}
