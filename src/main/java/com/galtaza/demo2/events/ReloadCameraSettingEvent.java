package com.galtaza.demo2.events;

import java.io.Serializable;

/**
 * event for reloading camera setting data
 */
public class ReloadCameraSettingEvent implements Serializable {

}
