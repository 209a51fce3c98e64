/*
 * Fixes the failure type of the generic listener to Throwable.
 */
package com.galtaza.demo2.manager.base;

public interface BaseResponseReceivedListener<T> extends GenericResponseReceivedListener<T, Throwable>{
}
