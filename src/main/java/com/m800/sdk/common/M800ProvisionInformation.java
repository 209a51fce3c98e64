/*
 * Carries provision data, namely allocations, ICE settings and flag, audio processing features and
 * a packet loss threshold. It is assembled by a single-use Builder and read through getters.
 */
package com.m800.sdk.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An instance of this class includes the provision information:
 * allocations, ICE settings, audio processing features and packet loss threshold.
 */
public class M800ProvisionInformation {

    private int packetLossThreshold;
    private String iceSettings;
    private List allocations;
    private String audioProcessingFeatures;
    private boolean iceEnabled;

    M800ProvisionInformation() {
    }

    /**
     * Never returns null: an unset list yields an empty list, and otherwise callers get a
     * read-only view, so they cannot modify the stored copy.
     */
    public List<M800Allocation> getAllocations() {
        if (allocations != null) {
            return Collections.unmodifiableList(allocations);
        } else {
            return Collections.emptyList();
        }
    }

    public String getAudioProcessingFeatures() {
        return audioProcessingFeatures;
    }

    public String getIceSettings() {
        return iceSettings;
    }

    public int getPacketLossThreshold() {
        return packetLossThreshold;
    }

    public boolean isIceEnabled() {
        return iceEnabled;
    }

    /**
     * Fields that are never set keep Java defaults: threshold 0, ICE disabled and strings null.
     */
    public static class Builder {
        private M800ProvisionInformation information;

        public Builder() {
            information = new M800ProvisionInformation();
        }

        /**
         * Copies the given list, so later changes to the caller's list do not reach the built
         * object. A null list throws NullPointerException from the ArrayList constructor.
         */
        public Builder allocations(List<M800Allocation> allocationList) {
            this.information.allocations = new ArrayList(allocationList);
            return this;
        }

        public Builder audioProcessingFeatures(String aFeatures) {
            this.information.audioProcessingFeatures = aFeatures;
            return this;
        }

        /**
         * After the first call the builder is empty, so another build() throws
         * IllegalArgumentException and setters throw NullPointerException.
         */
        public M800ProvisionInformation build() {
            M800ProvisionInformation provisionInformation = this.information;
            if (provisionInformation == null) {
                throw new IllegalArgumentException();
            }

            this.information = null;

            return provisionInformation;
        }

        public Builder iceEnabled(boolean iceAvailable) {
            this.information.iceEnabled = iceAvailable;
            return this;
        }

        public Builder iceSettings(String aSettings) {
            this.information.iceSettings = aSettings;
            return this;
        }

        public Builder packetLossThreshold(int aThreshold) {
            this.information.packetLossThreshold = aThreshold;
            return this;
        }
    }
}
