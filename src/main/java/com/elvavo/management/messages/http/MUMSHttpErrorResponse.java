/*
 * Two-level shape for an error body: the outer object holds one Error, and the nested Error holds
 * a numeric code and a message. Both levels are serializable and can be built empty and filled
 * through setters, which is how a JSON reader fills them.
 */
package com.elvavo.management.messages.http;

import java.io.Serializable;

import proguard.annotation.KeepPublicClassMembers;

/**
 * Body of an HTTP error answer of the management service: {"error": {"code": .., "message": ..}}.
 */
@KeepPublicClassMembers
public class MUMSHttpErrorResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the body carried no error object, so callers check it before reading code or
     * message.
     */
    private Error error;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "MUMSHttpErrorResponse{error=" + error + "}";
    }

    /**
     * Static nested class, so it can be created without an outer instance, as a JSON reader needs
     * for the inner object.
     */
    @KeepPublicClassMembers
    public static class Error implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A long, so codes beyond the int range fit; an absent code reads as 0.
         */
        private long code;
        private String message;

        public long getCode() {
            return code;
        }

        public void setCode(long code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "Error{code=" + code + ", message='" + message + "'}";
        }
    }
}
