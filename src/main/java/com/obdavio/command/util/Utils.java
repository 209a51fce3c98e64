/*
 * Masks the password parameter of a query-style string before it is logged.
 */
package com.obdavio.command.util;

import android.text.TextUtils;

public class Utils {
    /**
     * Any &-separated part containing the key is replaced whole; e.g. "a=1&rp_pass_base64=xyz"
     * becomes "a=1&rp_pass_base64=HIDDEN". A null or empty input is returned unchanged.
     */
    public static String hideSensitiveInfo(String message) {
        String hiddenMsg = message;
        String passKey = "rp_pass_base64=";
        if (!TextUtils.isEmpty(hiddenMsg)) {
            String[] msgParts = TextUtils.split(hiddenMsg, "&");
            for (int i = 0; i < msgParts.length; i++) {
                if (msgParts[i] != null && msgParts[i].contains(passKey)) {
                    msgParts[i] = passKey + "HIDDEN";
                }
            }
            hiddenMsg = TextUtils.join("&", msgParts);
        }
        return hiddenMsg;
    }
}
