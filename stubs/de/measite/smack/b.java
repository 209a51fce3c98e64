/*
 * Stand-in for the log switches of the vendor-patched aSmack build (de.measite.smack, not on
 * Maven): a is the log sink AndroidDebugger writes to (none when null), c turns its logcat output
 * on.
 */
package de.measite.smack;

public class b {
    public static volatile a_2 a;
    public static volatile boolean c;

    private b() {
    }

    static void log(String tag, String msg) {
        a_2 sink = a;
        if (sink != null) {
            sink.debug(tag, msg);
        }
        if (c) {
            android.util.Log.d(tag, msg);
        }
    }
}
