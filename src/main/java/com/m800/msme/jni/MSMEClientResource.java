/*
 * Builds resource objects from a StringMap through a native factory and reads or writes their
 * fields through native getters and setters keyed by swigCPtr. Wrappers made by the factory own
 * their native object and free it on delete or finalize.
 */
package com.m800.msme.jni;

/**
 * Native description of one server endpoint: protocol, type, priority, host and port.
 */
public class MSMEClientResource {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMEClientResource(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEClientResource obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native resource only when owned, then clears swigCPtr so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEClientResource(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns null when the native factory yields 0; any other result is wrapped as an owned object.
   */
  public static MSMEClientResource createResource(StringMap params) {
    long cPtr = MSMEJNI.MSMEClientResource_createResource(StringMap.getCPtr(params), params);
    return (cPtr == 0) ? null : new MSMEClientResource(cPtr, true);
  }

  public String host() {
    return MSMEJNI.MSMEClientResource_host(swigCPtr, this);
  }

  public int port() {
    return MSMEJNI.MSMEClientResource_port(swigCPtr, this);
  }

  public String priority() {
    return MSMEJNI.MSMEClientResource_priority(swigCPtr, this);
  }

  public String protocol() {
    return MSMEJNI.MSMEClientResource_protocol(swigCPtr, this);
  }

  public String type() {
    return MSMEJNI.MSMEClientResource_type(swigCPtr, this);
  }

  /**
   * Each setter writes straight to the native object and nothing is cached in this class, so every
   * getter asks native code afresh.
   */
  public void setHost(String host) {
    MSMEJNI.MSMEClientResource_setHost(swigCPtr, this, host);
  }

  public void setPort(int port) {
    MSMEJNI.MSMEClientResource_setPort(swigCPtr, this, port);
  }

  public void setPriority(String priority) {
    MSMEJNI.MSMEClientResource_setPriority(swigCPtr, this, priority);
  }

  public void setProtocol(String protocol) {
    MSMEJNI.MSMEClientResource_setProtocol(swigCPtr, this, protocol);
  }

  public void setType(String type) {
    MSMEJNI.MSMEClientResource_setType(swigCPtr, this, type);
  }

}
