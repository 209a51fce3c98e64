/*
 * Serializable row of a charging table with ten fields, all strings except a collection of
 * destination prefixes and a blocked flag. Fees and rates stay as text, so no floating-point
 * rounding happens here, and code that uses them must parse them, for instance into BigDecimal.
 */
package com.elvavo.management.messages.rate;

import java.io.Serializable;
import java.util.Collection;
import proguard.annotation.KeepClassMembers;

/**
 * One rate of a charging rate table: the destination it applies to and its fee and rate (as text).
 */
@KeepClassMembers
public class MUMSChargingRatesInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Text, so leading zeros or a plus sign survive as sent.
     */
    private String destinationCountryCode;
    private String name;
    private String packageId;
    private String homeArea;
    private String originArea;
    /**
     * A row can cover several dialing prefixes. With rows for prefixes 44 and 447, a number
     * starting 4471 matches both, so code that picks one row for a number must settle between
     * them.
     */
    private Collection<String> destinationPrefixes;
    /**
     * Kept as text, such as "0.05", so the exact decimal digits are preserved until parsed.
     */
    private String connectionFee;
    private String rate;
    /**
     * The unit the rate applies to, as text; this class does not interpret it.
     */
    private String rateUnit;
    /**
     * Defaults to false, so a row missing the flag reads as not blocked.
     */
    private boolean blocked;

    public String getDestinationCountryCode() {
        return destinationCountryCode;
    }

    public void setDestinationCountryCode(String destinationCountryCode) {
        this.destinationCountryCode = destinationCountryCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getHomeArea() {
        return homeArea;
    }

    public void setHomeArea(String homeArea) {
        this.homeArea = homeArea;
    }

    public String getOriginArea() {
        return originArea;
    }

    public void setOriginArea(String originArea) {
        this.originArea = originArea;
    }

    public Collection<String> getDestinationPrefixes() {
        return destinationPrefixes;
    }

    public void setDestinationPrefixes(Collection<String> destinationPrefixes) {
        this.destinationPrefixes = destinationPrefixes;
    }

    public String getConnectionFee() {
        return connectionFee;
    }

    public void setConnectionFee(String connectionFee) {
        this.connectionFee = connectionFee;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRateUnit() {
        return rateUnit;
    }

    public void setRateUnit(String rateUnit) {
        this.rateUnit = rateUnit;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    @Override
    public String toString() {
        // Lists all ten fields; strings print without quotes and nulls as null.
        return "MUMSChargingRatesInfo{" +
                "destinationCountryCode=" + destinationCountryCode +
                ", name=" + name +
                ", packageId=" + packageId +
                ", homeArea=" + homeArea +
                ", originArea=" + originArea +
                ", destinationPrefixes=" + destinationPrefixes +
                ", connectionFee=" + connectionFee +
                ", rate=" + rate +
                ", rateUnit=" + rateUnit +
                ", blocked=" + blocked +
                '}';
    }
}
