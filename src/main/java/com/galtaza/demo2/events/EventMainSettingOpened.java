/*
 * Marker class with no fields; Lombok gives it equals, hashCode and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class EventMainSettingOpened {
}
