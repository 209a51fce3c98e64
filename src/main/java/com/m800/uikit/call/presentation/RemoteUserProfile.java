/*
 * Supplies a remote user's name, contact, image, video and rate fields, each as a String, with
 * getters only.
 */
package com.m800.uikit.call.presentation;

public interface RemoteUserProfile
{
    String getDisplayName();

    String getJid();

    String getPhoneNumber();

    String getProfileImageUrl();

    String getProfileCoverImage();

    String getElvavoMeVideoUrl();

    String getCallRate();
}
