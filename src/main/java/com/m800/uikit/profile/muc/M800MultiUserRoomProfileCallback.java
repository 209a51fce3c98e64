/*
 * Callbacks for taps on the group profile's participants, picture, name-edit and settings
 * controls.
 */
package com.m800.uikit.profile.muc;

import android.view.View;

public interface M800MultiUserRoomProfileCallback
        extends OnParticipantListItemClickListener
{
    void onViewGroupParticipantsButtonClick(View view);

    void onGroupProfilePictureClick(View view);

    void onGroupChatSettingsButtonClick(View view);

    void onEditGroupNameButtonClick(View view);
}
