/*
 * Holds one call log row. The peer, call type, media, direction and missed flag are fixed at
 * construction. The end time, duration and retry count change through recordTimes. Loading the
 * peer's profile and acting on the row are handed to the injected ProfileLoader and CallAction,
 * and each receives this entry so it can read the getters.
 */
package com.m800.calllog;

import com.m800.sdk.call.M800CallMedia;
import com.m800.sdk.call.M800CallType;
import com.m800.sdk.chat.IM800ChatMessage;

import rx.Observable;

class CallLogEntry {

  private final String peerId;

  private final M800CallType callType;

  private final M800CallMedia media;

  private final IM800ChatMessage.Direction direction;

  private final boolean missed;

  private long duration;

  private long endTime;

  /**
   * Counts every recordTimes call, including calls whose times were rejected.
   */
  private int retryCount;

  private ProfileLoader profileLoader;

  private CallAction callAction;

  public CallLogEntry(final String peerId, M800CallType callType, M800CallMedia media,
                      IM800ChatMessage.Direction
                          direction,
                      boolean missed, ProfileLoader profileLoader, CallAction callAction) {

    this.peerId = peerId;
    this.callType = callType;
    this.media = media;
    this.direction = direction;
    this.missed = missed;
    this.profileLoader = profileLoader;
    this.callAction = callAction;

  }

  IM800ChatMessage.Direction getDirection() {
    return direction;
  }

  M800CallMedia getMedia() {
    return media;
  }

  M800CallType getCallType() {
    return callType;
  }

  public int getRetryCount() {
    return retryCount;
  }

  long getDuration() {
    return duration;
  }

  long getEndTime() {
    return endTime;
  }

  /**
   * Returns whatever the loader produces; with SingleUserCallProfileLoader that is null for
   * non-ONNET calls or a null peer id, so callers must check.
   */
  public Observable loadProfile() {

    return profileLoader.load(this);

  }

  String getPeerId() {
    return peerId;
  }

  boolean isMissed() {
    return missed;
  }

  /**
   * AUDIO alone counts as no video; VIDEO and AUDIO_VIDEO both count, which sends
   * CallSessionAction down its video branch.
   */
  boolean hasVideo() {
    return media == M800CallMedia.VIDEO || media == M800CallMedia.AUDIO_VIDEO;
  }

  /**
   * Runs the injected action on this entry, such as redialing through CallSessionAction or opening
   * the conference screen through ConferenceCallAction.
   */
  public void execute() {
    callAction.perform(this);
  }

  /**
   * End comes first, then the duration. Both are stored only when end is greater than the
   * duration: (5000, 2000) is stored, (2000, 2000) keeps the earlier values. The retry count goes
   * up either way.
   */
  public void recordTimes(final long end, final long duration) {
    if (end > duration) {
      endTime = end;
      this.duration = duration;
    }
    retryCount++;

  }
}
