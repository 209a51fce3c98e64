/*
 * Binds one group-chat participant to a list row. GroupUserData copies the participant's jid,
 * profile, access level and own-profile flag when it is constructed, and the holder renders those
 * values. Callers set the data with setGroupUserData and then call updateHolder, which draws the
 * picture, presence, name, admin label and divider. updateUserPresence can be called on its own to
 * refresh only the presence. Taps on the add-participant area go to the registered listener along
 * with the current data.
 */
package com.m800.uikit.widget.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.uikit.R;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.profile.muc.OnParticipantListItemClickListener;
import com.m800.uikit.util.core.StatusUtils;
import com.m800.uikit.widget.circleimageview.M800ProfileImageView;

public class GroupUserHolder extends RecyclerView.ViewHolder {


    /**
     * Snapshot of a participant for one row. The fields are read once from the participant, and
     * only the divider flag can change afterwards.
     */
    public static class GroupUserData extends RowType {

        private String jid;
        private UserProfile userProfile;
        private String accessLevel;
        /**
         * False until setShowDivider is called. updateHolder reads this field directly to show or
         * hide the divider.
         */
        private boolean showDivider;
        private boolean myProfile;

        public GroupUserData(M800MucProfile.M800GroupUser participant) {
            this.jid = participant.getJid();
            this.userProfile = participant.getUserProfile();
            this.accessLevel = participant.getAccessLevel();
            this.myProfile = participant.isMyProfile();
        }

        public String getAccessLevel() {
            return accessLevel;
        }

        public String getJid() {
            return jid;
        }

        public boolean isMyProfile() {
            return myProfile;
        }

        @Override
        public int getRowType() {
            // Returns the literal 3, which is distinct from the three RowType constants.
            return 3;
        }

        public void setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
        }

        public UserProfile getUserProfile() {
            return userProfile;
        }

    }

    private M800ProfileImageView profileImageView;
    private TextView userNameView;
    private TextView accessLevelView;
    private RelativeLayout addParticipantHolder;
    private View dividerView;

    private GroupUserData userData;
    private OnParticipantListItemClickListener participantClickListener;
    private StatusUtils statusUtils;

    public GroupUserHolder(View view) {
        super(view);
        statusUtils = new StatusUtils(view.getContext());
        profileImageView = view.findViewById(R.id.groupProfileCircularIv);
        userNameView = view.findViewById(R.id.groupProfileUserNameTv);
        accessLevelView = view.findViewById(R.id.groupProfileAccessLevelTv);
        addParticipantHolder = view.findViewById(R.id.groupProfileAddParticipantHolder);
        dividerView = view.findViewById(R.id.chatRoomItemDivider);

        addParticipantHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the null check, a tap before any listener is registered does nothing.
                // The listener receives whatever data was set last, not the data present at
                // construction.
                if (participantClickListener != null)
                    participantClickListener.onParticipantListItemClick(userData, v);
            }
        });
    }

    public void setGroupUserData(GroupUserData userData) {
        this.userData = userData;
    }

    public void setOnParticipantListItemClickListener(OnParticipantListItemClickListener clickListener) {
        this.participantClickListener = clickListener;
    }

    /**
     * Requires setGroupUserData first, with a non-null profile and access level, because both are
     * dereferenced without checks.
     */
    public void updateHolder() {
        UserProfile userProfile = userData.getUserProfile();
        // 2 is the size type passed to the profile picture
        profileImageView.setUpProfilePicture(userProfile.getProfileImageURL(),
                userProfile.getName(),
                2,
                userProfile.isBlocked());

        updateUserPresence();

        if (userData.isMyProfile()) {
            // For the local user, the resource string is appended directly after the name with no
            // separator added here.
            userNameView.setText(userProfile.getName() + itemView.getContext().getString(R.string.uikit_paranthesis_you_paranthesis));
        } else {
            userNameView.setText(userProfile.getName());
        }
        userNameView.setTextColor(Color.BLACK);

        // Only an access level equal to the Admin role's enum name, "Admin", is shown. Any other
        // value, such as "Member", clears the label so a recycled row does not keep an old one.
        if (userData.getAccessLevel().equals(IM800MultiUserChatRoomParticipant.Role.Admin.name()))
            accessLevelView.setText(userData.getAccessLevel());
        else
            accessLevelView.setText("");

        // Set on every bind, so a recycled holder does not keep the previous row's divider state.
        if (userData.showDivider) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the profile image view and the user's current presence to StatusUtils. This can run
     * without a full updateHolder when only presence has changed.
     */
    public void updateUserPresence() {
        statusUtils.updateUserPresence(
                profileImageView,
                userData.getUserProfile().getUserPresence());
    }
}
