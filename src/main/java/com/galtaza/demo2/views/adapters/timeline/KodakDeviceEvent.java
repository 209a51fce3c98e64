package com.galtaza.demo2.views.adapters.timeline;

import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.DeviceEventData;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.adapters.DeviceEventAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Timeline row for an event from the app's own server.
 */
public class KodakDeviceEvent implements TimelineEvent {
    /** The server sends creation dates in UTC with milliseconds. */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private DeviceEvent deviceEvent;
    /** Set through setVideo; otherwise the videos are read from the event's data entries. */
    private List<String> videos;

    public KodakDeviceEvent(DeviceEvent deviceEvent) {
        this.deviceEvent = deviceEvent;
    }

    public DeviceEvent getDeviceEvent() {
        return deviceEvent;
    }

    @Override
    public String getId() {
        return deviceEvent.getId();
    }

    @Override
    public String getDeviceId() {
        return deviceEvent.getDeviceId();
    }

    @Override
    public Calendar getCreatedDate() {
        return CalendarUtils.getDateWithStringFormat(deviceEvent.getCreatedDate(), SERVER_DATE_FORMAT);
    }

    @Override
    public String getSnapshot() {
        return deviceEvent.getSnapshot();
    }

    @Override
    public void setSnapshot(String snapshot) {
        deviceEvent.setSnapshot(snapshot);
    }

    @Override
    public List<String> getVideo() {
        if (videos != null) {
            return videos;
        }
        List<String> files = null;
        if (deviceEvent.getData() != null) {
            for (DeviceEventData data : deviceEvent.getData()) {
                if (data.getFileType() == DeviceEventAdapter.EVENT_DATA_VIDEO_TYPE) {
                    if (files == null) {
                        files = new ArrayList<>();
                    }
                    files.add(data.getFile());
                }
            }
        }
        return files;
    }

    @Override
    public void setVideo(List<String> videos) {
        this.videos = videos;
    }

    /**
     * Adopts the other event's server event when it is a KodakDeviceEvent; other types leave this
     * event unchanged.
     */
    @Override
    public void update(TimelineEvent other) {
        if (other instanceof KodakDeviceEvent) {
            this.deviceEvent = ((KodakDeviceEvent) other).getDeviceEvent();
            this.videos = ((KodakDeviceEvent) other).videos;
        }
    }
}
