/*
 * Immutable pairing of a media type with a media direction, the unit used in channel lists across
 * the conference API.
 */
package com.m800.sdk.conference;

public class M800ConferenceMediaChannel {

  private final M800ConferenceMediaType mediaType;
  private final M800ConferenceMediaDirection mediaDirection;

  /**
   * Neither argument is checked for null.
   */
  public M800ConferenceMediaChannel(M800ConferenceMediaType mediaType, M800ConferenceMediaDirection mediaDirection) {
    this.mediaType = mediaType;
    this.mediaDirection = mediaDirection;
  }

  public M800ConferenceMediaDirection getM800ConferenceMediaDirection() {
    return mediaDirection;
  }

  public M800ConferenceMediaType getM800ConferenceMediaType() {
    return mediaType;
  }
}
