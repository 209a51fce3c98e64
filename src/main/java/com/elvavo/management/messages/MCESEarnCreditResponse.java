/*
 * The response to an earn-credit request, with type name EarnCreditResponse. It carries the amount
 * earned and the reason, the updated credit balance, the number of remaining events and a retry
 * delay. All five are plain bean properties, and toString lists every one of them.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.google.common.base.MoreObjects;
import com.elvavo.management.messages.dto.EarnCreditReason;

@JsonTypeName("EarnCreditResponse")
public class MCESEarnCreditResponse extends MCESResponse {
    private static final long serialVersionUID = -1075964033603533848L;

    /**
     * The numeric fields are primitives, so a value missing from the payload reads as 0 and cannot
     * be told apart from an explicit 0.
     */
    private int retryAfterMinutes;
    private EarnCreditReason earnedReason;
    private double earnedAmount;
    private double updatedCreditBalance;
    private int remainingEventsLeft;

    public double getEarnedAmount() {
        return earnedAmount;
    }

    public EarnCreditReason getEarnedReason() {
        return earnedReason;
    }

    public int getRemainingEventsLeft() {
        return remainingEventsLeft;
    }

    public int getRetryAfterMinutes() {
        return retryAfterMinutes;
    }

    public double getUpdatedCreditBalance() {
        return updatedCreditBalance;
    }

    public void setEarnedAmount(double earnedAmount) {
        this.earnedAmount = earnedAmount;
    }

    public void setEarnedReason(EarnCreditReason earnedReason) {
        this.earnedReason = earnedReason;
    }

    public void setRemainingEventsLeft(int remainingEventsLeft) {
        this.remainingEventsLeft = remainingEventsLeft;
    }

    public void setRetryAfterMinutes(int retryAfterMinutes) {
        this.retryAfterMinutes = retryAfterMinutes;
    }

    public void setUpdatedCreditBalance(double updatedCreditBalance) {
        this.updatedCreditBalance = updatedCreditBalance;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("retryAfterMinutes", retryAfterMinutes)
                .add("earnedReason", earnedReason)
                .add("earnedAmount", earnedAmount)
                .add("updatedCreditBalance", updatedCreditBalance)
                .add("remainingEventsLeft", remainingEventsLeft)
                .toString();
    }

}
