/*
 * Screen contract the fragment implements for showing failure details and handling back presses.
 */
package com.galtaza.demo2.fragments.localota;

import com.galtaza.demo2.models.UpgradeFailedInfo;

public interface RepeaterLocalOtaUpgradeFailedView {

    void updateErrorDetails(UpgradeFailedInfo upgradeFailedInfo);

    void onBackPressed();
}
