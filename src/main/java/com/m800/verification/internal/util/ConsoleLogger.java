/*
 * Logger2 backend that prints to standard output as "[level][tag] message", for use outside
 * Android.
 */
package com.m800.verification.internal.util;

public class ConsoleLogger extends Logger2 {
    public ConsoleLogger() {}

    public ConsoleLogger(int level) {
        super(level);
    }

    /**
     * Example: writeWarning("net", "slow") prints "[warning][net] slow"; the level word is the
     * only thing that tells the priority apart.
     */
    private void printLine(String level, String tag, String msg) {
        System.out.println("[" + level + "][" + tag + "] " + msg);
    }

    @Override
    protected void writeInfo(String tag, String msg) {
        this.printLine("info", tag, msg);
    }

    /**
     * Exceptions print the message line at error level, then the stack trace, which
     * printStackTrace writes to standard error.
     */
    @Override
    protected void writeException(String tag, String msg, Exception e) {
        this.printLine("error", tag, msg);
        e.printStackTrace();
    }

    @Override
    protected void writeDebug(String tag, String msg) {
        this.printLine("debug", tag, msg);
    }

    @Override
    protected void writeWarning(String tag, String msg) {
        this.printLine("warning", tag, msg);
    }

    @Override
    protected void writeError(String tag, String msg) {
        this.printLine("error", tag, msg);
    }
}
