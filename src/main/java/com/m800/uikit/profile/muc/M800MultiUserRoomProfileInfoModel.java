/*
 * Holds the state shared by the group profile screen: room id, loaded profile, current user JID
 * and a capture file. The activity, presenter and adapter all read this one instance, and it is
 * retained across configuration changes. When parcelled, it writes the room id, profile and user
 * JID in a fixed order that its parcel constructor reads back; the capture file is not written, so
 * a model rebuilt from a parcel has it null.
 */
package com.m800.uikit.profile.muc;

import android.os.Parcel;
import android.os.Parcelable;

import com.m800.uikit.model.M800MucProfile;

import java.io.File;

/**
 * The class to hold the group profile info
 */
public class M800MultiUserRoomProfileInfoModel implements Parcelable {
    private M800MucProfile mucProfile;
    private String roomId;
    private String userJid;
    private File captureFile;

    /**
     * Only the room id is set here; the profile and user JID stay null until their setters are
     * called.
     */
    public M800MultiUserRoomProfileInfoModel(String roomId) {
        this.roomId = roomId;
    }

    public File getCaptureFileForSending() {
        return captureFile;
    }

    public M800MucProfile getM800MucProfile() {
        return mucProfile;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserJid() {
        return userJid;
    }

    /**
     * Needs the profile to be set first. Full means the count has reached the maximum: with a
     * maximum of 50, a count of 50 or 51 gives true and 49 gives false.
     */
    public boolean isMaxRoomCapacityReached() {
        return mucProfile.getMaxParticipantCount() <= mucProfile.getParticipantCount();
    }

    public void setCaptureFileForSending(File captureFile) {
        this.captureFile = captureFile;
    }

    /**
     * Despite its name, this replaces roomId.
     */
    public void setGroupId(String roomId) {
        this.roomId = roomId;
    }

    public void setM800MucProfile(M800MucProfile groupProfile) {
        this.mucProfile = groupProfile;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of room id, profile and user JID must match the read order in the parcel
     * constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeParcelable(mucProfile, flags);
        dest.writeString(userJid);
    }

    /**
     * Reads in the same order as writeToParcel; the profile is loaded with M800MucProfile's class
     * loader so its class resolves.
     */
    protected M800MultiUserRoomProfileInfoModel (Parcel in) {
        roomId = in.readString();
        mucProfile = in.readParcelable(M800MucProfile.class.getClassLoader());
        userJid = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild instances and arrays of this
     * model from a parcel.
     */
    public static final Parcelable.Creator<M800MultiUserRoomProfileInfoModel > CREATOR =
            new Parcelable.Creator<M800MultiUserRoomProfileInfoModel >() {
        @Override
        public M800MultiUserRoomProfileInfoModel createFromParcel(Parcel source) {
            return new M800MultiUserRoomProfileInfoModel(source);
        }

        @Override
        public M800MultiUserRoomProfileInfoModel [] newArray(int size) {
            return new M800MultiUserRoomProfileInfoModel[size];
        }
    };
}
