/*
 * Builds and displays the rows of a group chat room's profile screen in a RecyclerView. sortData
 * flattens an M800MucProfile into an ordered list of row-data objects, and each object reports a
 * view type through getRowType. onCreateViewHolder and onBindViewHolder use that type to inflate a
 * layout and to cast the row to its matching holder. Clicks from the holders go to the listeners
 * set by the host, and each bound user row asks the presenter for that user's profile.
 * updateUserPresence works with the payload overload of onBindViewHolder to refresh only the
 * presence on a user row instead of rebinding it fully.
 */
package com.m800.uikit.profile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.R;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.profile.muc.M800MultiUserRoomProfileCallback;
import com.m800.uikit.profile.muc.M800MultiUserRoomProfileInfoModel;
import com.m800.uikit.profile.muc.M800MultiUserRoomProfilePresenter;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.widget.adapter.GroupUserHolder;
import com.m800.uikit.widget.adapter.RowDividerHolder;
import com.m800.uikit.widget.adapter.RowOnlyTitleHolder;
import com.m800.uikit.widget.adapter.RowSectionTitleHolder;
import com.m800.uikit.widget.adapter.RowType;
import com.m800.uikit.widget.circleimageview.M800ProfileImageView;

import java.util.ArrayList;
import java.util.List;

public class M800MucRoomProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes for the row kinds defined in this class. The shared divider, section title
     * and title-only rows use the codes 333, 111 and 222, which are handled in the same switches,
     * so these four values must stay distinct from them.
     */
    public static final int GROUP_PROFILE_ROW_PROFILE = 1;
    public static final int GROUP_ADD_PARTICIPANT_ROW = 2;
    public static final int GROUP_USER_ROW = 3;
    public static final int GROUP_FOOTER = 4;
    /**
     * Raw list of row-data objects in display order. getItemViewType casts every element to
     * RowType, so only RowType subclasses may be added. Each sortData call rebuilds it from
     * scratch.
     */
    private List rows = new ArrayList();
    private Context context;
    private M800MultiUserRoomProfileInfoModel infoModel;
    private M800MultiUserRoomProfilePresenter presenter;
    /**
     * Receives profile-picture, edit-name, add-participant and participant clicks. It is
     * dereferenced inside the click handlers, so it must be set before the user can tap those
     * rows.
     */
    private M800MucRoomProfileListener rowListener;
    /**
     * Handed to each title-only row (participant list, settings, clear chat, leave) at bind time.
     * Setting it later reaches only rows that are bound afterwards.
     */
    private OnRowClickListener rowClickListener;
    /**
     * Same object as the profile row in rows, kept so getGroupProfileData can return it. It is
     * replaced on every sortData call.
     */
    private GroupProfileData groupProfileData;

    public interface OnRowClickListener extends RowOnlyTitleHolder.OnRowTitleClickListener {
    }

    /**
     * Adds the add-participant click to the room profile callback. The adapter calls this method
     * and the inherited picture, edit-name and participant-item callbacks on the same listener
     * object.
     */
    public interface M800MucRoomProfileListener extends M800MultiUserRoomProfileCallback {
        // Emit when "Add participant" button is clicked
        // isRoomFull is true when max room capacity is reached.
        void onAddParticipantButtonClick(boolean isRoomFull, View v);
    }

    /**
     * Row data for the header showing the group picture and name. Its fields are public and
     * mutable, and the holder reads them on each bind, so a change appears only after the row is
     * rebound.
     */
    public class GroupProfileData extends RowType {

        @Override
        public int getRowType() {
            return GROUP_PROFILE_ROW_PROFILE;
        }

        public String mProfileThumbnailPictureUrl;
        public String mProfileFullPictureUrl;
        public String mGroupName;

        public GroupProfileData(String profileThumbnailPictureUrl, String profileFullPictureUrl,
                                String groupName) {
            this.mProfileThumbnailPictureUrl = profileThumbnailPictureUrl;
            this.mProfileFullPictureUrl = profileFullPictureUrl;
            this.mGroupName = groupName;
        }

        public void setGroupName(String groupName) {
            mGroupName = groupName;
        }

        public void setProfileFullPictureUrl(String profileFullPictureUrl) {
            this.mProfileFullPictureUrl = profileFullPictureUrl;
        }

        public void setProfileThumbnailPictureUrl(String profileThumbnailPictureUrl) {
            this.mProfileThumbnailPictureUrl = profileThumbnailPictureUrl;
        }
    }

    private class GroupProfileHolder extends RecyclerView.ViewHolder {

        private M800ProfileImageView profileImageView;
        private ImageView editProfileImageView;
        private TextView groupNameTextView;
        private ImageView editProfileButton;
        private GroupProfileData groupProfileData;

        public GroupProfileHolder(View v) {

            super(v);
            profileImageView = v.findViewById(R.id.groupProfileCircularIv);
            editProfileImageView = v.findViewById(R.id.muc_group_profile_edit_profile_iv);

            groupNameTextView = v.findViewById(R.id.groupProfileGroupNameTv);
            editProfileButton = v.findViewById(R.id.groupProfileEditProfileIv);
            ViewHelper.expandTouchArea(v, editProfileButton);
        }

        /**
         * Reapplies all state from groupProfileData and infoModel on every bind, so a rebound
         * holder never keeps visibility or listeners from an earlier bind.
         */
        private void updateHolder() {

            // update profile picture
            profileImageView.setUpProfilePicture(groupProfileData.mProfileThumbnailPictureUrl,
                    groupProfileData.mGroupName, 1, null);

            // The edit badge on the picture depends only on admin status, while the edit-name
            // button below also requires the user to still be in the room.
            if (infoModel.getM800MucProfile().isAdminOfTheGroup()) {
                editProfileImageView.setVisibility(View.VISIBLE);
            } else {
                editProfileImageView.setVisibility(View.GONE);
            }

            profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowListener.onGroupProfilePictureClick(v);
                }
            });

            // update group name textView
            groupNameTextView.setText(groupProfileData.mGroupName);

            // button is shown only to an admin who is still in the room
            if(infoModel.getM800MucProfile().isAdminOfTheGroup() &&
                    infoModel.getM800MucProfile().isInMucRoom()) {
                editProfileButton.setVisibility(View.VISIBLE);
            } else {
                editProfileButton.setVisibility(View.GONE);
            }
            // Its cell, which holds its word (Edit name), with it.
            ((View) editProfileButton.getParent()).setVisibility(editProfileButton.getVisibility());
            // The listener is attached even when the button is GONE, but a hidden view gets no
            // taps, so only a visible button reaches onEditGroupNameButtonClick.
            editProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowListener.onEditGroupNameButtonClick(v);
                }
            });

        }

        /**
         * The data must be stored before updateHolder runs, because updateHolder reads
         * groupProfileData without a null check.
         */
        public void bind(GroupProfileData groupProfileData) {
            this.groupProfileData = groupProfileData;
            updateHolder();
        }
    }

    /**
     * Row data for the admin-only add-participant button. isRoomFull is captured when sortData
     * runs and stays the same until the next sortData call.
     */
    private class AddParticipantData extends RowType {
        private boolean isRoomFull;

        public AddParticipantData(boolean isRoomFull) {
            this.isRoomFull = isRoomFull;
        }

        public boolean isRoomFull() {
            return isRoomFull;
        }

        @Override
        public int getRowType() {
            return GROUP_ADD_PARTICIPANT_ROW;
        }
    }

    private class AddParticipantHolder extends RecyclerView.ViewHolder {

        private RelativeLayout addParticipantLayout;
        private ImageView plusSignImageView;
        private TextView addParticipantTextView;

        public AddParticipantHolder(View v) {

            super(v);
            addParticipantLayout = v.findViewById(R.id.groupProfileAddParticipantHolder);
            plusSignImageView = v.findViewById(R.id.groupProfilePlusSignIv);
            addParticipantTextView = v.findViewById(R.id.groupProfileAddParticipantTv);
        }

        /**
         * A full room gets the grey plus icon and text; otherwise the blue variants are used. In
         * both cases a tap still reaches the listener with the captured flag, so the host decides
         * what a tap on a full room does.
         */
        public void bind(final AddParticipantData addParticipantData) {

            // fill in the information
            final boolean isRoomFull = addParticipantData.isRoomFull();
            if (isRoomFull) {
                plusSignImageView.setImageResource(R.drawable.plus_sign_gray);
                addParticipantTextView.setTextColor(Color.parseColor("#9E9E9E"));
                // always attach a listener
                addParticipantLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowListener.onAddParticipantButtonClick(isRoomFull, v);
                    }
                });
            } else {
                plusSignImageView.setImageResource(R.drawable.plus_sign);
                addParticipantTextView.setTextColor(Color.parseColor("#2979FF"));
                addParticipantLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowListener.onAddParticipantButtonClick(isRoomFull, v);
                    }
                });
            }
        }
    }

    /**
     * Footer row whose text sortData chooses from the creator and the room's creation date.
     */
    private class GroupProfileFooterData extends RowType {

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int getRowType() {
            return GROUP_FOOTER;
        }
    }

    private class GroupProfileFooterHolder extends RecyclerView.ViewHolder {
        private TextView footerTextView;
        private GroupProfileFooterData footerData;

        public GroupProfileFooterHolder(View v) {
            super(v);
            footerTextView = v.findViewById(R.id.groupProfileFooterMessageTv);
        }

        private void updateHolder() {
            footerTextView.setText(footerData.getText());
        }

        public void bind(GroupProfileFooterData footerData) {
            this.footerData = footerData;
            updateHolder();
        }
    }

    /**
     * The fields are assigned before sortData because sortData reads context for strings and
     * infoModel for the admin flag, capacity and user list. Rows are built right away, so the
     * adapter has content before any listener is set.
     */
    public M800MucRoomProfileAdapter(
            Context context, M800MultiUserRoomProfileInfoModel infoModel, M800MultiUserRoomProfilePresenter presenter) {
        this.context = context;
        this.infoModel = infoModel;
        this.presenter = presenter;
        sortData(infoModel.getM800MucProfile());
    }

    public GroupProfileData getGroupProfileData() {
        return groupProfileData;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is whatever the row object reports, so onCreateViewHolder and
        // onBindViewHolder must both handle that value.
        RowType rowType = (RowType) rows.get(position);
        return rowType.getRowType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the holder's view type, which RecyclerView took from getItemViewType for
        // this position. That is why each cast of rows.get(position) below matches the holder's
        // data class.
        final int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case 333: // divider row
                RowDividerHolder.RowDividerData dividerData = (RowDividerHolder.RowDividerData) rows.get(position);
                RowDividerHolder dividerHolder = (RowDividerHolder) viewHolder;
                dividerHolder.setRowDividerData(dividerData);
                break;
            case GROUP_PROFILE_ROW_PROFILE:

                GroupProfileData groupProfileData = (GroupProfileData) rows.get(position);
                GroupProfileHolder groupProfileHolder = (GroupProfileHolder) viewHolder;
                groupProfileHolder.bind(groupProfileData);
                break;
            case 111: // section title row
                RowSectionTitleHolder.RowSectionTitleData sectionTitleData = (RowSectionTitleHolder.RowSectionTitleData) rows.get(position);
                RowSectionTitleHolder sectionTitleHolder = (RowSectionTitleHolder) viewHolder;
                sectionTitleHolder.setRowSectionTitleData(sectionTitleData);
                break;
            case 222: // title-only row
                RowOnlyTitleHolder.RowOnlyTitle onlyTitle = (RowOnlyTitleHolder.RowOnlyTitle) rows.get(position);
                RowOnlyTitleHolder onlyTitleHolder = (RowOnlyTitleHolder) viewHolder;
                onlyTitleHolder.setRowOnlyTitle(onlyTitle);
                // Reattached on every bind, so a holder reused across title rows always reports to
                // the current rowClickListener.
                onlyTitleHolder.setOnRowTitleClickListener(rowClickListener);
                break;
            case GROUP_ADD_PARTICIPANT_ROW:
                AddParticipantData addParticipantData = (AddParticipantData) rows.get(position);
                AddParticipantHolder addParticipantHolder = (AddParticipantHolder) viewHolder;
                addParticipantHolder.bind(addParticipantData);
                break;
            case GROUP_USER_ROW:
                GroupUserHolder.GroupUserData groupUserData = (GroupUserHolder.GroupUserData) rows.get(position);
                GroupUserHolder groupUserHolder = (GroupUserHolder) viewHolder;
                groupUserHolder.setGroupUserData(groupUserData);
                groupUserHolder.updateHolder();
                groupUserHolder.setOnParticipantListItemClickListener(rowListener);
                // Runs on every full bind of a user row, so scrolling or notifyDataSetChanged
                // sends a fresh profile request for each participant row being bound.
                presenter.requestUserProfile(groupUserData.getJid());
                break;
            case GROUP_FOOTER:
                GroupProfileFooterData groupProfileFooterData = (GroupProfileFooterData) rows.get(position);
                GroupProfileFooterHolder footerHolder = (GroupProfileFooterHolder) viewHolder;
                footerHolder.bind(groupProfileFooterData);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type that is not listed in the switch.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 333: // divider row
                View rowDivider = inflater.inflate(R.layout.item_divider, parent, false);
                viewHolder = new RowDividerHolder(rowDivider);
                break;
            case GROUP_PROFILE_ROW_PROFILE:
                View groupProfile = inflater.inflate(R.layout.group_profile_profile_row, parent, false);
                viewHolder = new GroupProfileHolder(groupProfile);
                break;
            case 111: // section title row
                View sectionTitle = inflater.inflate(R.layout.profile_item_title_row, parent, false);
                viewHolder = new RowSectionTitleHolder(sectionTitle);
                break;
            case 222: // title-only row
                View onlyTitle = inflater.inflate(R.layout.profile_item_common_only_title_row, parent, false);
                viewHolder = new RowOnlyTitleHolder(onlyTitle);
                break;
            case GROUP_ADD_PARTICIPANT_ROW:
                View addParticipant = inflater.inflate(R.layout.group_profile_add_participant_row, parent, false);
                viewHolder = new AddParticipantHolder(addParticipant);
                break;
            case GROUP_USER_ROW:
                View groupUser = inflater.inflate(R.layout.group_profile_user_row, parent, false);
                viewHolder = new GroupUserHolder(groupUser);
                break;
            case GROUP_FOOTER:
                View groupProfileFooter = inflater.inflate(R.layout.group_profile_footer_row, parent, false);
                viewHolder = new GroupProfileFooterHolder(groupProfileFooter);
                break;
        }
        return viewHolder;
    }

    public void setM800MucRoomProfileListener(M800MucRoomProfileListener listener) {
        this.rowListener = listener;
    }

    public void setRowClickListener(OnRowClickListener listener) {
        this.rowClickListener = listener;
    }

    /**
     * Rebuilds every row from the profile and then signals a full data-set change. Example for an
     * admin who is in the room with 6 participants: divider, profile, divider, participants title,
     * add participant, four user rows, view-list row, divider, chat-room title, settings, divider,
     * clear chat, leave, divider, footer, for 18 rows in all. A user who is not in the room gets
     * only divider, profile, divider, clear chat, divider and footer.
     */
    public void sortData(M800MucProfile profile) {
        // clear the list first before populate
        rows.clear();

        rows.add(new RowDividerHolder.RowDividerData(10f, 0f));

        // add profile picture
        GroupProfileData profileData = new GroupProfileData(profile.getGroupPictureThumbnailUrl(),
                profile.getGroupPictureFullUrl(), profile.getGroupName());
        // Stored so that getGroupProfileData returns the same object that is held in rows.
        groupProfileData = profileData;
        rows.add(profileData);

        rows.add(new RowDividerHolder.RowDividerData(10f));

        // add user list
        if (profile.isInMucRoom()) {
            rows.add(new RowSectionTitleHolder.RowSectionTitleData(context.getString(R.string.uikit_group_participants_param, profile.getParticipantCount())));
            // Membership and the participant count in the title come from the profile argument,
            // while admin status, capacity and the user list are read from infoModel.
            if (infoModel.getM800MucProfile().isAdminOfTheGroup()) {
                boolean isRoomFull = infoModel.isMaxRoomCapacityReached();
                rows.add(new AddParticipantData(isRoomFull));
            }

            M800MucProfile mucProfile = infoModel.getM800MucProfile();

            // show at most the first four participants
            for (int i = 0; i < mucProfile.getParticipantCount(); i++) {
                // Reads the first min(count, 4) entries of getGroupUserList, so that list must
                // hold at least that many users.
                M800MucProfile.M800GroupUser groupUser = mucProfile.getGroupUserList().get(i);
                GroupUserHolder.GroupUserData groupUserData = new GroupUserHolder.GroupUserData(groupUser);

                // Only the room's last participant hides its divider. With 3 participants, i = 2
                // equals 3 - 1, so the third row hides it. With 6 participants the loop stops at i
                // = 3, which is not 5, so the fourth row keeps its divider above the view-list
                // row.
                if (i == mucProfile.getParticipantCount() - 1) {
                    groupUserData.setShowDivider(false);
                } else {
                    groupUserData.setShowDivider(true);
                }
                rows.add(groupUserData);

                if (i == 3) {
                    break;
                }
            }

            // More than four participants means some are not shown, so a row that opens the full
            // list follows the four user rows.
            if (mucProfile.getParticipantCount() > 4) {
                rows.add(new RowOnlyTitleHolder.RowOnlyTitle(RowOnlyTitleHolder.RowOnlyTitle.ROW_CLICK_TYPE_MUC_VIEW_GROUP_PARTICIPANT_LIST,
                        context.getString(R.string.uikit_view_group_participant_list), RowOnlyTitleHolder.RowOnlyTitle.ROW_ONLY_TITLE_OTHER, false));
            }

            rows.add(new RowDividerHolder.RowDividerData(10f));
        }

        // add others stuff
        if (profile.isInMucRoom()) {
            rows.add(new RowSectionTitleHolder.RowSectionTitleData(context.getString(R.string.uikit_chat_room)));
        }

        if (profile.isInMucRoom()) {
            rows.add(new RowOnlyTitleHolder.RowOnlyTitle(RowOnlyTitleHolder.RowOnlyTitle.ROW_CLICK_TYPE_MUC_GROUP_CHAT_SETTINGS,
                    context.getString(R.string.uikit_group_chat_settings), RowOnlyTitleHolder.RowOnlyTitle.ROW_ONLY_TITLE_NEUTRAL, false));
            rows.add(new RowDividerHolder.RowDividerData(10f));
        }

        // Clear chat is the only action row added whether or not the user is still in the room.
        rows.add(new RowOnlyTitleHolder.RowOnlyTitle(RowOnlyTitleHolder.RowOnlyTitle.ROW_CLICK_TYPE_MUC_CLEAR_CHAT,
                context.getString(R.string.uikit_clear_chat), RowOnlyTitleHolder.RowOnlyTitle.ROW_ONLY_TITLE_CONTROL, true));

        if (profile.isInMucRoom()) {
            rows.add(new RowOnlyTitleHolder.RowOnlyTitle(RowOnlyTitleHolder.RowOnlyTitle.ROW_CLICK_TYPE_MUC_LEAVE_CHAT,
                    context.getString(R.string.uikit_leave_group), RowOnlyTitleHolder.RowOnlyTitle.ROW_ONLY_TITLE_CONTROL, false));
        }

        rows.add(new RowDividerHolder.RowDividerData(10f));
        GroupProfileFooterData groupProfileFooterData = new GroupProfileFooterData();
        String footerText;
        // The creator sees a "created by you" line. Other users see the creator's name when it is
        // known, and otherwise only the creation date.
        if (profile.isCurrentUserCreator()) {
            footerText = context.getString(R.string.uikit_created_by_you_since_param, profile.getRoomCreationDate());
        } else {
            if (profile.getCreatorProfileName() != null) {
                footerText = context.getString(R.string.uikit_created_by_param_since_param, profile.getCreatorProfileName(), profile.getRoomCreationDate());
            } else {
                footerText = context.getString(R.string.uikit_created_since_param, profile.getRoomCreationDate());
            }
        }
        groupProfileFooterData.setText(footerText);
        rows.add(groupProfileFooterData);

        // A full refresh is used because the number and kinds of rows can differ from the previous
        // call.
        notifyDataSetChanged();
    }

    /**
     * Scans all rows and notifies, with payload 1, every user row whose jid equals the argument.
     * The payload overload of onBindViewHolder turns that into a presence-only update.
     * Participants beyond the first four have no row, so their presence changes notify nothing.
     */
    public void updateUserPresence(String jid) {
        for (int i = 0; i < rows.size(); i++) {
            if (((RowType) rows.get(i)).getRowType() == GROUP_USER_ROW &&
                    ((GroupUserHolder.GroupUserData) rows.get(i)).getJid().equals(jid)) {
                notifyItemChanged(i, 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload, the base method falls through to the two-argument onBindViewHolder for
        // a full rebind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // payload 1 means only the user's presence changed
            if (payloads.get(0) instanceof Integer && ((Integer) payloads.get(0)) == 1) {
                // Only the first payload is checked. RecyclerView can merge several payloads into
                // one bind, and a list whose first item is not 1 leaves the holder unchanged. The
                // profile request is repeated here, just as in a full bind.
                GroupUserHolder.GroupUserData groupUserData = (GroupUserHolder.GroupUserData) rows.get(position);
                GroupUserHolder groupUserHolder = (GroupUserHolder) holder;
                groupUserHolder.setGroupUserData(groupUserData);
                groupUserHolder.updateUserPresence();
                groupUserHolder.setOnParticipantListItemClickListener(rowListener);
                presenter.requestUserProfile(groupUserData.getJid());
            }
        }
    }
}
