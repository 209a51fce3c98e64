/*
 * Filters log calls by a minimum level using the android.util.Log priority constants and passes
 * each call that gets through to a subclass print method. The default level is ERROR, so only
 * error calls print until setLevel lowers it.
 */
package com.m800.sdk.call.internal.util.logging;

import android.util.Log;

public abstract class AbstractLogger {

  /**
   * Lower is more verbose: a call prints when level <= its priority. Example: level WARN (5)
   * passes warn and error but drops info (4) and debug (3).
   */
  private int level;

  public AbstractLogger() {
    this(Log.ERROR);
  }

  public AbstractLogger(int level) {
    this.level = level;
  }

  protected abstract void printInfo(String tag, String message);
  protected abstract void printErrorWithException(String tag, String message, Exception e);
  protected abstract void printDebug(String tag, String message);
  protected abstract void printWarn(String tag, String message);
  protected abstract void printError(String tag, String message);

  public final void setLevel(int level) {
    this.level = level;
  }

  public final void logInfo(String tag, String message) {
    if (level <= Log.INFO) {
      printInfo(tag, message);
    }
  }

  public final void logErrorWithException(String tag, String message, Exception e) {
    if (level <= Log.ERROR) {
      printErrorWithException(tag, message, e);
    }
  }

  public final void logDebug(String tag, String message) {
    if (level <= Log.DEBUG) {
      printDebug(tag, message);
    }
  }

  public final void logWarn(String tag, String message) {
    if(level <= Log.WARN) {
      printWarn(tag, message);
    }
  }

  public final void logError(String tag, String message) {
    if (level <= Log.ERROR) {
      printError(tag, message);
    }
  }

  /**
   * Uses the same threshold as logDebug, so callers can skip building debug text that would be
   * dropped.
   */
  public final boolean isDebugEnabled() {
    return level <= Log.DEBUG;
  }
}
