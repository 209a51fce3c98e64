/*
 * Pairs a response code with a message built once at construction. A null or blank message becomes
 * IabHelper's description of the code; otherwise that description is appended in parentheses after
 * the given text.
 */
package com.elvavo.store.utils.googleplay;

public class StoreResult {
    private final int code;
    private final String message;
    
    public StoreResult(int code, String message) {
        this.code = code;
        if (message == null || message.trim().length() == 0) {
            message = IabHelper.getResponseDesc(code);
        } else {
            message = message + " (response: " + IabHelper.getResponseDesc(code) + ")";
        }
        this.message = message;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    @Override
    public String toString() {
        return StoreResult.class.getSimpleName() + ": " + getMessage();
    }
}
