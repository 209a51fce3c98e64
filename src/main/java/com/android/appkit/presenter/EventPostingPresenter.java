package com.android.appkit.presenter;

import com.android.appkit.AndroidApplication;

/**
 * Posts events on the application's event bus.
 */
public abstract class EventPostingPresenter {

    /**
     * Public (also postSticky), because the network listeners of the plugin controllers post
     * through their owner.
     */
    public void post(Object event) {
        AndroidApplication.getEvenBusController().postEvent(event);
    }

    /**
     * Posts the event on the main thread after the delay.
     */
    protected void postDelay(Object event, long delayMillis) {
        AndroidApplication.getEvenBusController().postEventDelayed(event, delayMillis);
    }

    public void postSticky(Object event) {
        AndroidApplication.getEvenBusController().postStickyEvent(event);
    }

    protected <T> T getSticky(Class<T> eventType) {
        return AndroidApplication.getEvenBusController().getStickyEvent(eventType);
    }

    protected <T> T removeSticky(Class<T> eventType) {
        return AndroidApplication.getEvenBusController().removeStickyEvent(eventType);
    }
}
