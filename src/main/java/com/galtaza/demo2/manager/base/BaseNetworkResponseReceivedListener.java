/*
 * Listener that adds separate callbacks for network-level and server-side errors.
 */
package com.galtaza.demo2.manager.base;

public interface BaseNetworkResponseReceivedListener<T> extends BaseResponseReceivedListener<T> {
    void onNetworkError(Throwable t);
    void onServerError(Throwable t);
}
