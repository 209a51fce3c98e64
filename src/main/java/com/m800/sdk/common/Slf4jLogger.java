/*
 * Adapts the SDK's Log file-logger calls to SLF4J, so output reaches whatever appenders the SLF4J
 * backend has, such as the root-logger file appender set up by configureLogback. create checks at
 * runtime that the SLF4J factory class can be loaded, and returns null otherwise, so callers must
 * handle a null logger. Every level is written at SLF4J debug, with a logcat-like prefix such as "
 * W/tag:  message" that keeps the level in the text. Every method returns 0.
 */
package com.m800.sdk.common;

import com.elvavo.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Slf4jLogger implements Log.FileLogger, de.measite.smack.a_2 {

	private static final String SLF4J_LOGGER_CLASS_NAME = "org.slf4j.LoggerFactory";

	private Logger log;

	/**
	 * Class.forName also initializes the class, and only ClassNotFoundException is treated as
	 * unavailable.
	 */
	private static boolean isClassAvailable(final String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static Slf4jLogger create() {
		Slf4jLogger result = null;
		if (isClassAvailable(SLF4J_LOGGER_CLASS_NAME)) {
			result = new Slf4jLogger();
			// log is assigned only here, so instances exist only with a working SLF4J logger.
			result.log = LoggerFactory.getLogger(Slf4jLogger.class);
		} else {
			android.util.Log.w(Slf4jLogger.class.getSimpleName(),
					"Cannot initialize M800SDK file logger: 'org.slf4j.LoggerFactory' is not loaded.");
		}
		return result;
	}

	private Slf4jLogger() {
	}

	@Override
	public int verbose(String s, String s1) {
		// All levels go to debug, so the backend's threshold must allow debug for any of these
		// lines to appear.
		log.debug(String.format(" V/%s:  %s", s, s1));
		return 0;
	}

	@Override
	public int warn(String s, String s1) {
		log.debug(String.format(" W/%s:  %s", s, s1));
		return 0;
	}

	@Override
	public int error(String s, String s1) {
		log.debug(String.format(" E/%s:  %s", s, s1));
		return 0;
	}

	/**
	 * Reuses error, so these lines carry the E prefix.
	 */
	@Override
	public int wtf3(String s, String s1) {
		return error(s, s1);
	}

	@Override
	public int verboseWithThrowable(String s, String s1, Throwable throwable) {
		// Throwable variants append a newline and the stack trace text after the message, inside
		// the formatted line.
		log.debug(String.format(" V/%s:  %s", s, s1 + "\n" + android.util.Log.getStackTraceString(throwable)));
		return 0;
	}

	@Override
	public int debug(String s, String s1) {
		log.debug(String.format(" D/%s:  %s", s, s1));
		return 0;
	}

	@Override
	public int warnWithThrowable(String s, String s1, Throwable throwable) {
		log.debug(String.format(" W/%s:  %s", s, s1 + "\n" + android.util.Log.getStackTraceString(throwable)));
		return 0;
	}

	@Override
	public int errorWithThrowable(String s, String s1, Throwable throwable) {
		log.debug(String.format(" E/%s:  %s", s, s1 + "\n" + android.util.Log.getStackTraceString(throwable)));
		return 0;
	}

	@Override
	public int wtf2(String s, String s1, Throwable throwable) {
		// Reuses errorWithThrowable, so these lines carry the E prefix and the stack trace.
		return errorWithThrowable(s, s1, throwable);
	}

	@Override
	public int debugWithThrowable(String s, String s1, Throwable throwable) {
		log.debug(String.format(" D/%s:  %s", s, s1 + "\n" + android.util.Log.getStackTraceString(throwable)));
		return 0;
	}

	@Override
	public int info(String s, String s1) {
		log.debug(String.format(" I/%s:  %s", s, s1));
		return 0;
	}

	@Override
	public int infoWithThrowable(String s, String s1, Throwable throwable) {
		log.debug(String.format(" I/%s:  %s", s, s1 + "\n" + android.util.Log.getStackTraceString(throwable)));
		return 0;
	}

}
