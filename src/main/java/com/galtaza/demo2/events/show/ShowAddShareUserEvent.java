/*
 * Immutable pair of device id and share type; the constructor takes them in that order.
 */
package com.galtaza.demo2.events.show;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ShowAddShareUserEvent {
    final String deviceId;
    final String typeShare;
}
