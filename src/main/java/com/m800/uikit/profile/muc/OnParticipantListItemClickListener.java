/*
 * Callback for a tap on one participant row, given that row's data and the tapped view.
 */
package com.m800.uikit.profile.muc;

import android.view.View;

import com.m800.uikit.widget.adapter.GroupUserHolder;

public interface OnParticipantListItemClickListener {

    void onParticipantListItemClick(GroupUserHolder.GroupUserData groupUserData, View view);

}
