package com.elvavo.management.messages;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

/**
 * Represents a result of a give-credit directive
 */
public class GiveCreditDirectiveResult implements Serializable {

    /**
     * Must stay unchanged so that previously serialized instances can still be read. A different
     * value makes deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4925577758864113432L;

    /**
     * Amounts are binary doubles. For example, 0.1 + 0.2 gives 0.30000000000000004, so compare
     * balances with a tolerance rather than ==.
     */
    private double updatedCreditBalance;
    private double addedCreditBalance;

    /**
     * Constructs a <code>GiveCreditDirectiveResult</code> with the data received.
     *
     * @param updatedCreditBalance Updated credit balance after the directive is processed.
     * @param addedCreditBalance   Credit balance that got added.
     */
    public GiveCreditDirectiveResult(double updatedCreditBalance, double addedCreditBalance) {
        this.updatedCreditBalance = updatedCreditBalance;
        this.addedCreditBalance = addedCreditBalance;
    }

    /**
     * Returns the credit balance that got added
     */
    public double getAddedCreditBalance() {
        return addedCreditBalance;
    }

    /**
     * Returns user's updated credit balance
     */
    public double getUpdatedCreditBalance() {
        return updatedCreditBalance;
    }

    /**
     * Sets the credit balance that's added into user's account
     */
    public void setAddedCreditBalance(double addedCreditBalance) {
        this.addedCreditBalance = addedCreditBalance;
    }

    /**
     * Sets the new credit balance of user's account
     */
    public void setUpdatedCreditBalance(double updatedCreditBalance) {
        this.updatedCreditBalance = updatedCreditBalance;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("updatedCreditBalance", updatedCreditBalance)
                .add("addedCreditBalance", addedCreditBalance)
                .toString();
    }
}
