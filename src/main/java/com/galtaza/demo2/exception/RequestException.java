/*
 * Exception for failed requests that carries a numeric status and an error code beside the
 * message. parseError turns a JSON error body into an instance and never throws while parsing: bad
 * input yields a generic connection error instead.
 */
package com.galtaza.demo2.exception;

import com.galtaza.demo2.models.responses.ErrorResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class RequestException extends Exception {
    private static final long serialVersionUID = 6780147546416448751L;

    /**
     * A status of -1 and an empty code mean that neither was parsed from a response.
     */
    private int status = -1;
    private String errorCode = "";

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns the exception rather than throwing it, so a body whose status string is "404" gives
     * an exception with status 404 and the body's message and code.
     */
    public static RequestException parseError(String response) {
        int status = -1;
        String errorCode = "";
        try {
            Gson gson = new Gson();
            ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
            // Gson yields null for an empty body
            if (errorResponse == null) {
                return new RequestException("connection error");
            }
            try {
                status = Integer.parseInt(errorResponse.getStatus());
                // The code is read only after the status parses, so a non-numeric status such as
                // "abc" leaves status at -1 and the code empty, even if the body has a code.
                errorCode = errorResponse.getErrorCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestException ex = new RequestException(errorResponse.getMessage());
            ex.setStatus(status);
            ex.setErrorCode(errorCode);

            return ex;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        // Reached only after malformed JSON, with status -1 and an empty code.
        return new RequestException("connection error");
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getStatus() {
        return status;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
