/*
 * Wraps an UpgradeFailedInfo assigned once in the constructor.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.UpgradeFailedInfo;

import lombok.Data;

@Data
public class ShowRepeaterLocalOtaUpgradeFailedEvent {

    final UpgradeFailedInfo failInfo;

    public ShowRepeaterLocalOtaUpgradeFailedEvent(UpgradeFailedInfo failInfo) {
        this.failInfo = failInfo;
    }
}
