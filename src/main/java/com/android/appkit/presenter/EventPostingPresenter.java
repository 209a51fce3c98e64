package com.android.appkit.presenter;

import com.android.appkit.AndroidApplication;

/**
 * Posts events on the application's event bus.
 */
public abstract class EventPostingPresenter {

    protected void post(Object event) {
        AndroidApplication.getEvenBusController().postEvent(event);
    }

    protected void postSticky(Object event) {
        AndroidApplication.getEvenBusController().postStickyEvent(event);
    }

    protected <T> T getSticky(Class<T> eventType) {
        return AndroidApplication.getEvenBusController().getStickyEvent(eventType);
    }

    protected <T> T removeSticky(Class<T> eventType) {
        return AndroidApplication.getEvenBusController().removeStickyEvent(eventType);
    }
}
