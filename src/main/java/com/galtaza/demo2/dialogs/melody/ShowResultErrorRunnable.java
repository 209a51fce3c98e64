/*
 * Carries a nonzero parsed result code to the main thread so showMelodyError can choose the toast;
 * for example, -2 selects the talkback message.
 */
package com.galtaza.demo2.dialogs.melody;

class ShowResultErrorRunnable implements Runnable {

    final MelodyCommandHandler commandHandler;
    final int result;

    ShowResultErrorRunnable(MelodyCommandHandler commandHandler, int result) {
        this.commandHandler = commandHandler;
        this.result = result;
    }

    @Override
    public void run() {
        commandHandler.presenter.showMelodyError(commandHandler.position, result);
    }
}
