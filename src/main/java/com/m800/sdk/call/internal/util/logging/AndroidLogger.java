/*
 * Sends filtered log calls to android.util.Log at the matching priority, adding a fixed bracketed
 * prefix to each message.
 */
package com.m800.sdk.call.internal.util.logging;

import android.util.Log;

public class AndroidLogger extends AbstractLogger {

  /**
   * The no-argument constructor keeps the superclass's ERROR default.
   */
  public AndroidLogger() {
  }

  public AndroidLogger(int level) {
    super(level);
  }

  @Override
  protected void printInfo(String tag, String message) {
    Log.i(tag, "[ExampleVoip] " + message);
  }

  @Override
  protected void printErrorWithException(String tag, String message, Exception e) {
    Log.e(tag, "[ExampleVoip] " + message, e);
  }

  @Override
  protected void printDebug(String tag, String message) {
    Log.d(tag, "[ExampleVoip] " + message);
  }

  @Override
  protected void printWarn(String tag, String message) {
    Log.w(tag, "[ExampleVoip] " + message);
  }

  @Override
  protected void printError(String tag, String message) {
    Log.e(tag, "[ExampleVoip] " + message);
  }

}
