/*
 * Receives the outcome of one melody command and turns it into UI work posted to the presenter's
 * main-thread handler. Every response first restores the controls. The code after the echoed
 * command then picks either a position update (code 0) or an error toast.
 */
package com.galtaza.demo2.dialogs.melody;

import android.text.TextUtils;
import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class MelodyCommandHandler implements ICommandCommunicatorHandler {

    final MelodyDialogPresenter presenter;
    final int position;

    MelodyCommandHandler(MelodyDialogPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void onCommandFailed() {
        Log.d("Melody", "Change melody fail");
        presenter.handler.post(new FailureLoadingRunnable(this));
    }

    @Override
    public void onCommandResponse(String command, String resultText) {
        /**
         * Response is the command, a two-character separator and the result code
         */
        presenter.handler.post(new LoadingDoneRunnable(this));

        // A reply that does not start with the command that was sent counts as a failure, and no
        // code is parsed from it.
        if (TextUtils.isEmpty(resultText) || !resultText.startsWith(command)) {
            /**
             * Empty or unexpected response. Play melody fail
             */
            Log.d("Melody", "Change melody fail");
            presenter.handler.post(new ShowFailureRunnable(this));
        } else {
            String errorCodeStr = null;
            try {
                // Skips the echoed command plus two separator characters, so command "melody2"
                // with reply "melody2: 0" gives "0". A reply shorter than that throws here and
                // leaves the text null.
                errorCodeStr = resultText.substring(command.length() + 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stays -1 when the code is missing or not an integer, so such replies show the
            // generic failure toast.
            int errorCode = -1;
            if (!TextUtils.isEmpty(errorCodeStr)) {
                try {
                    errorCode = Integer.parseInt(errorCodeStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            Log.d("Melody", "Change melody res: " + errorCode);
            if (errorCode == 0) {
                presenter.handler.post(new ResetPositionRunnable(this));
            } else {
                presenter.handler.post(new ShowResultErrorRunnable(this, errorCode));
            }
        }

    }

}
