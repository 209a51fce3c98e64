package com.m800.sdk.call.internal.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateParser {

  /**
   * Parses a UTC timestamp, clamping future dates to the current date. Returns null for empty or unparsable input.
   */
  public static Date parse(String source) {
    try {
      // Null or empty input returns null without parsing. A new format is built for each call
      // because SimpleDateFormat is not thread-safe.
      return TextUtils.isEmpty(source) ? null : createFormat(false).parse(source);
    } catch (ParseException e) {
      return null;
    }
  }

  public static DateFormat createFormat(boolean allowFuture) {
    DateFormat dateFormat = new ClampedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US, allowFuture);
    // The trailing 'Z' is a quoted literal, not a zone pattern, so the zone must be set here or
    // local time would be assumed.
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    return dateFormat;
  }
}
