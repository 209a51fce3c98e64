/*
 * Holds verification server settings and credentials, and instances are created only through
 * Builder. The builder owns one instance, seeds the call and code timeouts with defaults, and lets
 * chained setters overwrite fields. In build it checks the four key and secret strings through
 * Preconditions2, then hands the instance out and drops its own reference. Getters return the
 * stored values as they are; the call and code timeouts are in milliseconds.
 */
package com.m800.verification;

import com.m800.verification.internal.util.Preconditions2;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration contains server information and credentials.
 */
@SuppressWarnings("unused")
public class M800VerificationConfiguration {

    /**
     * Null until Builder.hosts is called; getHosts returns this list itself, not a copy.
     */
    private List hosts;
    private String applicationKey;
    private String developerKey;
    private String appSecret;
    private String devSecret;
    /**
     * connectionTimeout and socketTimeout have no builder default, so they stay 0 unless set.
     */
    private int connectionTimeout;
    private int socketTimeout;
    private int mtIncomingCallTimeout;
    private int moOutGoingTimeout;
    private int smsIvrCodeInputTimeout;
    private int multiDeviceCodeValidTime;
    private int multiDevicePollingValidateStatusInterval;

    /**
     * Private so that an instance can only be obtained from Builder.build.
     */
    private M800VerificationConfiguration() {

    }

    public List<String> getHosts() {
        return hosts;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getDeveloperKey() {
        return developerKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDevSecret() {
        return devSecret;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getMtIncomingCallTimeout() {
        return mtIncomingCallTimeout;
    }

    public int getMoOutGoingTimeout() {
        return moOutGoingTimeout;
    }

    public int getSmsIvrCodeInputTimeout() {
        return smsIvrCodeInputTimeout;
    }

    public int getMultiDeviceCodeValidTime() {
        return multiDeviceCodeValidTime;
    }

    public int getMultiDevicePollingValidateStatusInterval() {
        return multiDevicePollingValidateStatusInterval;
    }

    public static class Builder {
        private M800VerificationConfiguration config;

        /**
         * Defaults in milliseconds: 30,000 for the incoming call, 5,000 for the outgoing call,
         * 1,200,000 (20 x 60 x 1000) for code input, 300,000 for device code validity and 5,000
         * for the polling interval.
         */
        public Builder() {
            config = new M800VerificationConfiguration();
            config.mtIncomingCallTimeout = 30 * 1000; //30s
            config.moOutGoingTimeout = 5 * 1000; //5s
            config.smsIvrCodeInputTimeout = 20 * 60 * 1000; //20 mins
            config.multiDeviceCodeValidTime = 5 * 60 * 1000; //5 mins
            config.multiDevicePollingValidateStatusInterval = 5 * 1000; //5s
        }

        /**
         * A builder builds only once. The first successful call nulls config, so a second build
         * throws IllegalStateException, and any setter called afterwards fails with
         * NullPointerException on config.
         */
        public M800VerificationConfiguration build() {
            M800VerificationConfiguration m800ConfigurationCached = config;
            if (m800ConfigurationCached == null) {
                throw new IllegalStateException("can only build once!");
            }

            // The checks run before config is cleared, so if one fails the builder keeps its
            // instance and can be corrected and built again.
            Preconditions2.requireNonNullString(m800ConfigurationCached.applicationKey);
            Preconditions2.requireNonNullString(m800ConfigurationCached.developerKey);
            Preconditions2.requireNonNullString(m800ConfigurationCached.appSecret);
            Preconditions2.requireNonNullString(m800ConfigurationCached.devSecret);

            m800ConfigurationCached = config;
            config = null;
            return m800ConfigurationCached;
        }

        public Builder hosts(List<String> hosts) {
            // Copies the list, so later changes to the caller's list do not reach the
            // configuration; a null list throws NullPointerException from the ArrayList
            // constructor.
            config.hosts = new ArrayList<String>(hosts);
            return this;
        }

        public Builder applicationKey(String applicationKey) {
            config.applicationKey = applicationKey;
            return this;
        }

        public Builder developerKey(String developerKey) {
            config.developerKey = developerKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            config.appSecret = appSecret;
            return this;
        }

        public Builder devSecret(String devSecret) {
            config.devSecret = devSecret;
            return this;
        }

        /**
         * @param timeout server connection timeout value
         */
        public Builder connectionTimeout(int timeout) {
            config.connectionTimeout = timeout;
            return this;
        }

        /**
         * @param timeout server socket timeout
         */
        public Builder socketTimeout(int timeout) {
            config.socketTimeout = timeout;
            return this;
        }


        /**
         * time out to receive incoming call
         * @param time in millis
         */
        public Builder mtIncomingCallTimeout(int time) {
            config.mtIncomingCallTimeout = time;
            return this;
        }

        /**
         * time out to make outgoing call
         * @param time time in millis
         */
        public Builder moOutgoingCallTimeout(int time) {
            config.moOutGoingTimeout = time;
            return this;
        }

        /**
         * Time to wait sms-ivr code input
         * @param time time in millis
         */
        public Builder smsIvrCodeInputTimeout(int time) {
            config.smsIvrCodeInputTimeout = time;
            return this;
        }

        /**
         * device code valid.
         * @param time time in millis
         */
        public Builder multiDeviceCodeValidTime(int time) {
            config.multiDeviceCodeValidTime = time;
            return this;
        }

        /**
         * interval to request multi-device code validate status
         * @param interval time in millis
         */
        public Builder multiDevicePollingValidateStatusInterval(int interval) {
            config.multiDevicePollingValidateStatusInterval = interval;
            return this;
        }
    }

}
