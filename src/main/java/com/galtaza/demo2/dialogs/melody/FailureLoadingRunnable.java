/*
 * Runs on the presenter's main-thread handler after a failed command. When a view is attached it
 * hides loading and re-enables the controls, then always shows the failure toast for this
 * position.
 */
package com.galtaza.demo2.dialogs.melody;

class FailureLoadingRunnable implements Runnable {

    final MelodyCommandHandler commandHandler;

    FailureLoadingRunnable(MelodyCommandHandler commandHandler) {
        this.commandHandler = commandHandler;
    }

    @Override
    public void run() {
        if (commandHandler.presenter.view != null) {
            commandHandler.presenter.view.showLoading(false);
            commandHandler.presenter.view.setMelodyViewEnabled(true);
        }
        commandHandler.presenter.showMelodyError(commandHandler.position, -1);
    }
}
