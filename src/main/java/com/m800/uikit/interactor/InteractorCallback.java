package com.m800.uikit.interactor;

/**
 * Interactor.Callback for callers that only need some of the events: progress and failure are
 * ignored unless overridden.
 */
public abstract class InteractorCallback<Param, Result> implements Interactor.Callback<Param, Void, Result> {

    @Override
    public void onFailure(Param param, Exception exception) {
    }

    @Override
    public void onProgress(Param param, Void progress) {
    }

    @Override
    public abstract void onSuccess(Param param, Result result);
}
