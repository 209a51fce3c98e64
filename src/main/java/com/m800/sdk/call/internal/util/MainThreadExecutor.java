/*
 * Runs each submitted task later on the Android main thread by posting it to a Handler bound to
 * the main looper.
 */
package com.m800.sdk.call.internal.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
  private Handler handler;

  public MainThreadExecutor() {
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void execute(Runnable command) {
    handler.post(command);
  }
}
