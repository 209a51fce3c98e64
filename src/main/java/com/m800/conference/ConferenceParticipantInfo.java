/*
 * Read-only state of one conference participant, as sorted and passed to the View.
 */
package com.m800.conference;

interface ConferenceParticipantInfo {

  boolean isConferenceSupported();

  boolean isJoined();

  String getJID();

  boolean isMuted();
}
