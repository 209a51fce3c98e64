/*
 * Subscribes to the replay-list and timeline-list load events, but both handlers have empty
 * bodies, so receiving either event does nothing here.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.DeviceReplayListDoLoadEvent;
import com.galtaza.demo2.events.DeviceTimelineListDoLoadEvent;

import org.greenrobot.eventbus.Subscribe;

public class DevicePluginController extends BaseTokenPluginController {

    @Subscribe
    public void onDeviceReplayListDoLoadEvent(DeviceReplayListDoLoadEvent event) {

    }

    @Subscribe
    public void onDeviceTimelineListDoLoadEvent(DeviceTimelineListDoLoadEvent event) {

    }
}
