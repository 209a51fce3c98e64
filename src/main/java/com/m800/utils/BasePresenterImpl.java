package com.m800.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Base of the chat presenters (their BasePresenter interfaces are met by getView and release). It observes the lifecycle of its view from construction until
 * release(); subclasses override the lifecycle hooks they need. The hooks are called by the
 * view's Lifecycle (LifeCycleAppCompactActivity calls them directly).
 */
public abstract class BasePresenterImpl<T extends BaseView> implements LifecycleObserver {

    private T view;
    private Lifecycle lifecycle;

    protected BasePresenterImpl(T view) {
        this.view = view;
        this.lifecycle = view.getViewLifeCycle();
        lifecycle.addObserver(this);
    }

    public T getView() {
        return view;
    }

    protected Lifecycle getLifeCycle() {
        return lifecycle;
    }

    public void release() {
        lifecycle.removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
    }
}
