/*
 * The primitive flag defaults to false; @Data gives a no-arg constructor, a setter and
 * isNotifyAvailabilityChanged.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoUpdateSettingsEvent {
    boolean notifyAvailabilityChanged;
}
