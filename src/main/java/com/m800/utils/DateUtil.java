package com.m800.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.galtaza.demo2.R;
import com.m800.sdk.user.IM800UserManager;

import java.util.Date;

/**
 * Date texts of the demo screens, in the device's date and time formats.
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * Date followed by time, e.g. "12/31/2016 10:45 PM".
     */
    public static String formatDateForAlbum(Date date, Context context) {
        return DateFormat.getDateFormat(context).format(date) + " "
                + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * "Online" for an online user, "Last seen {date} at {time}" for an offline one, and an empty
     * text for a hidden presence or an unknown date.
     */
    public static String formatLastSeen(Context context, IM800UserManager.UserPresence presence,
                                        Date lastSeenDate) {
        if (presence == IM800UserManager.UserPresence.Online) {
            return context.getString(R.string.uikit_online);
        }
        if (presence == IM800UserManager.UserPresence.Offline && lastSeenDate != null) {
            return context.getString(R.string.uikit_last_seen_param_at_param,
                    DateFormat.getDateFormat(context).format(lastSeenDate),
                    DateFormat.getTimeFormat(context).format(lastSeenDate));
        }
        return "";
    }
}
