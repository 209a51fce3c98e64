/*
 * Turns a calendar date, or an hour of the day, into display text.
 */
package com.galtaza.demo2.views.customs.calendar;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);
    String interpretTime(int hour);
}
