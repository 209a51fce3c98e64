package com.galtaza.demo2.handlers;

/**
 * Told by ServiceGenerator when it renews the access token of a request that was refused, and
 * by BaseManager when the refresh token can no longer renew it.
 */
public interface InvalidTokenHandler {
    void onRefreshTokenExpired();

    void updateAccessToken(String accessToken);
}
