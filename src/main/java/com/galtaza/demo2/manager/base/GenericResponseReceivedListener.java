/*
 * Root contract: one result on success, one value of type E on failure.
 */
package com.galtaza.demo2.manager.base;

public interface GenericResponseReceivedListener<T, E> {
    void onSuccess(T t);

    void onFailure(E e);
}
