/*
 * Wraps an integer code in a UserPlayVoicePromoteEvent and hands it to the inherited post method;
 * the Object view type places no limit on the view.
 */
package com.galtaza.demo2.dialogs.voicepromote;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.UserPlayVoicePromoteEvent;

public class VoicePromoteDialogPresenter extends EventListeningPresenter<Object> {
  public VoicePromoteDialogPresenter(){}

  public void sendPlayVoicePromoteCode(int code) {
    post(new UserPlayVoicePromoteEvent(code));
  }
}
