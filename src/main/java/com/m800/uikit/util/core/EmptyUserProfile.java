/*
 * Implements the SDK user profile interface from a JID alone, holding that JID and a name derived
 * from it. Every other attribute reads as null, and distance reads as 0, so callers always receive
 * a profile object even when only the JID is known.
 */
package com.m800.uikit.util.core;

import androidx.annotation.NonNull;

import com.m800.sdk.user.IM800UserProfile;
import com.m800.uikit.util.StringUtils;

class EmptyUserProfile implements IM800UserProfile
{
    private String mJid;
    private String mName;

    EmptyUserProfile(String jid)
    {
        mJid = jid;
        // The name is the part before a single '@', so "user@host" gives "user"; any other JID
        // gives an empty name.
        mName = StringUtils.getDefaultUserNameFromJid(jid);
    }

    /**
     * Both fields are set once by the constructor, the name derived from the JID.
     */
    @NonNull
    @Override
    public String getJID()
    {
        return mJid;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public String getEmailAddress()
    {
        return null;
    }

    @Override
    public String getBirthday()
    {
        return null;
    }

    @Override
    public Gender getGender()
    {
        return null;
    }

    @Override
    public String getVideoURL()
    {
        return null;
    }

    @Override
    public String getVideoThumbnailURL()
    {
        return null;
    }

    @Override
    public String getProfileImageURL()
    {
        return null;
    }

    @Override
    public String getCoverImageURL()
    {
        return null;
    }

    @Override
    public double getDistance()
    {
        return 0;
    }

    @Override
    public String getStatus()
    {
        return null;
    }
}
