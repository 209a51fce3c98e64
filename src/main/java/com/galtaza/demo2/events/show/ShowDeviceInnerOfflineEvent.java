/*
 * Carries an offline device record, its P2P configuration and a camera name as one value. Lombok's
 * @Data adds getters, setters, equals, hashCode and toString over all three fields.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.models.P2pConfiguration;

import lombok.Data;

@Data
public class ShowDeviceInnerOfflineEvent {
    OfflineDevice device;
    P2pConfiguration p2pConfiguration;
    String pushCamName;

    /**
     * Arguments are stored as given without checks, so any of the three may be null.
     */
    public ShowDeviceInnerOfflineEvent(OfflineDevice device, P2pConfiguration p2pConfiguration, String pushCamName) {
        this.device = device;
        this.p2pConfiguration = p2pConfiguration;
        this.pushCamName = pushCamName;
    }
}
