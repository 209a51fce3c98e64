/*
 * Passes the address of a native shared pointer to a call session without owning it. The
 * constructor's boolean is ignored, the no-argument constructor holds zero, and getCPtr maps null
 * to zero.
 */
package com.m800.msme.jni;

/**
 * Opaque pointer to a native std::shared_ptr<MSME::ICallSession>.
 */
public class SWIGTYPE_p_std__shared_ptrT_MSME__ICallSession_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__shared_ptrT_MSME__ICallSession_t(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__shared_ptrT_MSME__ICallSession_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__shared_ptrT_MSME__ICallSession_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
