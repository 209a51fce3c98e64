/*
 * Callbacks for showing the grouped PU list and toggling the loading indicator.
 */
package com.galtaza.demo2.fragments.setup.finish;

import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;

import java.util.List;

public interface RepeaterSetupDoneView {
    void updatePuList(List<PuDataEntry> puList);

    void showLoading(boolean show);
}
