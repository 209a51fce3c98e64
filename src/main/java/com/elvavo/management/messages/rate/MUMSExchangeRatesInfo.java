/*
 * Serializable row describing the rate from one numeric currency code to another, with the rate as
 * text, an int precision and two display format strings. Nothing here applies the rate or formats
 * a value.
 */
package com.elvavo.management.messages.rate;

import java.io.Serializable;
import proguard.annotation.KeepClassMembers;

/**
 * One exchange rate between two numeric currency codes, with its display formats.
 */
@KeepClassMembers
public class MUMSExchangeRatesInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Numeric currency codes, like the currency field of MUMSChargingRates; 0 when unset.
     */
    private int fromCurrency;
    private int toCurrency;
    /**
     * Text, so a rate such as 0.92 keeps its exact decimal form until a caller parses it.
     */
    private String rate;
    /**
     * An unset precision reads as 0.
     */
    private int precision;
    /**
     * Two templates, one for amounts in whole units and one for cents; this class does not define
     * their syntax.
     */
    private String displayFormatInDollar;
    private String displayFormatInCent;

    public int getFromCurrency() {
        return fromCurrency;
    }

    public void setFromCurrency(int fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public int getToCurrency() {
        return toCurrency;
    }

    public void setToCurrency(int toCurrency) {
        this.toCurrency = toCurrency;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getDisplayFormatInDollar() {
        return displayFormatInDollar;
    }

    public void setDisplayFormatInDollar(String displayFormatInDollar) {
        this.displayFormatInDollar = displayFormatInDollar;
    }

    public String getDisplayFormatInCent() {
        return displayFormatInCent;
    }

    public void setDisplayFormatInCent(String displayFormatInCent) {
        this.displayFormatInCent = displayFormatInCent;
    }

    @Override
    public String toString() {
        // Lists all six fields; the format strings print without quotes.
        return "MUMSExchangeRatesInfo{" +
                "fromCurrency=" + fromCurrency +
                ", toCurrency=" + toCurrency +
                ", rate=" + rate +
                ", precision=" + precision +
                ", displayFormatInDollar=" + displayFormatInDollar +
                ", displayFormatInCent=" + displayFormatInCent +
                '}';
    }
}
