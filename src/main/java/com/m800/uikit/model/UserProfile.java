/*
 * Holds a snapshot of one user's profile taken from the SDK profile, together with a device
 * contact and a room id. Live data such as presence and last-seen info is delegated to the user
 * profile manager. Equality and hashing cover the snapshot fields and roomId but not the contact
 * or the manager. The manager is not parcelled, so a profile rebuilt from a Parcel fetches it from
 * the UIKitModuleManager singleton, which must be set up in the receiving process.
 */
package com.m800.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m800.sdk.user.IM800UserProfile;
import com.m800.uikit.module.UIKitModuleManager;
import com.m800.uikit.util.StringUtils;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserProfile implements Parcelable {

    /**
     * Kept only in source; tags ints that hold one of the gender constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface M800Gender {}

    public static final int UNDEFINED = 0;
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    /**
     * Must be non-null, because equals and hashCode dereference it without a check.
     */
    protected String mJID;

    protected String mName;

    protected int mGender;

    protected String mEmailAddress;

    protected String mBirthday;

    protected String mProfileImageURL;

    protected String mCoverImageURL;

    protected String mVideoURL;

    protected String mVideoThumbnailURL;

    /**
     * Not filled from the SDK profile in the constructor, so it starts false; only setBlocked and
     * unparcelling change it.
     */
    protected boolean mIsBlocked;

    protected double mDistance;

    protected String mStatus;

    private String roomId;

    private NativeContact nativeContact;

    private M800UserProfileManager userProfileManager;

    public UserProfile(M800UserProfileManager userProfileManager, IM800UserProfile im800UserProfile, NativeContact nativeContact, String roomId) {
        this.userProfileManager = userProfileManager;
        mJID = im800UserProfile.getJID();
        mName = im800UserProfile.getName();

        if (TextUtils.isEmpty(mName)) {
            // An empty or null SDK name is replaced by one built from the jid.
            mName = StringUtils.getDefaultUserNameFromJid(mJID);
        }
        mGender = convertGender(im800UserProfile.getGender());
        mEmailAddress = im800UserProfile.getEmailAddress();
        mBirthday = im800UserProfile.getBirthday();
        mProfileImageURL = im800UserProfile.getProfileImageURL();
        mCoverImageURL = im800UserProfile.getCoverImageURL();
        mVideoURL = im800UserProfile.getVideoURL();
        mVideoThumbnailURL = im800UserProfile.getVideoThumbnailURL();
        mDistance = im800UserProfile.getDistance();
        mStatus = im800UserProfile.getStatus();
        this.nativeContact = nativeContact;
        this.roomId = roomId;
    }

    /**
     * Maps Male and Female to their constants; null and any other SDK value become UNDEFINED.
     */
    private @M800Gender int convertGender(IM800UserProfile.Gender gender) {
        if (gender == IM800UserProfile.Gender.Male) {
            return MALE;
        } else if (gender == IM800UserProfile.Gender.Female) {
            return FEMALE;
        } else {
            return UNDEFINED;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserProfile profile = (UserProfile) o;

        if (mGender != profile.mGender) return false;
        if (mIsBlocked != profile.mIsBlocked) return false;
        // Double.compare treats two NaN distances as equal and 0.0 as different from -0.0, which
        // matches the bit-pattern hashing in hashCode.
        if (Double.compare(profile.mDistance, mDistance) != 0) return false;
        if (!mJID.equals(profile.mJID)) return false;
        if (mName != null ? !mName.equals(profile.mName) : profile.mName != null) return false;
        if (mEmailAddress != null ? !mEmailAddress.equals(profile.mEmailAddress) : profile.mEmailAddress != null)
            return false;
        if (mBirthday != null ? !mBirthday.equals(profile.mBirthday) : profile.mBirthday != null)
            return false;
        if (mProfileImageURL != null ? !mProfileImageURL.equals(profile.mProfileImageURL) : profile.mProfileImageURL != null)
            return false;
        if (mCoverImageURL != null ? !mCoverImageURL.equals(profile.mCoverImageURL) : profile.mCoverImageURL != null)
            return false;
        if (mVideoURL != null ? !mVideoURL.equals(profile.mVideoURL) : profile.mVideoURL != null)
            return false;
        if (mVideoThumbnailURL != null ? !mVideoThumbnailURL.equals(profile.mVideoThumbnailURL) : profile.mVideoThumbnailURL != null)
            return false;
        if (mStatus != null ? !mStatus.equals(profile.mStatus) : profile.mStatus != null)
            return false;
        return roomId != null ? roomId.equals(profile.roomId) : profile.roomId == null;

    }

    public String getBirthday() {
        return mBirthday;
    }

    public String getCoverImageURL() {
        return mCoverImageURL;
    }

    public double getDistance() {
        return mDistance;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public int getGender() {
        return mGender;
    }

    public String getJID() {
        return mJID;
    }

    /**
     * Looks up the jid passed in, not this profile's own jid, through the manager.
     */
    public String getLastSeenStatus(String jid) {
        return userProfileManager.getLastSeenStatus(jid);
    }

    public long getLastSeenTime(String jid) {
        return userProfileManager.getLastSeenTime(jid);
    }

    public String getName() {
        return mName;
    }

    public NativeContact getNativeContact() {
        return nativeContact;
    }

    public String getProfileImageURL() {
        return mProfileImageURL;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Presence is not stored; each call asks the manager using this profile's jid.
     */
    public int getUserPresence() {
        return userProfileManager.getUserPresence(getJID());
    }

    public String getVideoThumbnailURL() {
        return mVideoThumbnailURL;
    }

    public String getVideoURL() {
        return mVideoURL;
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, combined with the usual 31 multiplier, so equal
        // profiles hash equally.
        int result = mJID.hashCode();
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + mGender;
        result = 31 * result + (mEmailAddress != null ? mEmailAddress.hashCode() : 0);
        result = 31 * result + (mBirthday != null ? mBirthday.hashCode() : 0);
        result = 31 * result + (mProfileImageURL != null ? mProfileImageURL.hashCode() : 0);
        result = 31 * result + (mCoverImageURL != null ? mCoverImageURL.hashCode() : 0);
        result = 31 * result + (mVideoURL != null ? mVideoURL.hashCode() : 0);
        result = 31 * result + (mVideoThumbnailURL != null ? mVideoThumbnailURL.hashCode() : 0);
        result = 31 * result + (mIsBlocked ? 1 : 0);
        // Folds the distance's 64 bits into an int by XORing the high half into the low half; for
        // example, bits 0x0000000100000002 give 0x00000003.
        long temp = Double.doubleToLongBits(mDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
        result = 31 * result + (roomId != null ? roomId.hashCode() : 0);
        return result;
    }

    public boolean isBlocked() {
        return mIsBlocked;
    }

    public void setBlocked(boolean isBlocked) {
        this.mIsBlocked = isBlocked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order is the wire format and must match the Parcel constructor; the manager is
        // not written.
        dest.writeString(mJID);
        dest.writeString(mName);
        dest.writeInt(mGender);
        dest.writeString(mEmailAddress);
        dest.writeString(mBirthday);
        dest.writeString(mProfileImageURL);
        dest.writeString(mCoverImageURL);
        dest.writeString(mVideoURL);
        dest.writeString(mVideoThumbnailURL);
        dest.writeByte((byte) (mIsBlocked ? 1 : 0));
        dest.writeDouble(mDistance);
        dest.writeString(mStatus);
        // The contact is nested as a Parcelable and may be null.
        dest.writeParcelable(nativeContact, flags);
        dest.writeString(roomId);
    }

    protected UserProfile(Parcel in) {
        // The manager is not in the Parcel, so it is taken from the module singleton before the
        // fields are read.
        userProfileManager = UIKitModuleManager.getInstance().getContactModule().getUserProfileManager();
        mJID = in.readString();
        mName = in.readString();
        mGender = in.readInt();
        mEmailAddress = in.readString();
        mBirthday = in.readString();
        mProfileImageURL = in.readString();
        mCoverImageURL = in.readString();
        mVideoURL = in.readString();
        mVideoThumbnailURL = in.readString();
        mIsBlocked = in.readByte() != 0;
        mDistance = in.readDouble();
        mStatus = in.readString();
        // NativeContact's class loader lets the nested contact be found through its CREATOR.
        nativeContact = in.readParcelable(NativeContact.class.getClassLoader());
        roomId = in.readString();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
