/*
 * Opens the calendar's insert screen with an all-day event on the clicked date, as the click
 * handler for date links.
 */
package com.m800.uikit.chatroom.views;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.Date;

public class M800OnDateLinkClickListener implements M800OnLinkClickListener<Date> {

    /**
     * MIME type of a single calendar event, which makes ACTION_INSERT target an event editor.
     */
    private static String eventMimeType = "vnd.android.cursor.item/event";
    private Context context;

    public M800OnDateLinkClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(Date item) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(eventMimeType);
        Calendar cal = Calendar.getInstance();
        cal.setTime(item);
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        // Begin and end are the same instant; together with the all-day flag, the event falls on
        // that date.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis());
        context.startActivity(intent);
    }
}
