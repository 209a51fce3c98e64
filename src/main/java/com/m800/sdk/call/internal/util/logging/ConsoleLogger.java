/*
 * Prints filtered log calls to standard output, one line each, in the form [level][tag] message.
 */
package com.m800.sdk.call.internal.util.logging;

public class ConsoleLogger extends AbstractLogger {

  public ConsoleLogger() {
  }

  public ConsoleLogger(int level) {
    super(level);
  }

  private void printLine(String level, String tag, String message) {
    System.out.println("[" + level + "][" + tag + "] " + message);
  }

  @Override
  protected void printInfo(String tag, String message) {
    printLine("info", tag, message);
  }

  @Override
  protected void printErrorWithException(String tag, String message, Exception e) {
    printLine("error", tag, message);
    // printStackTrace writes to standard error, not standard output, so the trace can appear apart
    // from the line above.
    e.printStackTrace();
  }

  @Override
  protected void printDebug(String tag, String message) {
    printLine("debug", tag, message);
  }

  @Override
  protected void printWarn(String tag, String message) {
    printLine("warning", tag, message);
  }

  @Override
  protected void printError(String tag, String message) {
    printLine("error", tag, message);
  }

}
