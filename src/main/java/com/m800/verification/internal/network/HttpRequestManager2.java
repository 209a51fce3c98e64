/*
 * Contract for sending GETs from query requests and POSTs from body requests, returning either the
 * parsed value alone or the whole response, with adjustable timeouts.
 */
package com.m800.verification.internal.network;

public interface HttpRequestManager2 {
    <Data> Data get(QueryRequest request, Class<Data> returnType);
    <Data> ApiResponse<Data> getResponse(QueryRequest request, Class<Data> returnType);
    <Data> Data post(BodyRequest request, Class<Data> returnType);
    <Data> ApiResponse<Data> postResponse(BodyRequest request, Class<Data> returnType);
    void setConnectTimeout(int connectTimeout);
    void setReadTimeout(int readTimeout);
}
