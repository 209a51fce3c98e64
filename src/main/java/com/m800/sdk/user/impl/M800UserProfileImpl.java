/*
 * Builds a profile from one of four sources: a JID plus a server UserProfile (optionally with a
 * distance), a user view row, a stored profile record, or a suggested profile record. Each path
 * copies the same fields, maps an integer or text gender to the enum, and prefixes relative media
 * paths with the node server URL. Distance stays -1 unless the distance constructor supplies a
 * value. In every path the JID is set before the name, because setName falls back to the JID's
 * local part when the name is empty.
 */
package com.m800.sdk.user.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.m800.sdk.user.IM800UserProfile;
import com.elvavo.database.ElvavoUserViewTable;
import com.elvavo.database.SuggestedProfileRecord;
import com.elvavo.database.UserProfileRecord;
import com.elvavo.type.UserProfile;

import java.net.URI;

/**
 * Serializable model for M800 User Profiles
 */
public class M800UserProfileImpl implements IM800UserProfile {

    private String birthDay;
    private String coverImageURL;
    private String emailAddress;
    private String profileImageURL;
    private String videoThumbnailURL;
    private String videoURL;
    private String JID;
    private Gender gender;
    private String name;
    private String status;
    /**
     * -1 marks a profile built without location data.
     */
    private double distance;

    M800UserProfileImpl(String jid, UserProfile up, URI nodeServerURL) {
        distance = -1;
        // applyProfile always sets the JID, but fills the other fields only when the JID is
        // non-empty and up is present. Otherwise name, gender and the URLs stay null.
        applyProfile(jid, up, nodeServerURL);
    }

    M800UserProfileImpl(String jid, UserProfile up, URI nodeServerURL, double distance) {
        this(jid, up, nodeServerURL);
        // Replaces the -1 set by the delegated constructor.
        setDistance(distance);
    }

    public M800UserProfileImpl(ElvavoUserViewTable userView, URI nodeServerURL) {
        distance = -1;
        // The JID must come first here, because setName below reads getJID() when the stored name
        // is empty.
        setJID(userView.getJid());
        setName(userView.getElvavoName());
        setGender(parseGender(userView.getGender()));
        setEmailAddress(userView.getEmail());
        setBirthday(userView.getBirthday());
        setProfileImageURL(resolveUrl(userView.getImage(), nodeServerURL));
        setCoverImageURL(resolveUrl(userView.getCoverImage(), nodeServerURL));
        setVideoURL(resolveUrl(userView.getVideo(), nodeServerURL));
        setVideoThumbnailURL(resolveUrl(userView.getVideoThumb(), nodeServerURL));
        setStatus(userView.getStatus());
    }

    M800UserProfileImpl(UserProfileRecord userProfile, URI nodeServerURL) {
        distance = -1;
        setJID(userProfile.getJid());
        setName(userProfile.getName());
        setGender(parseGender(userProfile.getGender()));
        setEmailAddress(userProfile.getEmail());
        setBirthday(userProfile.getBirthday());
        setProfileImageURL(resolveUrl(userProfile.getImage(), nodeServerURL));
        setCoverImageURL(resolveUrl(userProfile.getCoverImage(), nodeServerURL));
        setVideoURL(resolveUrl(userProfile.getVideo(), nodeServerURL));
        setVideoThumbnailURL(resolveUrl(userProfile.getVideoThumb(), nodeServerURL));
        setStatus(userProfile.getStatus());
    }

    M800UserProfileImpl(SuggestedProfileRecord sugRecord, URI nodeServerURL) {
        distance = -1;
        setJID(sugRecord.getJid());
        setName(sugRecord.getName());
        setGender(parseGender(sugRecord.getGender()));
        setEmailAddress(sugRecord.getEmail());
        setBirthday(sugRecord.getBirthday());
        setProfileImageURL(resolveUrl(sugRecord.getImage(), nodeServerURL));
        setCoverImageURL(resolveUrl(sugRecord.getCoverImage(), nodeServerURL));
        setVideoURL(resolveUrl(sugRecord.getVideo(), nodeServerURL));
        setVideoThumbnailURL(resolveUrl(sugRecord.getVideoThumb(), nodeServerURL));
        setStatus(sugRecord.getStatus());
    }

    /**
     * Maps numeric codes: null becomes Undefined, 0 becomes Male, 1 becomes Female, and any other
     * value, such as 2, becomes Undefined.
     */
    private Gender parseGender(Integer gender) {
        if (gender == null) return Gender.Undefined;
        if (gender == 0) return Gender.Male;
        if (gender == 1) return Gender.Female;
        return Gender.Undefined;
    }

    /**
     * Accepts words case-insensitively ("FEMALE" becomes Female) or numeric text ("0" becomes
     * Male). It also writes the result into this.gender, which setGender then stores again.
     */
    private Gender parseGenderString(String gender) {
        if ("male".equalsIgnoreCase(gender)) {
            this.gender = Gender.Male;
        } else if ("female".equalsIgnoreCase(gender)) {
            this.gender = Gender.Female;
        } else {
            try {
                // parseInt throws on null or non-numeric text such as "other", and the catch turns
                // either case into Undefined.
                this.gender = parseGender(Integer.parseInt(gender));
            } catch (Exception e) {
                this.gender = Gender.Undefined;
            }
        }
        return this.gender;
    }

    private String resolveUrl(String input, URI nodeServerURL) {
        String url = null;
        // Returns null when there is no base or the input is null or empty, so the getters never
        // return the bare base URL.
        if (nodeServerURL != null && !TextUtils.isEmpty(input)) {
            // Strips one leading slash so the path joins directly onto the base. For example, base
            // text "B/" and input "/a/b.jpg" give "B/a/b.jpg". No separator is added, so the
            // base's own trailing slash provides it.
            if (input.startsWith("/")) {
                input = input.substring(1);
            }
            url = nodeServerURL.toString() + input;
        }
        return url;
    }

    private void setBirthday(String birthDay) {
        this.birthDay = birthDay;
    }

    private void setCoverImageURL(String coverImageURL) {
        this.coverImageURL = coverImageURL;
    }

    private void setDistance(double distance) {
        this.distance = distance;
    }

    private void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    private void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    private void applyProfile(String jid, UserProfile up, URI nodeServerURL) {
        setJID(jid);
        if (!TextUtils.isEmpty(jid) && up != null) {
            setName(up.getName());
            // The server sends gender as text, so it goes through parseGenderString rather than
            // the integer mapping used by the table rows.
            setGender(parseGenderString(up.getSex()));
            setEmailAddress(up.getEmail());
            setBirthday(up.getBirthday());
            setProfileImageURL(resolveUrl(up.getImageUrl(), nodeServerURL));
            setCoverImageURL(resolveUrl(up.getCoverUrl(), nodeServerURL));
            setVideoURL(resolveUrl(up.getVideoUrl(), nodeServerURL));
            setVideoThumbnailURL(resolveUrl(up.getVideoThumbUrl(), nodeServerURL));
            setStatus(up.getStatus());
        }
    }

    private void setVideoThumbnailURL(String videoThumbnailURL) {
        this.videoThumbnailURL = videoThumbnailURL;
    }

    private void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    @Override
    public String getBirthday() {
        return birthDay;
    }

    @Override
    public String getCoverImageURL() {
        return coverImageURL;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public Gender getGender() {
        return gender;
    }

    @NonNull
    @Override
    public String getJID() {
        return JID;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getProfileImageURL() {
        return profileImageURL;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getVideoThumbnailURL() {
        return videoThumbnailURL;
    }

    @Override
    public String getVideoURL() {
        return videoURL;
    }

    /**
     * Unlike the private setters, this setter and the setJID, setName and setStatus setters below
     * are package-private, so package code can change a profile after it is built.
     */
    void setGender(Gender gender) {
        this.gender = gender;
    }

    void setJID(String jid) {
        this.JID = jid;
    }

    /**
     * Falls back to the local part of the JID when no name is given.
     */
    void setName(String name) {
        // When the name is null or empty, the local part of the JID is used instead. For example,
        // JID "u1@host" gives the name "u1", and a JID without "@" is used whole. If the JID
        // starts with "@", the local part is empty and the name keeps its previous value.
        if (TextUtils.isEmpty(name)) {
            String[] split = getJID().split("@");
            if (split[0].length() > 0) {
                this.name = split[0];
            }
        } else {
            this.name = name;
        }
    }

    void setStatus(String status) {
        this.status = status;
    }
}
