/*
 * Request that carries a string body along with the URL and headers; the body stays null until
 * setBody is called.
 */
package com.m800.verification.internal.network;

public class BodyRequest extends BaseRequest {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public BodyRequest(String url) {
        super(url);
    }
}
