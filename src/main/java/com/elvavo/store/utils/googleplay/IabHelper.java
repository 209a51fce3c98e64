/*
 * Turns a Google Play billing response code into a "code:text" string by looking the text up by
 * index in a fixed table.
 */
package com.elvavo.store.utils.googleplay;

/**
 * Texts of the Google Play billing response codes.
 */
public final class IabHelper {

    /**
     * Each text's position is its response code, 0 through 8, so reordering the entries changes
     * every description.
     */
    private static final String[] RESPONSE_TEXTS = {
            "OK",
            "User canceled",
            "Service unavailable",
            "Billing unavailable",
            "Item unavailable",
            "Developer error",
            "Error",
            "Item already owned",
            "Item not owned"
    };

    private IabHelper() {
    }

    public static String getResponseDesc(int code) {
        // Codes outside 0..8 fall through, so 9 gives "9:Unknown response".
        if (code >= 0 && code < RESPONSE_TEXTS.length) {
            return code + ":" + RESPONSE_TEXTS[code];
        }
        return code + ":Unknown response";
    }
}
