/*
 * Posted after a zero result code. When a view is attached it calls resetMelodyPos and then
 * updateMelodyPos with the position the command applied.
 */
package com.galtaza.demo2.dialogs.melody;

class ResetPositionRunnable implements Runnable {

    final MelodyCommandHandler commandHandler;

    ResetPositionRunnable(MelodyCommandHandler commandHandler) {
        this.commandHandler = commandHandler;
    }

    @Override
    public void run() {
        if (commandHandler.presenter.view != null) {
            commandHandler.presenter.view.resetMelodyPos();
            commandHandler.presenter.view.updateMelodyPos(commandHandler.position);

        }
    }
}
