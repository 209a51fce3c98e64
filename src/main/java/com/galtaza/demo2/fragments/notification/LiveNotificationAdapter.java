/*
 * Feeds a RecyclerView with notification rows showing camera name, description and a formatted
 * time. setLiveNotifications replaces the whole list and redraws every row.
 */
package com.galtaza.demo2.fragments.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.LiveNotification;
import com.galtaza.demo2.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveNotificationAdapter extends RecyclerView.Adapter<LiveNotificationItemView> {
    /**
     * Raw List holding LiveNotification items; onBindViewHolder casts each element back.
     */
    private List notifications = new ArrayList<LiveNotification>();

    @Override
    public LiveNotificationItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_notification_item_layout, parent, false);

        LiveNotificationItemView vh = new LiveNotificationItemView(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(LiveNotificationItemView holder, int position) {
        LiveNotification liveNotification = (LiveNotification) notifications.get(position);

        holder.camNameText.setText(liveNotification.getCameraName());

        String notificationDesc = liveNotification.getDescription();

        holder.descText.setText(notificationDesc);

        // format time
        long time = liveNotification.getTime();
        // The pattern gives abbreviated month, day, 12-hour time and an AM/PM marker.
        final String pattern = "MMM dd, hh:mm a";
        String isoDate = CalendarUtils.convertTime(time, pattern);


        holder.notifTimeText.setText(isoDate);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public synchronized void setLiveNotifications(List<LiveNotification> notifs) {
        // Old contents are cleared first, so null or empty input leaves the adapter with no rows.
        notifications.clear();

        if (notifs != null && notifs.size() > 0) {
            // A copy is stored, so later adds or removes on the caller's list do not change the
            // rows.
            notifications = new ArrayList<LiveNotification>(notifs);
        }

        // Every row is rebound, since no finer-grained change is reported.
        notifyDataSetChanged();
    }
}
