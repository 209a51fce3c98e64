/*
 * Adds network and server callbacks that take a Throwable whatever E is.
 */
package com.galtaza.demo2.manager.base;

public interface GenericNetworkResponseReceivedListener<T, E> extends GenericResponseReceivedListener<T, E>{
    void onNetworkError(Throwable t);
    void onServerError(Throwable t);
}
