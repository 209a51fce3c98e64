/*
 * Base for managers that obtain a service proxy for one endpoint interface. Each getter catches
 * InvalidRefreshTokenException, notifies the InvalidTokenHandler and returns null, so subclasses
 * must null-check the result before enqueuing.
 */
package com.galtaza.demo2.manager.base;

import androidx.annotation.Nullable;

import com.galtaza.demo2.GlobalServiceGenerator;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.exception.InvalidRefreshTokenException;
import com.galtaza.demo2.handlers.InvalidTokenHandler;

import java.io.IOException;

public abstract class BaseManager<T> {
    /**
     * Stored as a raw Class, so the getters need an unchecked cast back to T.
     */
    private Class serviceClass;
    private InvalidTokenHandler invalidTokenHandler;

    public BaseManager(Class<T> serviceClass, InvalidTokenHandler invalidTokenHandler) {
        this.serviceClass = serviceClass;
        this.invalidTokenHandler = invalidTokenHandler;
    }

    @Nullable
    protected T getGlobalService() {
        try {
            // Uses GlobalServiceGenerator, which, unlike getService, is not given the token
            // handler.
            return (T) GlobalServiceGenerator.createService(serviceClass);
        } catch (InvalidRefreshTokenException e) {
            getInvalidTokenHandler().onRefreshTokenExpired();
            return null;
        }
    }

    protected InvalidTokenHandler getInvalidTokenHandler() {
        return invalidTokenHandler;
    }

    @Nullable
    protected T getService() {
        try {
            return (T) ServiceGenerator.createService(serviceClass, invalidTokenHandler);
        } catch (InvalidRefreshTokenException e) {
            getInvalidTokenHandler().onRefreshTokenExpired();
            return null;
        }
    }

    @Nullable
    protected T getServiceWithoutSuffix() {
        try {
            // Same failure contract as getService, but the proxy is built by
            // createServiceWithoutSuffix.
            return (T) ServiceGenerator.createServiceWithoutSuffix(serviceClass, invalidTokenHandler);
        } catch (InvalidRefreshTokenException e) {
            getInvalidTokenHandler().onRefreshTokenExpired();
            return null;
        }
    }

    /**
     * True only for IOException and its subclasses, such as SocketTimeoutException, which
     * separates transport failures from other throwables.
     */
    protected boolean isNetworkError(Throwable t) {
        return t instanceof IOException;
    }
}
