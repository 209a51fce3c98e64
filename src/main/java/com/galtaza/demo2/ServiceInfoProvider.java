package com.galtaza.demo2;

/**
 * Gives ServiceGenerator what it needs of the running app to renew a token.
 */
public interface ServiceInfoProvider {
    String getDeviceId();
}
