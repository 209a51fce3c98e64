/*
 * Standalone callback for execute(param, callback) that holds its parent weakly and forwards each
 * event to a hook with the parent only while that parent is still reachable. Subclasses must
 * implement onSuccess; progress is ignored by default and failures are rethrown wrapped.
 */
package com.m800.uikit.interactor;

import java.lang.ref.WeakReference;

public abstract class M800UIKitInteractorCallback<Parent, Param, Progress, Result> implements Interactor.Callback<Param, Progress, Result> {

    private WeakReference parentRef;


    public M800UIKitInteractorCallback(Parent parent) {
        parentRef = new WeakReference(parent);
    }

    protected Parent getParent() {
        return (Parent) parentRef.get();
    }

    /**
     * Runs on the main-thread executor, so the wrapped exception is thrown there unless this is
     * overridden.
     */
    protected void onFailure(Parent parent, Param param, Exception exception) {
        throw new M800UIKitInteractorCallbackException(exception);
    }

    protected void onProgress(Parent parent, Param param, Progress progress) {

    }
    protected abstract void onSuccess(Parent parent, Param param, Result result);

    @Override
    public final void onFailure(Param param, Exception exception) {
        if (parentRef.get() != null) {
            onFailure(getParent(), param, exception);
        }
    }

    @Override
    public final void onProgress(Param param, Progress progress) {
        if (parentRef.get() != null) {
            onProgress(getParent(), param, progress);
        }
    }

    @Override
    public final void onSuccess(Param param, Result result) {
        if (parentRef.get() != null) {
            onSuccess(getParent(), param, result);
        }
    }
}
