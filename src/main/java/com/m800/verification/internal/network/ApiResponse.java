/*
 * Holds an HTTP status code and the raw response body given to the constructor, plus a typed data
 * object that is set afterwards once the body has been parsed.
 */
package com.m800.verification.internal.network;

public class ApiResponse<ResponseObject> {
    private int code;
    private String body;
    private ResponseObject data;

    public int getCode() {
        return code;
    }

    public void setData(ResponseObject data) {
        this.data = data;
    }

    public ApiResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public ResponseObject getData() {
        return data;
    }
}
