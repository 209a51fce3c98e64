/*
 * Forwards filtered log calls unchanged to the msme Log class; with only the implicit constructor,
 * the level starts at ERROR until setLevel changes it.
 */
package com.m800.sdk.call.internal.util.logging;

import com.m800.msme.api.Log;

public class MsmeLogger extends AbstractLogger {

  @Override
  protected void printInfo(String tag, String message) {
    Log.i(tag, message);
  }

  @Override
  protected void printErrorWithException(String tag, String message, Exception e) {
    Log.e(tag, message, e);
  }

  @Override
  protected void printDebug(String tag, String message) {
    Log.d(tag, message);
  }

  @Override
  protected void printWarn(String tag, String message) {
    Log.w(tag, message);
  }

  @Override
  protected void printError(String tag, String message) {
    Log.e(tag, message);
  }
}
