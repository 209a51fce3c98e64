/*
 * Contract for what happens when a call log entry is acted on.
 */
package com.m800.calllog;

interface CallAction {

  void perform(CallLogEntry callLogEntry);
}
