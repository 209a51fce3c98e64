/*
 * Callback that receives the details of a version upgrade.
 */
package com.elvavo.notification;

import com.elvavo.management.messages.dto.MUMSVersionUpgrade;

public interface VersionUpgradeListener {
    void onVersionUpgrade(MUMSVersionUpgrade upgrade);
}
