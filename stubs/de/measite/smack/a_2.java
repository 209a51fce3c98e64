/*
 * Stand-in for the log sink interface of the vendor-patched aSmack build (de.measite.smack, not
 * on Maven): where AndroidDebugger writes the XMPP traffic besides logcat.
 */
package de.measite.smack;

public interface a_2 {
    int debug(String tag, String msg);

    int wtf3(String tag, String msg);

    int wtf2(String tag, String msg, Throwable tr);
}
