/*
 * Posted as soon as any response arrives. It hides the loading indicator and re-enables the melody
 * controls, and does nothing when no view is attached.
 */
package com.galtaza.demo2.dialogs.melody;

class LoadingDoneRunnable implements Runnable {

    final MelodyCommandHandler commandHandler;

    LoadingDoneRunnable(MelodyCommandHandler commandHandler) {
        this.commandHandler = commandHandler;
    }

    @Override
    public void run() {
        if (commandHandler.presenter.view != null) {
            commandHandler.presenter.view.showLoading(false);
            commandHandler.presenter.view.setMelodyViewEnabled(true);
        }
    }
}
