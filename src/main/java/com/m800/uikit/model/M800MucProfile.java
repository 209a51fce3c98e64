/*
 * Describes a group chat for display: picture URLs, name, creation info, the current user's role
 * and the member list. The full constructor keeps two member lists: a master copy in allGroupUsers
 * and a visible list in groupUserList. filter rebuilds the visible list from the master copy by
 * searching member names. participantCount is fixed at construction from the full list and does
 * not follow filtering. Members are nested M800GroupUser objects, each carrying its own
 * UserProfile through a Parcel.
 */
package com.m800.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class M800MucProfile implements Parcelable {

    private String groupPictureThumbnailUrl;
    private String groupPictureFullUrl;
    private String groupName;
    private String roomCreationDate;
    private int maxParticipantCount;
    /**
     * Set from groupUsers.size() at construction; filter leaves it unchanged, so it can differ
     * from getGroupUserList().size().
     */
    private int participantCount;
    private boolean inMucRoom;
    private boolean adminOfTheGroup;
    private boolean currentUserCreator;
    private String creatorProfileName;
    /**
     * The visible members; each filter call replaces this list, and the two short constructors
     * leave it null until then.
     */
    private List<M800GroupUser> groupUserList;
    /**
     * The master copy that filter searches; it starts empty, so a profile built by a short
     * constructor filters to an empty list.
     */
    private List<M800GroupUser> allGroupUsers = new ArrayList<>();

    public M800MucProfile(String groupPictureThumbnailUrl, String groupPictureFullUrl) {
        this.groupPictureThumbnailUrl = groupPictureThumbnailUrl;
        this.groupPictureFullUrl = groupPictureFullUrl;
    }

    public M800MucProfile(String roomSubject) {
        groupName = roomSubject;
    }

    public M800MucProfile(String groupPictureThumbnailUrl, String groupPictureFullUrl, String roomSubject, final int maxGroupUser,
                          String roomCreationDate, String creatorProfileName, boolean currentUserCreator,
                          boolean inMucRoom, boolean adminOfTheGroup, List<M800GroupUser> groupUsers) {

        this.groupPictureThumbnailUrl = groupPictureThumbnailUrl;
        this.groupPictureFullUrl = groupPictureFullUrl;
        this.groupName = roomSubject;
        // groupUsers must be non-null, because its size becomes the participant count.
        this.participantCount = groupUsers.size();
        this.maxParticipantCount = maxGroupUser;
        this.roomCreationDate = roomCreationDate;
        this.inMucRoom = inMucRoom;
        this.adminOfTheGroup = adminOfTheGroup;
        this.groupUserList = groupUsers;
        // Copies the entries into a separate list, so later filtering can replace groupUserList
        // without losing any members.
        allGroupUsers.addAll(groupUserList);
        this.currentUserCreator = currentUserCreator;
        this.creatorProfileName = creatorProfileName;
    }

    /**
     * Rebuilds groupUserList from allGroupUsers: an empty string restores every member, and
     * otherwise a member is kept when its lowercased profile name contains the lowercased search.
     * For example, searching "AL" keeps "Alice" and "Sal" but not "Bob". searchString must be
     * non-null, and each member needs a non-null profile.
     */
    public void filter(String searchString) {
        List<M800GroupUser> filteredGroupUserList = new ArrayList<>();
        if (searchString.isEmpty())
            filteredGroupUserList.addAll(allGroupUsers);
        else {
            final String filterPattern = searchString.toLowerCase();
            for (int i=0; i<allGroupUsers.size(); i++) {
                final M800GroupUser item = allGroupUsers.get(i);
                // Members whose name is null or empty never match a non-empty search, so they drop
                // out of the result.
                if (!TextUtils.isEmpty(item.getUserProfile().getName()))
                    if (item.getUserProfile().getName().toLowerCase().contains(filterPattern)) {
                        filteredGroupUserList.add(item);
                    }
            }
        }

        // A new list is assigned rather than the old one cleared, so a list handed out earlier by
        // getGroupUserList keeps its contents.
        groupUserList = filteredGroupUserList;
    }

    public String getCreatorProfileName() {
        return creatorProfileName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupPictureFullUrl() {
        return groupPictureFullUrl;
    }

    public String getGroupPictureThumbnailUrl() {
        return groupPictureThumbnailUrl;
    }

    public List<M800GroupUser> getGroupUserList() {
        return groupUserList;
    }

    public int getMaxParticipantCount() {
        return maxParticipantCount;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public String getRoomCreationDate() {
        return roomCreationDate;
    }

    public boolean isAdminOfTheGroup() {
        return adminOfTheGroup;
    }

    public boolean isCurrentUserCreator() {
        return currentUserCreator;
    }

    public boolean isInMucRoom() {
        return inMucRoom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupPictureThumbnailUrl);
        dest.writeString(groupPictureFullUrl);
        dest.writeString(groupName);
        dest.writeString(roomCreationDate);
        dest.writeInt(maxParticipantCount);
        dest.writeInt(participantCount);
        dest.writeByte((byte) (inMucRoom ? 1 : 0));
        dest.writeByte((byte) (adminOfTheGroup ? 1 : 0));
        // Writes the visible list, so a filtered profile crosses the Parcel with only its matching
        // members, and the receiver's allGroupUsers starts from that subset.
        dest.writeTypedList(groupUserList);
        // creatorProfileName and currentUserCreator follow the list on the wire, and the Parcel
        // constructor reads them in the same position.
        dest.writeString(creatorProfileName);
        dest.writeByte((byte) (currentUserCreator ? 1 : 0));
    }

    protected M800MucProfile(Parcel in) {
        groupPictureThumbnailUrl = in.readString();
        groupPictureFullUrl = in.readString();
        groupName = in.readString();
        roomCreationDate = in.readString();
        maxParticipantCount = in.readInt();
        participantCount = in.readInt();
        inMucRoom = in.readByte() != 0;
        adminOfTheGroup = in.readByte() != 0;
        // The null check below matters because a null list written by writeTypedList is read back
        // as null.
        groupUserList = in.createTypedArrayList(M800GroupUser.CREATOR);
        if (groupUserList != null)
            allGroupUsers.addAll(groupUserList);
        creatorProfileName = in.readString();
        currentUserCreator = in.readByte() != 0;
    }

    public static final Creator<M800MucProfile> CREATOR = new Creator<M800MucProfile>() {
        @Override
        public M800MucProfile createFromParcel(Parcel in) {
            return new M800MucProfile(in);
        }

        @Override
        public M800MucProfile[] newArray(int size) {
            return new M800MucProfile[size];
        }
    };

    /**
     * One member of the group: its jid, its profile, an access level string and whether it is the
     * current user.
     */
    public static class M800GroupUser implements Parcelable {

        private String jid;
        private UserProfile userProfile;
        private String accessLevel;
        private boolean myProfile;

        public M800GroupUser(String jid, UserProfile userProfile, String accessLevel, boolean myProfile) {
            this.jid = jid;
            this.userProfile = userProfile;
            this.accessLevel = accessLevel;
            this.myProfile = myProfile;
        }

        public String getAccessLevel() {
            return accessLevel;
        }

        public String getJid() {
            return jid;
        }

        public UserProfile getUserProfile() {
            return userProfile;
        }

        public boolean isMyProfile() {
            return myProfile;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(jid);
            // Nests the profile's own parcel form; reading it back needs UserProfile's class
            // loader to locate its CREATOR.
            dest.writeParcelable(userProfile, flags);
            dest.writeString(accessLevel);
            dest.writeByte((byte) (myProfile ? 1 : 0));
        }

        protected M800GroupUser(Parcel in) {
            jid = in.readString();
            userProfile = in.readParcelable(UserProfile.class.getClassLoader());
            accessLevel = in.readString();
            myProfile = in.readByte() != 0;
        }

        public static final Creator<M800GroupUser> CREATOR = new Creator<M800GroupUser>() {
            @Override
            public M800GroupUser createFromParcel(Parcel in) {
                return new M800GroupUser(in);
            }

            @Override
            public M800GroupUser[] newArray(int size) {
                return new M800GroupUser[size];
            }
        };
    }
}
