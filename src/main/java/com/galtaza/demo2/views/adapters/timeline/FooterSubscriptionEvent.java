/*
 * Every getter returns either the fixed "footer" id or null, and the setters and update ignore
 * their arguments, so refreshing or rebinding this row never changes what it reports.
 */
package com.galtaza.demo2.views.adapters.timeline;

import java.util.Calendar;
import java.util.List;

/**
 * Placeholder bound to the subscription footer row, which has no event behind it.
 */
public class FooterSubscriptionEvent implements TimelineEvent {
    @Override
    public String getId() {
        // Every instance returns this same id, so two footers cannot be told apart by id.
        return "footer";
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public Calendar getCreatedDate() {
        return null;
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
