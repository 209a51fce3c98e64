/*
 * One rate entry for a destination: a title, label messages, charging type, per-unit rate,
 * connection fee and blocked flag. All values are set in the constructor and read back through the
 * getters.
 */
package com.m800.sdk.rate.impl;

import com.m800.sdk.rate.IM800RateInfoItem;
import com.m800.sdk.rate.IM800RateManager;

public class RateInfoItem implements IM800RateInfoItem {
    private float connectionFee;
    private String[] messages;
    private float rate;
    private String title;
    private IM800RateManager.ChargingRateType type;
    private boolean blocked;

    /**
     * The argument order differs from the field order. rate comes before connectionFee, and since
     * both are floats, swapping them still compiles.
     */
    public RateInfoItem(String title, String[] messages, IM800RateManager.ChargingRateType type, float rate,
                        float connectionFee, boolean blocked) {
        this.title = title;
        this.messages = messages;
        this.type = type;
        this.rate = rate;
        this.connectionFee = connectionFee;
        this.blocked = blocked;
    }

    @Override
    public float getConnectionFee() {
        return connectionFee;
    }

    @Override
    public String[] getMessages() {
        // Returns the stored array itself rather than a copy.
        return messages;
    }

    @Override
    public float getRate() {
        return rate;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public IM800RateManager.ChargingRateType getType() {
        return type;
    }

    @Override
    public boolean isBlocked() {
        return blocked;
    }
}
