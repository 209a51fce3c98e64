package com.galtaza.demo2.views.adapters.timeline;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date header row put before the first event of each day. It has no device, snapshot or video.
 */
public class GroupDeviceEvent implements TimelineEvent {
    private final Calendar createdDate;

    public GroupDeviceEvent(Calendar createdDate) {
        this.createdDate = createdDate;
    }

    /** One header per day, so the day is the id. */
    @Override
    public String getId() {
        if (createdDate == null) {
            return "group";
        }
        return String.format(Locale.US, "group-%1$tY-%1$tm-%1$td", createdDate);
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public Calendar getCreatedDate() {
        return createdDate;
    }

    @Override
    public String getSnapshot() {
        return null;
    }

    @Override
    public void setSnapshot(String snapshot) {
    }

    @Override
    public List<String> getVideo() {
        return null;
    }

    @Override
    public void setVideo(List<String> videos) {
    }

    @Override
    public void update(TimelineEvent other) {
    }
}
