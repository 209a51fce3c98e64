/*
 * Static helpers that build an EventDeviceFilter for an id with type code DEV_TYPE_LUCY (1) or
 * DEV_TYPE_TY (2).
 */
package com.galtaza.demo2.fragments.homeevent;

public class EventDeviceFilterFactory {

    public static EventDeviceFilter createLucyDeviceFilter(String deviceId){
        return new EventDeviceFilter(deviceId, EventDeviceFilter.DEV_TYPE_LUCY);
    }

    public static EventDeviceFilter createTyDeviceFilter(String deviceId){
        return new EventDeviceFilter(deviceId, EventDeviceFilter.DEV_TYPE_TY);
    }
}
