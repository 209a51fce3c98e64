/*
 * Contract between a chat room screen and its presenter: the presenter exposes makeCall, and the
 * nested View lists the UI actions it drives, such as call navigation, typing indicators, room
 * name updates and showing or hiding the input, media and audio panels.
 */
package com.m800.chat;

import androidx.annotation.StringRes;

import com.m800.utils.BasePresenter;
import com.m800.utils.BaseView;

public interface ChatRoomPresenter extends BasePresenter {
  void makeCall();

  interface View extends BaseView {
    void hideSoftKeyboard();

    void gotoOnnetCallPage(String callId);

    void gotoConferenceCallPage(String roomId);

    void onTypingStatusChanged(String[] users);

    void setCallEnabled(boolean isCallEnabled);

    void onCallBusy();

    void setRoomInfoPanelEnabled(boolean isEnable);

    void onRoomNameUpdated(String name);

    void onRoomNameUpdated(@StringRes int stringResId);

    void setInputBoxVisible(boolean visible);

    void setMediaPanelVisible(boolean visible);

    void setAudioPanelVisible(boolean visible);

    void exit();
  }
}
