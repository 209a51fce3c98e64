/*
 * Serializable header of a rate table plus its rows: id, type and carrier strings, a validity
 * window kept as two date strings, an int currency and a collection of MUMSChargingRatesInfo rows.
 * Nothing here parses the dates or checks that the start comes before the end.
 */
package com.elvavo.management.messages.rate;

import java.io.Serializable;
import java.util.Collection;
import proguard.annotation.KeepClassMembers;

/**
 * A charging rate table of a carrier; type names the RateTableManager.ChargingRateType, dates are "yyyy-MM-dd HH:mm:ss".
 */
@KeepClassMembers
public class MUMSChargingRates implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Text, not an enum, so a name matching no ChargingRateType is stored without error.
     */
    private String type;
    private String carrier;
    /**
     * The date format is zero-padded and runs from year down to second, so two such strings
     * compare in time order by plain string comparison; the text carries no time zone.
     */
    private String startDate;
    private String endDate;
    /**
     * Numeric currency code; 0 when unset.
     */
    private int currency;
    /**
     * Rows are kept by reference and stay null when none were set.
     */
    private Collection<MUMSChargingRatesInfo> rates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public Collection<MUMSChargingRatesInfo> getRates() {
        return rates;
    }

    public void setRates(Collection<MUMSChargingRatesInfo> rates) {
        this.rates = rates;
    }

    @Override
    public String toString() {
        return "MUMSChargingRates{" +
                "id=" + id +
                ", type=" + type +
                ", carrier=" + carrier +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", currency=" + currency +
                ", rates=" + rates +
                '}';
    }
}
