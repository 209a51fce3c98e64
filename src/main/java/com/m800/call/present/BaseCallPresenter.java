/*
 * Contract shared by the call presenters: the view callbacks every call screen needs, plus the
 * profile, activation, state-sync and release steps that each presenter passes on.
 */
package com.m800.call.present;

import androidx.annotation.DrawableRes;

interface BaseCallPresenter
{
    interface CallViewBase
    {
        void exit();

        void loadPeerCoverImage(String coverImageUrl);

        void setIncoming(boolean isIncoming);

        void setPeerDetails(CallPeerDetails details);

        void setStatus(String status);

        void setVideoCallIconVisible(boolean visible);

        void showDefaultImage(@DrawableRes int resId);
    }

    void loadPeerProfile();

    void release();

    void setActivated(boolean isActivated);

    void synchronizeState();
}
