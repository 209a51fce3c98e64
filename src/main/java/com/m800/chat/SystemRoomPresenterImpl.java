/*
 * Presenter for the system room. On each resume it hides input, disables calls, sets a fixed title
 * from a string resource and enables the info panel. makeCall does nothing, and the presenter runs
 * no async work or listeners.
 */
package com.m800.chat;

import androidx.lifecycle.Lifecycle;

import com.galtaza.demo2.R;
import com.m800.utils.BasePresenterImpl;

class SystemRoomPresenterImpl extends BasePresenterImpl<ChatRoomPresenter.View> implements ChatRoomPresenter {

    SystemRoomPresenterImpl(ChatRoomPresenter.View view) {
        super(view);

        // Applies the fixed state at once when the view is already resumed.
        if (getLifeCycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            onResume();
        }
    }

    @Override
    public void makeCall() {
        // do nothing
    }

    @Override
    protected void onResume() {

        getView().setInputBoxVisible(false);
        getView().setCallEnabled(false);
        getView().onRoomNameUpdated(R.string.system_team_name);
        getView().setRoomInfoPanelEnabled(true);
    }
}
