/*
 * Serializable exchange rate table for one carrier, identified by id. It holds a collection of
 * MUMSExchangeRatesInfo rows that is stored and returned by reference.
 */
package com.elvavo.management.messages.rate;

import java.io.Serializable;
import java.util.Collection;
import proguard.annotation.KeepClassMembers;

/**
 * The exchange rate table of a carrier.
 */
@KeepClassMembers
public class MUMSExchangeRates implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String carrier;
    /**
     * Each row gives one direction between two currency codes. A reverse pair needs its own row,
     * as nothing here derives it.
     */
    private Collection<MUMSExchangeRatesInfo> rates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public Collection<MUMSExchangeRatesInfo> getRates() {
        return rates;
    }

    public void setRates(Collection<MUMSExchangeRatesInfo> rates) {
        this.rates = rates;
    }

    @Override
    public String toString() {
        return "MUMSExchangeRates{" +
                "id=" + id +
                ", carrier=" + carrier +
                ", rates=" + rates +
                '}';
    }
}
