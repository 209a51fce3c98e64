/*
 * Wraps a preview info for the screen, exposing its fields in display form and holding two values
 * filled in later: the fetched user profile and a result image source. The date is formatted once
 * in the constructor, so info must have a non-null Meta, which Builder.build guarantees.
 */
package com.m800.uikit.widget.previewimage;

import android.text.TextUtils;

import com.m800.uikit.model.UserProfile;
import com.m800.uikit.util.DateUtils;
import com.elvavo.chat.outgoing.M800Source;

public class M800PreviewImageModel {

    private M800PreviewImageInfo info;

    private UserProfile userProfile;

    private String formattedDate;

    private M800Source resultImageSource;

    public M800PreviewImageModel(DateUtils dateUtils, M800PreviewImageInfo info) {
        this.info = info;
        formattedDate = dateUtils.getBubbleMessageFormattedDate(info.getMeta().getDate());
    }

    public String getFormattedDateForPreview() {
        return formattedDate;
    }

    public Object getImage() {
        return info.getPicture().getImagePath();
    }

    public M800Source getResultImageSource() {
        return resultImageSource;
    }

    public String getToolbarTitle() {
        return info.getTitle();
    }

    public String getUserJid() {
        return info.getMeta().getJid();
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public boolean isEditable() {
        return info.getOptions().isEditable();
    }

    public boolean isSendEnabled() {
        return info.getOptions().isSendEnabled();
    }

    public void setResultImageSource(M800Source source) {
        this.resultImageSource = source;
    }

    public void setUserProfile(UserProfile profile) {
        this.userProfile = profile;
    }

    /**
     * True only for a non-empty jid, so a Meta built without a jid returns false here.
     */
    public boolean shouldShowProfile() {
        return !TextUtils.isEmpty(info.getMeta().getJid());
    }

}
