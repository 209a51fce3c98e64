/*
 * Parcelable holder for the room id, the room's MUC profile and the current user's jid, used by
 * the participants screen. Only the profile and the room id can be replaced after construction.
 */
package com.m800.uikit.profile.muc.viewparticipants;

import android.os.Parcel;
import android.os.Parcelable;

import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.profile.muc.M800MultiUserRoomProfileInfoModel;

public class M800RoomParticipantsModel implements Parcelable {

  /**
   * Rebuilds instances through the Parcel constructor when the model is unparcelled.
   */
  public static final Creator<M800RoomParticipantsModel> CREATOR = new Creator<M800RoomParticipantsModel>() {
    @Override
    public M800RoomParticipantsModel createFromParcel(Parcel in) {
      return new M800RoomParticipantsModel(in);
    }

    @Override
    public M800RoomParticipantsModel[] newArray(int size) {
      return new M800RoomParticipantsModel[size];
    }
  };
  private M800MucProfile mucProfile;
  private String roomId;
  private String userJid;

  /**
   * Reads in the same order writeToParcel writes: room id, profile, user jid. Changing one order
   * without the other mixes up the values.
   */
  protected M800RoomParticipantsModel(Parcel in) {
    roomId = in.readString();
    mucProfile = in.readParcelable(M800MucProfile.class.getClassLoader());
    userJid = in.readString();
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

  public void setM800MucProfile(M800MucProfile mucProfile) {
    this.mucProfile = mucProfile;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(roomId);
    dest.writeParcelable(mucProfile, flags);
    dest.writeString(userJid);
  }

  /**
   * Takes the three values from the room profile info model that the activity reads from its
   * intent.
   */
  public M800RoomParticipantsModel(M800MultiUserRoomProfileInfoModel model) {
    roomId = model.getRoomId();
    mucProfile = model.getM800MucProfile();
    userJid = model.getUserJid();
  }
}
