/*
 * Supplies a participant limit as an int; SettingsMaxParticipantsProvider reads it from settings.
 */
package com.m800.sdk.conference.internal.media;

public interface MaxParticipantsProvider {
    int getMaxParticipants();
}
