package com.m800.chat.info;

import com.m800.utils.BaseView;

import java.io.File;
import java.util.List;

/**
 * View contract for the chat room info screen. The three onIconUpdated overloads accept the icon
 * as a local file, as a URL with a placeholder resource, or as a drawable resource alone.
 */
interface ChatRoomInfoView extends BaseView {

    /**
     * The count and its upper limit are passed together so the view can show both.
     */
    void setParticipantCount(int count, int max);

    void onNewParticipantJoined(int position);

    void onParticipantLeft(int position);

    void onParticipantInfoUpdated(int position);

    void onMucParticipantsLoaded(List<MucParticipant> mucParticipants);

    void onIconUpdated(File iconFile);

    void onIconUpdated(String url, int placeholderRes);

    void onIconUpdated(int iconRes);

    void setLeaveButtonEnabled(boolean enable);

    void setInviteMemberButtonEnabled(boolean enable);

    void setClearSystemMessageButtonEnabled(boolean enable);

    void setSwitchToConferenceButtonEnabled(boolean enable, int textRes);

    void onNameUpdated(String name);

    void onThemeChanged(String theme);

    void exit();

    void showChangeRoomNameDialog();

    void showChangeRoomIconDialog();

    void showChangeThemeDialog();

    void setSmartNotificationVisible(boolean visible);

    void setMuteNotificationVisible(boolean visible);

    void setMuteNotificationChecked(boolean mute);

    void setSmartNotificationChecked(boolean smart);

    void startMemberSelectionActivity(int requestCode);

    void showParticipantOptionsDialog(MucParticipant participant, boolean isOwner);

}
