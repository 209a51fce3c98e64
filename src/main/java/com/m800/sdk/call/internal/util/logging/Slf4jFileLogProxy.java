/*
 * Writes msme file-log calls through SLF4J. create checks at runtime whether the SLF4J factory
 * class loads and returns null if it does not, so callers must cope with having no proxy. Each
 * public method prefixes the message with I, W or E and the tag, and appends a stack trace when a
 * throwable is given. All output goes out at SLF4J debug level whatever the priority, and every
 * method returns 0.
 */
package com.m800.sdk.call.internal.util.logging;

import com.m800.msme.api.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Slf4jFileLogProxy implements Log.FileLogProxy {

  public static Slf4jFileLogProxy create() {
    // Looking the class up by name first means LoggerFactory is touched only after it is known to
    // load.
    if (isClassPresent("org.slf4j.LoggerFactory")) {
      Slf4jFileLogProxy proxy = new Slf4jFileLogProxy();
      proxy.logger = LoggerFactory.getLogger(Slf4jFileLogProxy.class);
      return proxy;
    } else {
      android.util.Log.w(" D/%s:  %s", "Cannot initialize ExampleVoip file logger: 'org.slf4j.LoggerFactory' is not loaded.");

      return null;
    }
  }

  /**
   * Set only in create; the private constructor leaves it null, so usable instances come only from
   * create.
   */
  private Logger logger;

  private static boolean isClassPresent(String className) {
    try {
      Class.forName(className);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  private Slf4jFileLogProxy() {
  }

  private int logInfo(String tag, String msg) {
    logger.debug(String.format(" I/%s:  %s", tag, msg));

    return 0;
  }

  private int logInfoWithThrowable(String tag, String msg, Throwable throwable) {
    // Example: msg "fail" with an exception gives "fail", a newline and the full trace, all in one
    // debug entry.
    String logMsg = msg + "\n" + android.util.Log.getStackTraceString(throwable);

    logger.debug(String.format(" I/%s:  %s", tag, logMsg));

    return 0;
  }

  private int logWarn(String tag, String msg) {
    logger.debug(String.format(" W/%s:  %s", tag, msg));
    return 0;
  }

  private int logWarnWithThrowable(String tag, String msg, Throwable throwable) {
    String logMsg = msg + "\n" + android.util.Log.getStackTraceString(throwable);

    logger.debug(String.format(" W/%s:  %s", tag, logMsg));

    return 0;
  }

  private int logError(String tag, String msg) {
    logger.debug(String.format(" E/%s:  %s", tag, msg));

    return 0;
  }

  private int logErrorWithThrowable(String tag, String msg, Throwable throwable) {
    String logMsg = msg + "\n" + android.util.Log.getStackTraceString(throwable);

    logger.debug(String.format(" E/%s:  %s", tag, logMsg));

    return 0;
  }

  @Override
  public int error(String tag, String msg) {
    return logError(tag, msg);
  }

  @Override
  public int info(String tag, String msg) {
    return logInfo(tag, msg);
  }

  @Override
  public int warn(String tag, String msg) {
    return logWarn(tag, msg);
  }

  @Override
  public int error(String tag, String msg, Throwable throwable) {
    return logErrorWithThrowable(tag, msg, throwable);
  }

  @Override
  public int info(String tag, String msg, Throwable throwable) {
    return logInfoWithThrowable(tag, msg, throwable);
  }

  @Override
  public int warn(String tag, String msg, Throwable throwable) {
    return logWarnWithThrowable(tag, msg, throwable);
  }
}
