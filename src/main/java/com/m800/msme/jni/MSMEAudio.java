/*
 * Wraps a native audio object obtained through getAudioRef and forwards mute state, route
 * selection and the Java audio director to MSMEJNI along with the wrapper's handle.
 */
package com.m800.msme.jni;

public class MSMEAudio {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected MSMEAudio(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEAudio obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEAudio(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public static MSMEAudio getAudioRef() {
    long cPtr = MSMEJNI.MSMEAudio_getAudioRef();
    // A zero handle becomes null; otherwise the new wrapper owns the handle, so its delete or
    // finalize frees it.
    return (cPtr == 0) ? null : new MSMEAudio(cPtr, true);
  }

  public boolean isMute() {
    return MSMEJNI.MSMEAudio_isMute(swigCPtr, this);
  }

  public void mute() {
    MSMEJNI.MSMEAudio_mute(swigCPtr, this);
  }

  public void setAndriodAudioDirector(MSMEAndroidAudioDirector director) {
    // A null director is sent as handle 0 together with the null object.
    MSMEJNI.MSMEAudio_setAndriodAudioDirector(swigCPtr, this, MSMEAndroidAudioDirector.getCPtr(director), director);
  }

  public void setEngineAudioRoute(AudioRoutes route) {
    // A null route throws NullPointerException before any native call.
    MSMEJNI.MSMEAudio_setEngineAudioRoute(swigCPtr, this, route.swigValue());
  }

  public void unmute() {
    MSMEJNI.MSMEAudio_unmute(swigCPtr, this);
  }

}
