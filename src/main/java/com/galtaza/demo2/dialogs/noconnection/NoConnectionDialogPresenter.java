/*
 * Turns the no-connection dialog's buttons into events: cancel posts NoConnectionDoCancelEvent and
 * retry posts NoConnectionDoRetryEvent through the inherited post.
 */
package com.galtaza.demo2.dialogs.noconnection;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.NoConnectionDoCancelEvent;
import com.galtaza.demo2.events.NoConnectionDoRetryEvent;

public class NoConnectionDialogPresenter extends EventListeningPresenter<NoConnectionDialogView> {
    public void cancel() {
        post(new NoConnectionDoCancelEvent());
    }

    public void retry() {
        post(new NoConnectionDoRetryEvent());
    }
}
