/*
 * Opens the conference call screen from the held activity, passing the entry's peer id as the
 * conference room id.
 */
package com.m800.calllog;

import android.app.Activity;

import com.m800.conference.ConferenceCallActivity;

class ConferenceCallAction implements CallAction {

  private Activity activity;

  public ConferenceCallAction(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void perform(CallLogEntry callLogEntry) {
    ConferenceCallActivity.launch(activity, callLogEntry.getPeerId());
  }
}
