/*
 * Carries the address of a native map from string to bool without owning it. There is no delete or
 * finalize, the no-argument constructor holds a zero address, and getCPtr maps null to zero.
 */
package com.m800.msme.jni;

/**
 * Opaque pointer to a native std::map<std::string, bool>.
 */
public class SWIGTYPE_p_std__mapT_std__string_bool_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__mapT_std__string_bool_t(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__mapT_std__string_bool_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__mapT_std__string_bool_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
