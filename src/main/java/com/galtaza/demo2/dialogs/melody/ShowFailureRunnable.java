/*
 * Posted for an empty or mismatched reply. It shows the failure toast for this position with code
 * -1 and leaves the loading state alone.
 */
package com.galtaza.demo2.dialogs.melody;

class ShowFailureRunnable implements Runnable {

    final MelodyCommandHandler commandHandler;

    ShowFailureRunnable(MelodyCommandHandler commandHandler) {
        this.commandHandler = commandHandler;
    }

    @Override
    public void run() {
        commandHandler.presenter.showMelodyError(commandHandler.position, -1);
    }
}
