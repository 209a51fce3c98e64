/*
 * Java wrapper over the native client; each method forwards to native code with this object's
 * pointer and turns native results into Java wrappers or enums. Methods that return an object give
 * null for a zero pointer and otherwise a new wrapper that owns its native object, so repeated
 * lookups yield distinct Java objects. Lifetime follows the same single-delete scheme as the other
 * wrappers, through delete or finalize.
 */
package com.m800.msme.jni;

/**
 * The native call client. createClient gives the process-wide client, or null.
 */
public class MSMEClient {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMEClient(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEClient obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Runs the native destructor at most once, and only while this wrapper owns the object;
   * afterwards the pointer is 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEClient(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static MSMEClient createClient() {
    long cPtr = MSMEJNI.MSMEClient_createClient();
    // The wrapper takes ownership, so deleting or collecting it calls delete_MSMEClient on the
    // result.
    return (cPtr == 0) ? null : new MSMEClient(cPtr, true);
  }

  public void setClientFeature(MSMEClientFeature feature) {
    MSMEJNI.MSMEClient_setClientFeature(swigCPtr, this, MSMEClientFeature.getCPtr(feature), feature);
  }

  public void addClientDelegate(MSMEClientDelegate delegate) {
    MSMEJNI.MSMEClient_addClientDelegate(swigCPtr, this, MSMEClientDelegate.getCPtr(delegate), delegate);
  }

  public String getMediaEngineName() {
    return MSMEJNI.MSMEClient_getMediaEngineName(swigCPtr, this);
  }

  public void start(MSMEClientConfiguration configuration) {
    // A null configuration is passed as pointer 0.
    MSMEJNI.MSMEClient_start(swigCPtr, this, MSMEClientConfiguration.getCPtr(configuration), configuration);
  }

  public void stop(boolean forceUnregister) {
    MSMEJNI.MSMEClient_stop(swigCPtr, this, forceUnregister);
  }

  public MSMEClientState clientState() {
    // The native state integer is mapped to a constant through MSMEClientState.swigToEnum.
    return MSMEClientState.swigToEnum(MSMEJNI.MSMEClient_clientState(swigCPtr, this));
  }

  public MSMEClientConfiguration configuration() {
    long cPtr = MSMEJNI.MSMEClient_configuration(swigCPtr, this);
    return (cPtr == 0) ? null : new MSMEClientConfiguration(cPtr, true);
  }

  public MSMECall createCall(String remoteNumber, String remoteName, String remoteUri, StringMap optional, String preferredProtocol, boolean isPushCall) {
    // optional goes over as its native map pointer (0 when null), and the result is null when
    // native code returns no call.
    long cPtr = MSMEJNI.MSMEClient_createCall(swigCPtr, this, remoteNumber, remoteName, remoteUri, StringMap.getCPtr(optional), optional, preferredProtocol, isPushCall);
    return (cPtr == 0) ? null : new MSMECall(cPtr, true);
  }

  public MSMECall getCall(String callId) {
    long cPtr = MSMEJNI.MSMEClient_getCall(swigCPtr, this, callId);
    // Each call builds a fresh owning wrapper, so two lookups of the same callId are never == even
    // when they refer to one native call.
    return (cPtr == 0) ? null : new MSMECall(cPtr, true);
  }

  public StringList getCurrentCalls() {
    long cPtr = MSMEJNI.MSMEClient_getCurrentCalls(swigCPtr, this);
    return (cPtr == 0) ? null : new StringList(cPtr, true);
  }

  public int getNumOfCalls() {
    return MSMEJNI.MSMEClient_getNumOfCalls(swigCPtr, this);
  }

  public int getNumOfActiveCallsExcept(String exceptThisCall) {
    // The string names the call to leave out of the count and is passed as given.
    return MSMEJNI.MSMEClient_getNumOfActiveCallsExcept(swigCPtr, this, exceptThisCall);
  }

  public boolean hasCallActiveExcept(String exceptThisCall) {
    return MSMEJNI.MSMEClient_hasCallActiveExcept(swigCPtr, this, exceptThisCall);
  }

  public void connect() {
    MSMEJNI.MSMEClient_connect(swigCPtr, this);
  }

  public void notifyNetworkChange() {
    MSMEJNI.MSMEClient_notifyNetworkChange(swigCPtr, this);
  }

  public MSMECall catchRemoteNotification(StringMap params) {
    long cPtr = MSMEJNI.MSMEClient_catchRemoteNotification(swigCPtr, this, StringMap.getCPtr(params), params);
    return (cPtr == 0) ? null : new MSMECall(cPtr, true);
  }

  public void rejectCallSinceBusyWithRemoteNotification(StringMap params) {
    MSMEJNI.MSMEClient_rejectCallSinceBusyWithRemoteNotification(swigCPtr, this, StringMap.getCPtr(params), params);
  }

  public void setVideoCallProfile(EMSMEVideoCallProfile profile) {
    // profile must not be null, because its integer value is read before the native call.
    MSMEJNI.MSMEClient_setVideoCallProfile(swigCPtr, this, profile.swigValue());
  }

  public void selectVideoCamera(MSMEVideoCameraSelection camera) {
    MSMEJNI.MSMEClient_selectVideoCamera(swigCPtr, this, camera.swigValue());
  }

}
