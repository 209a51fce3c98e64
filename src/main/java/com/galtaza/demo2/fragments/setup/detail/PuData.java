/*
 * Wraps a PU response together with a list of Bu entries that is created lazily. The MAC, SSID and
 * password accessors fall back to empty strings when there is no PU. getName builds a display
 * label from a string resource and the MAC, and hasRepeaterPaired scans the entries for repeater
 * data. Equality and hashing cover both the PU and the list, and copy returns an instance with the
 * same PU and entries in a new list.
 */
package com.galtaza.demo2.fragments.setup.detail;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.PU;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PuData implements PuDataEntry {
    private static final long serialVersionUID = -6107233239467973549L;
    private PU puInfo;

    public PuData(PU puInfo) {
        this.puInfo = puInfo;
    }

    /**
     * Stays null until addBu or setBuList is called; readers must handle a null list, as
     * getBuCount and removeBu do.
     */
    private List<BuDataEntry> buList;

    @Override
    public void addBu(BuDataEntry buData) {
        if (buList == null) {
            buList = new ArrayList<>();
        }

        // contains uses equals, and BuData keeps Object equality, so the same instance is added
        // once, while two BuData objects for the same device are both added.
        if (!buList.contains(buData)) {
            buList.add(buData);
        }
    }

    /**
     * Lets equals reject a subclass that narrows canEqual, which keeps equality symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PuData;
    }

    @Override
    public PuDataEntry copy() {
        PuData copyData = new PuData(puInfo);

        if (buList != null) {
            // A new list, so later adds or removes on either object do not affect the other; the
            // entries themselves are shared.
            copyData.setBuList(new ArrayList<>(buList));
        }

        return copyData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PuData)) return false;
        PuData other = (PuData) o;
        if (!other.canEqual(this)) return false;
        Object this$puInfo = this.getPuInfo();
        Object other$puInfo = other.getPuInfo();
        if (this$puInfo == null ? other$puInfo != null : !this$puInfo.equals(other$puInfo))
            return false;
        Object this$buList = this.getBuList();
        Object other$buList = other.getBuList();
        if (this$buList == null ? other$buList != null : !this$buList.equals(other$buList))
            return false;
        return true;
    }

    @Override
    public int getBuCount() {
        int buCount = 0;

        if (buList != null) {
            buCount = buList.size();
        }

        return buCount;
    }

    @Override
    public List<BuDataEntry> getBuList() {
        return buList;
    }

    @Override
    public String getMac() {
        String mac = "";

        if (puInfo != null) {
            mac = puInfo.getMac();
        }

        return mac;
    }

    @Override
    public String getName() {
        // Appends the MAC in parentheses: with label L and MAC 00:11 the result is L (00:11), and
        // with no PU it is L (). Locale.US keeps the formatting independent of the device locale.
        return AndroidApplication.getStringResource(R.string.parent_unit_label) + " " + String.format(Locale.US, "(%s)", getMac());
    }

    @Override
    public String getPassword() {
        String password = "";

        if (puInfo != null) {
            password = puInfo.getPassword();
        }

        return password;
    }

    public PU getPuInfo() {
        return puInfo;
    }

    @Override
    public String getSsid() {
        String ssid = "";

        if (puInfo != null) {
            ssid = puInfo.getSsid();
        }

        return ssid;
    }

    @Override
    public boolean hasRepeaterPaired() {
        boolean hasRepeaterPaired = false;

        // Stops at the first non-null entry that has repeater data; a null or empty list yields
        // false.
        if (buList != null) {
            for (BuDataEntry buData : buList) {
                if (buData != null && buData.getRepeaterData() != null) {
                    hasRepeaterPaired = true;
                    break;
                }
            }
        }

        return hasRepeaterPaired;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is (1*59+43)*59+43 = 6061. The hash changes whenever
        // the list changes, so do not mutate an instance while it is a key in a hash-based
        // collection.
        final int PRIME = 59;
        int result = 1;
        Object $puInfo = this.getPuInfo();
        result = result * PRIME + ($puInfo == null ? 43 : $puInfo.hashCode());
        Object $buList = this.getBuList();
        result = result * PRIME + ($buList == null ? 43 : $buList.hashCode());
        return result;
    }

    @Override
    public void removeBu(BuDataEntry buData) {
        if (buList != null) {
            // Removes only the first equal element and does nothing when the list was never
            // created.
            buList.remove(buData);
        }
    }

    @Override
    public void setBuList(List<BuDataEntry> buDataList) {
        // Stores the given list itself, so later changes the caller makes to it show up here.
        this.buList = buDataList;
    }

    public void setPuInfo(PU puInfo) {
        this.puInfo = puInfo;
    }

    @Override
    public String toString() {
        return "PuData(puInfo=" + this.getPuInfo() + ", buList=" + this.getBuList() + ")";
    }
}
