/*
 * Sends a failed clear-repeater command to the presenter's removal failure path, which is also
 * used for a bad reply. There is no view check here.
 */
package com.galtaza.demo2.fragments.devicesetting;

class ClearRepeaterInfoFailureTask implements Runnable {

    final ClearRepeaterInfoHandler handler;

    ClearRepeaterInfoFailureTask(ClearRepeaterInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.presenter.handleRemoveRepeaterFailure();
    }
}
