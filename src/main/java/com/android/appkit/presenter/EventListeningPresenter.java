package com.android.appkit.presenter;

import com.android.appkit.AndroidApplication;

/**
 * Presenter that listens to the event bus while its view is shown: start registers it and keeps
 * the view, stop unregisters it and drops the view. Subclasses need at least one @Subscribe method.
 */
public abstract class EventListeningPresenter<View> extends EventPostingPresenter {

    /** Public: the command handlers and runnables beside a presenter update its view. */
    public View view;

    public void start(View view) {
        this.view = view;
        AndroidApplication.getEvenBusController().registerSubscriber(this);
    }

    public void stop() {
        AndroidApplication.getEvenBusController().unregisterSubscriber(this);
        view = null;
    }
}
