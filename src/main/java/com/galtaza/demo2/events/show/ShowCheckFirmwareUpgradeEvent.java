package com.galtaza.demo2.events.show;

/**
 * Empty marker class carrying no data; equality stays plain object identity.
 */
public class ShowCheckFirmwareUpgradeEvent {
}
