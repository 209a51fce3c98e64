/*
 * Serializable snapshot of an account's credit: two int status codes, a double balance, an int
 * currency code and a long expiration time. All are primitives that default to 0 when unset and
 * are not validated.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Credit state of the user's account; the currency is a numeric currency code and the expiration a time in milliseconds.
 */
@KeepPublicClassMembers
public class MUMSCreditInformation implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Account and credit status are raw ints; this class defines no names for their values.
     */
    private int accountStatus;
    private int creditStatus;
    /**
     * A double, so a balance such as 0.1 is held as a binary approximation and sums of many
     * balances can drift by small amounts.
     */
    private double currentBalance;
    /**
     * A numeric code rather than letters, matching the int currency fields of MUMSChargingRates
     * and MUMSExchangeRatesInfo.
     */
    private int currencyCode;
    /**
     * An unset expiration reads as 0, not as absent.
     */
    private long creditExpirationTimestamp;

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public int getCreditStatus() {
        return creditStatus;
    }

    public void setCreditStatus(int creditStatus) {
        this.creditStatus = creditStatus;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public int getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(int currencyCode) {
        this.currencyCode = currencyCode;
    }

    public long getCreditExpirationTimestamp() {
        return creditExpirationTimestamp;
    }

    public void setCreditExpirationTimestamp(long creditExpirationTimestamp) {
        this.creditExpirationTimestamp = creditExpirationTimestamp;
    }

    @Override
    public String toString() {
        return "MUMSCreditInformation{" +
                "accountStatus=" + accountStatus +
                ", creditStatus=" + creditStatus +
                ", currentBalance=" + currentBalance +
                ", currencyCode=" + currencyCode +
                ", creditExpirationTimestamp=" + creditExpirationTimestamp +
                '}';
    }
}
