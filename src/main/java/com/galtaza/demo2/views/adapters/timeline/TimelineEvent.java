package com.galtaza.demo2.views.adapters.timeline;

import java.util.Calendar;
import java.util.List;

/**
 * One row of the event timeline: a camera event (from the app's server or from the vendor's
 * message center), a date header or the subscription footer.
 */
public interface TimelineEvent {
    String getId();

    String getDeviceId();

    Calendar getCreatedDate();

    String getSnapshot();

    void setSnapshot(String snapshot);

    /** The event's video files; null when it has none. */
    List<String> getVideo();

    void setVideo(List<String> videos);

    /** Takes over the contents of a newer copy of the same event. */
    void update(TimelineEvent other);
}
