/*
 * Lazily created singleton entry point for the conference module, backed by ConferenceManagerImpl.
 * Its constructor rejects any other subclass.
 */
package com.m800.sdk.conference;

import android.content.Context;

import com.m800.sdk.M800Module;
import com.m800.sdk.conference.internal.ConferenceModule;
import com.m800.sdk.conference.internal.ConferenceManagerImpl;

public abstract class M800ConferenceManager implements M800Module, IM800ConferenceManager {

  private static M800ConferenceManager instance;

  public static M800ConferenceManager getInstance(Context context) {
    if (instance == null) {
      // Passes the application context, so the singleton does not hold on to an activity context
      // given by the caller.
      instance = new ConferenceManagerImpl(new ConferenceModule(context.getApplicationContext()));
    }
    return instance;
  }

  protected M800ConferenceManager() {
    // Any other subclass compiles but fails with UnsupportedOperationException when constructed.
    if (!(this instanceof ConferenceManagerImpl)) {
      throw new UnsupportedOperationException("you are not supposed to subclass this.");
    }
  }

}
