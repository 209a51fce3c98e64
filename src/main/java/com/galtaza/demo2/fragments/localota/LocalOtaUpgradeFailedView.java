/*
 * Screen contract for the upgrade-failed view: back navigation and showing the failure details.
 */
package com.galtaza.demo2.fragments.localota;

import com.galtaza.demo2.models.UpgradeFailedInfo;

public interface LocalOtaUpgradeFailedView {
    void onBackPressed();
    void updateErrorDetails(UpgradeFailedInfo upgradeFailedInfo);
}
