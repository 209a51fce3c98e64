/*
 * Maps network exceptions to error codes and reports them through two abstract callbacks that
 * subclasses supply: one takes a string resource id and the other a raw message. handleException
 * returns true when it reported something and false when the exception is not one it handles.
 */
package com.m800.verification.internal.util;

import com.m800.verification.R;
import com.m800.verification.internal.exception.ConnectionTimeoutException;
import com.m800.verification.internal.exception.HttpRequestException;
import com.m800.verification.internal.exception.NotFoundException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class NetworkErrorHandler {
    public abstract void reportResourceError(int errorId, int resourceId);
    public abstract void reportMessageError(int errorId, String message);

    public boolean handleException(Exception exception) {
        int errorCode;
        int resourceId;

        // Order matters here. SocketTimeoutException is a kind of InterruptedIOException, so it
        // must be checked before the silent InterruptedIOException branch. Otherwise a socket
        // timeout would be dropped instead of being reported as 156.
        if (exception instanceof SocketTimeoutException) {
            errorCode = 156;
            resourceId = R.string.connection_error;
        } else if (exception instanceof ConnectionTimeoutException) {
            errorCode = 301;
            resourceId = R.string.connection_error;
        } else if (exception instanceof InterruptedIOException) {
            return false;
        } else if (exception instanceof IOException && !(exception instanceof ConnectException)) {
            reportMessageError(300, exception.getMessage());
            return true;
        } else if (exception instanceof NotFoundException) {
            errorCode = 404;
            resourceId = R.string.connection_error;
        } else if (exception instanceof HttpRequestException) {
            errorCode = 150;
            resourceId = R.string.connection_error;
        } else if (exception instanceof ConnectException) {
            errorCode = 101;
            resourceId = R.string.no_network;
        } else {
            return false;
        }

        reportResourceError(errorCode, resourceId);
        return true;
    }
}
