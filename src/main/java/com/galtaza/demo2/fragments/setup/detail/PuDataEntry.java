/*
 * Serializable contract for a Pu entry: its network fields and display name, plus a mutable
 * collection of Bu entries with a copy operation and a repeater check.
 */
package com.galtaza.demo2.fragments.setup.detail;

import java.io.Serializable;
import java.util.List;

public interface PuDataEntry extends Serializable {
    void addBu(BuDataEntry buData);

    PuDataEntry copy();

    int getBuCount();

    List<BuDataEntry> getBuList();

    String getMac();

    String getName();

    String getPassword();

    String getSsid();

    boolean hasRepeaterPaired();

    void removeBu(BuDataEntry buData);

    void setBuList(List<BuDataEntry> buList);
}
