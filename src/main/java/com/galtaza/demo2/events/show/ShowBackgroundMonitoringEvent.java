/*
 * Marker class with no fields; under Lombok's @Data, any two instances compare equal.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowBackgroundMonitoringEvent {
}
