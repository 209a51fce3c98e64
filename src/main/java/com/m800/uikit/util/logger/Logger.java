package com.m800.uikit.util.logger;

/**
 * Interface of a class which logs message.
 */

public interface Logger {
    /**
     * Logs a debug message.
     *
     * @param tag
     * @param msg
     */
    public void d(String tag, String msg);

    /**
     * Logs an error message.
     *
     * @param tag
     * @param msg
     */
    public void e(String tag, String msg);

    /**
     * Logs an error message when an exception is thrown. Please don't directly pass Exception.getMessage() to the msg parameter.
     *
     * @param tag
     * @param msg
     */
    public void e(String tag, String msg, Exception e);

    /**
     * Logs an exception. The message of the exception is used as the log message.
     *
     * @param tag
     * @param e
     */
    public void e(String tag, Exception e);

    /**
     * Logs an info message.
     *
     * @param tag
     * @param msg
     */
    public void i(String tag, String msg);

    /**
     * Logs an warning message.
     *
     * @param tag
     * @param msg
     */
    public void w(String tag, String msg);
}
