/*
 * Wraps an UpgradeFailedInfo that is assigned once, in the constructor.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.UpgradeFailedInfo;

import lombok.Data;

@Data
public class ShowLocalOtaUpgradeFailedEvent {

    final UpgradeFailedInfo failInfo;

    public ShowLocalOtaUpgradeFailedEvent(UpgradeFailedInfo failInfo) {
        this.failInfo = failInfo;
    }
}
