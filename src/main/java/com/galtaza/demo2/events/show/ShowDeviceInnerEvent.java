/*
 * Mutable bundle of a Device, a P2pConfiguration and a push camera name; the Lombok constructor
 * takes them in that order.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.P2pConfiguration;
import com.galtaza.demo2.models.responses.Device;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ShowDeviceInnerEvent {
    Device device;
    P2pConfiguration p2pConfiguration;
    String pushCamName;
}
