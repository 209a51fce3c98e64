/*
 * Wraps a native audio director so its playback and mute operations can be called from Java, or
 * overridden by a Java subclass. The no-argument constructor creates the native object, marks it
 * owned and then connects this Java object to it. delete, finalize and swigDirectorDisconnect
 * release it, and swigCMemOwn decides whether the native object is freed or only the handle is
 * dropped.
 */
package com.m800.msme.jni;

public class MSMEAndroidAudioDirector {
  /**
   * Native handle; it is zero after delete, which delete checks so that a second call does
   * nothing.
   */
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected MSMEAndroidAudioDirector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEAndroidAudioDirector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so the finalizer thread and an explicit caller cannot both free the handle; with
   * swigCMemOwn false, only swigCPtr is zeroed and the native object is left alone.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEAndroidAudioDirector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public boolean isMute()
  {
    // A subclass instance takes the ...SwigExplicit... entry instead, so the two cases reach
    // different native functions; the other operations below branch the same way on getClass().
    if (getClass() == MSMEAndroidAudioDirector.class) return MSMEJNI.MSMEAndroidAudioDirector_isMute(swigCPtr, this); else return MSMEJNI.MSMEAndroidAudioDirector_isMuteSwigExplicitMSMEAndroidAudioDirector(swigCPtr, this);
  }

  public boolean isPlaying()
  {
    if (getClass() == MSMEAndroidAudioDirector.class) return MSMEJNI.MSMEAndroidAudioDirector_isPlaying(swigCPtr, this); else return MSMEJNI.MSMEAndroidAudioDirector_isPlayingSwigExplicitMSMEAndroidAudioDirector(swigCPtr, this);
  }

  public void mute()
  {
    if (getClass() == MSMEAndroidAudioDirector.class) MSMEJNI.MSMEAndroidAudioDirector_mute(swigCPtr, this); else MSMEJNI.MSMEAndroidAudioDirector_muteSwigExplicitMSMEAndroidAudioDirector(swigCPtr, this);
  }

  public void playDisconnect()
  {
    if (getClass() == MSMEAndroidAudioDirector.class) MSMEJNI.MSMEAndroidAudioDirector_playDisconnect(swigCPtr, this); else MSMEJNI.MSMEAndroidAudioDirector_playDisconnectSwigExplicitMSMEAndroidAudioDirector(swigCPtr, this);
  }

  public void playRingback()
  {
    if (getClass() == MSMEAndroidAudioDirector.class) MSMEJNI.MSMEAndroidAudioDirector_playRingback(swigCPtr, this); else MSMEJNI.MSMEAndroidAudioDirector_playRingbackSwigExplicitMSMEAndroidAudioDirector(swigCPtr, this);
  }

  public void setActive(boolean active)
  {
    if (getClass() == MSMEAndroidAudioDirector.class) MSMEJNI.MSMEAndroidAudioDirector_setActive(swigCPtr, this, active); else MSMEJNI.MSMEAndroidAudioDirector_setActiveSwigExplicitMSMEAndroidAudioDirector(swigCPtr, this, active);
  }

  public void stop()
  {
    if (getClass() == MSMEAndroidAudioDirector.class) MSMEJNI.MSMEAndroidAudioDirector_stop(swigCPtr, this); else MSMEJNI.MSMEAndroidAudioDirector_stopSwigExplicitMSMEAndroidAudioDirector(swigCPtr, this);
  }

  /**
   * Clearing ownership first makes the following delete zero the handle without freeing the native
   * object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The Java flag and the native side are updated together, so both agree on who frees the
    // object.
    MSMEJNI.MSMEAndroidAudioDirector_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MSMEJNI.MSMEAndroidAudioDirector_change_ownership(this, swigCPtr, true);
  }

  public void unmute()
  {
    if (getClass() == MSMEAndroidAudioDirector.class) MSMEJNI.MSMEAndroidAudioDirector_unmute(swigCPtr, this); else MSMEJNI.MSMEAndroidAudioDirector_unmuteSwigExplicitMSMEAndroidAudioDirector(swigCPtr, this);
  }

  public MSMEAndroidAudioDirector() {
    this(MSMEJNI.new_MSMEAndroidAudioDirector(), true);
    // Must run after this(...), because swigCPtr and swigCMemOwn are only set there.
    MSMEJNI.MSMEAndroidAudioDirector_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
