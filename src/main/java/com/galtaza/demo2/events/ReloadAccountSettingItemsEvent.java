package com.galtaza.demo2.events;

/**
 * Without an equals override, distinct instances are never equal.
 */
public class ReloadAccountSettingItemsEvent {
    //No parameter, requests a reload of the setting list data.
}
