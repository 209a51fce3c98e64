/*
 * Holds the default command prefix and a native key() method, both marked @Keep.
 */
package com.jalbebex.tls;

import android.support.annotation.Keep;

@Keep
public class Utils {
    static final String COMMAND_PREFIX_DEFAULT = "action=command&command=";

    @Keep
    public static native String key();
}
