/*
 * Pairs an integer error code with a description held either as literal text or as an Android
 * string resource id. The resource id is resolved only when Resources are passed in.
 */
package com.m800.sdk.conference;

import android.content.res.Resources;

import androidx.annotation.StringRes;

public class M800ConferenceError {

  /**
   * Code 0 is not among the values in M800ConferenceErrorCodes.
   */
  public final static M800ConferenceError UNKNOWN_ERROR = new M800ConferenceError(0, "");

  private String description;
  private @StringRes int descriptionResId;
  private int errorCode;

  public M800ConferenceError(int errorCode, String description) {
    this.errorCode = errorCode;
    this.description = description;
  }

  public M800ConferenceError(int errorCode, @StringRes int description) {
    this.errorCode = errorCode;
    this.descriptionResId = description;
  }

  public String getDescription(Resources resources) {
    // Errors built from a resource id leave description null, so this branch looks the id up; with
    // null resources it returns null.
    if (description == null && resources != null)
      return resources.getString(descriptionResId);

    return description;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorLogMessage(Resources resources) {
      // For example, code 20 with text "bad input" gives "[ErrorCode: 20] bad input".
      return "[ErrorCode: " + errorCode + "] " + getDescription(resources);
  }
}
