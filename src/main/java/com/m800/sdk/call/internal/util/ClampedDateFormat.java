package com.m800.sdk.call.internal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SimpleDateFormat whose parse(String) replaces a future result with the current time when
 * allowFuture is false.
 */
public class ClampedDateFormat extends SimpleDateFormat {
  private final boolean allowFuture;

  public ClampedDateFormat(String template, Locale locale, boolean allowFuture) {
    super(template, locale);
    this.allowFuture = allowFuture;
  }

  /**
   * Returns the parsed date. If future dates are not allowed and the parsed date lies in the future, the current
   * date is returned instead.
   */
  @Override
  public Date parse(String source) throws ParseException {
    Date date = super.parse(source);
    // Read once, so the comparison and the returned value are the same instant.
    Date currentDate = new Date();

    if (!allowFuture && date.after(currentDate)) {
      return currentDate;
    } else {
      return date;
    }
  }
}
