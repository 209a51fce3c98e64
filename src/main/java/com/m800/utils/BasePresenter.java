/*
 * A presenter that observes a lifecycle, exposes its typed view and can be released.
 */
package com.m800.utils;

import androidx.lifecycle.LifecycleObserver;

public interface BasePresenter<T extends BaseView> extends LifecycleObserver {

    public T getView();

    public void release();

}
