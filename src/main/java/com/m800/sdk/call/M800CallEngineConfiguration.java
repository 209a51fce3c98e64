package com.m800.sdk.call;

import androidx.annotation.NonNull;

import com.m800.sdk.call.internal.util.Preconditions2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>IM800CallEngine configuration object. This object is required to configure the call engine.
 * Use {@link #Builder(M800CallEngineConfiguration)} to create a builder from an existing
 * configuration.</p>
 */
public class M800CallEngineConfiguration {

    /**
     * Allocation object for call engine to communicate with network
     */
    public static class Allocation {

        /**
         * Host, protocol, priority and type default to null; equals() and hashCode() handle null
         * for each.
         */
        private String host;

        /**
         * Used when the builder never calls port().
         */
        private int port = 5222;

        private String priority;

        private String protocol;

        private String type;

        private Allocation() {
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getPriority() {
            return priority;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getType() {
            return type;
        }

        /**
         * Two allocations are equal when all five fields match, null matching only null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Allocation that = (Allocation) o;

            if (port != that.port) return false;
            if (host != null ? !host.equals(that.host) : that.host != null) return false;
            if (protocol != null ? !protocol.equals(that.protocol) : that.protocol != null)
                return false;
            if (type != null ? !type.equals(that.type) : that.type != null) return false;
            return !(priority != null ? !priority.equals(that.priority) : that.priority != null);

        }

        /**
         * Built from the same five fields as equals(). With every string null and port 5222 the
         * result is 5222 × 31³ = 155568602.
         */
        @Override
        public int hashCode() {
            int result = host != null ? host.hashCode() : 0;
            result = 31 * result + port;
            result = 31 * result + (protocol != null ? protocol.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (priority != null ? priority.hashCode() : 0);
            return result;
        }

        /**
         * Builder class for {@link Allocation}.
         */
        public static class Builder {

            /**
             * Set to null by build(), so any setter called after build() throws
             * NullPointerException.
             */
            private Allocation allocation;

            /**
             * Constructor
             */
            public Builder() {
                allocation = new Allocation();
            }

            /**
             * Set hostname
             *
             * @param host Hostname
             * @return Builder
             */
            public Builder host(String host) {
                allocation.host = host;
                return this;
            }

            /**
             * Set port
             *
             * @param port Port
             * @return Builder
             */
            public Builder port(int port) {
                allocation.port = port;
                return this;
            }

            /**
             * Set transport protocol.
             *
             * @param protocol Transport protocol
             * @return Builder
             */
            public Builder protocol(String protocol) {
                allocation.protocol = protocol;
                return this;
            }

            /**
             * Set priority.
             *
             * @param priority Priority
             * @return Builder
             */
            public Builder priority(String priority) {
                allocation.priority = priority;
                return this;
            }

            /**
             * Set type.
             * @param internalType Type of this allocation
             * @return Builder
             */
            public Builder type(String internalType) {
                allocation.type = internalType;
                return this;
            }

            /**
             * Build the allocation object. This method can only be called once.
             *
             * @return Allocation
             * @throws IllegalStateException If called more than once
             */
            @NonNull
            public Allocation build() {
                // The first build() clears allocation, so a second one fails here.
                if (allocation == null) {
                    throw new IllegalStateException("cannot build again");
                }

                Allocation result = allocation;
                allocation = null;

                return result;
            }

        }
    }

    /**
     * Used only to keep the default audio features when an empty value is given.
     */
    private static boolean isNullOrEmpty(String stringInput) {
        return stringInput == null || stringInput.isEmpty();
    }

    private String userName;

    private String carrier;

    private String password;

    private String ssoToken;

    /**
     * Empty and immutable until allocations() sets a copy; build() rejects an empty list.
     */
    private List<Allocation> allocations = Collections.emptyList();

    private String applicationId;

    private String deviceId;

    /**
     * Used unless packetLossThreshold() sets another value.
     */
    private int packetLossThreshold = 30;

    /**
     * Off by default; iceSettings is stored separately either way.
     */
    private boolean iceEnabled = false;

    private String iceSettings;

    /**
     * Colon-separated KEY=VALUE pairs passed through as one string. audioProcessingFeatures()
     * replaces it only with a non-empty value, so this default stays when null or "" is given.
     */
    private String audioProcessingFeatures
            = "EC=4:AGC=1:SPKFIR=1:OPUS_DTX=1:NS=4:OPUS_FRAMESIZE=40:OPUS_BITRATE=10000:OPUS_BITRATE_MIN=8000:OPUS_BITRATE_MAX=32000:OPUS_COMPLEXITY=9:CALL_REPORT_BEGIN_TALKING_UPON_RTP=0";

    /**
     * Defaults to "", which differs from null in equals() and hashCode(); userCallCode(null)
     * stores null.
     */
    private String userCallCode = "";

    /**
     * Instances come only from Builder.build(), after the required fields have been checked.
     */
    private M800CallEngineConfiguration() {
    }

    /**
     * Get all allocations.
     *
     * @return allocations
     */
    public List<Allocation> getAllocations() {
        // A read-only view; callers cannot add or remove allocations through it.
        return Collections.unmodifiableList(allocations);
    }

    /**
     * Get application id.
     *
     * @return application id
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Get audio processing features
     *
     * @return audio processing features
     */
    public String getAudioProcessingFeatures() {
        return audioProcessingFeatures;
    }

    /**
     * Get carrier.
     *
     * @return carrier
     */
    public String getCarrier() {
        return carrier;
    }

    /**
     * Get device id.
     *
     * @return device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Get ICE settings.
     *
     * @return ICE settings
     */
    public String getIceSettings() {
        return iceSettings;
    }

    /**
     * Get packet loss threshold.
     *
     * @return packet loss threshold
     */
    public int getPacketLossThreshold() {
        return packetLossThreshold;
    }

    /**
     * Get password.
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Get SSO token.
     *
     * @return SSO token
     */
    public String getSSOToken() {
        return ssoToken;
    }

    /**
     * Get user's call code.
     *
     * @return user's call code
     */
    public String getUserCallCode() {
        return userCallCode;
    }

    /**
     * Get user name.
     *
     * @return user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Is ICE enabled.
     *
     * @return true if ICE is enabled
     */
    public boolean isIceEnabled() {
        return iceEnabled;
    }

    /**
     * The seven fields checked in build() are dereferenced directly; iceSettings,
     * audioProcessingFeatures and userCallCode are null-guarded because build() does not check
     * them and userCallCode(null) is accepted. Keep the field list in step with equals().
     */
    @Override
    public int hashCode() {
        int result = userName.hashCode();
        result = 31 * result + carrier.hashCode();
        result = 31 * result + password.hashCode();
        result = 31 * result + ssoToken.hashCode();
        result = 31 * result + allocations.hashCode();
        result = 31 * result + applicationId.hashCode();
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + packetLossThreshold;
        result = 31 * result + (iceEnabled ? 1 : 0);
        result = 31 * result + (iceSettings != null ? iceSettings.hashCode() : 0);
        result = 31 * result + (audioProcessingFeatures != null ? audioProcessingFeatures.hashCode() : 0);
        result = 31 * result + (userCallCode != null ? userCallCode.hashCode() : 0);
        return result;
    }

    /**
     * Compares the same fields as hashCode(); a field added to one must be added to the other so
     * equal configurations keep equal hash codes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        M800CallEngineConfiguration configuration = (M800CallEngineConfiguration) o;

        if (packetLossThreshold != configuration.packetLossThreshold) return false;
        if (iceEnabled != configuration.iceEnabled) return false;
        if (!userName.equals(configuration.userName)) return false;
        if (!carrier.equals(configuration.carrier)) return false;
        if (!password.equals(configuration.password)) return false;
        if (!ssoToken.equals(configuration.ssoToken)) return false;
        // List.equals is order-sensitive and uses Allocation.equals, so the same allocations in a
        // different order make configurations unequal.
        if (!allocations.equals(configuration.allocations)) return false;
        if (!applicationId.equals(configuration.applicationId)) return false;
        if (!deviceId.equals(configuration.deviceId)) return false;
        if (iceSettings != null ? !iceSettings.equals(configuration.iceSettings) : configuration.iceSettings != null)
            return false;
        if (audioProcessingFeatures != null ? !audioProcessingFeatures.equals(configuration.audioProcessingFeatures) : configuration.audioProcessingFeatures != null)
            return false;
        return !(userCallCode != null ? !userCallCode.equals(configuration.userCallCode) : configuration.userCallCode != null);
    }

    /**
     * Builder class for {@link M800CallEngineConfiguration}.
     */
    public static class Builder {

        private M800CallEngineConfiguration configuration;

        /**
         * Constructor
         */
        public Builder() {
            configuration = new M800CallEngineConfiguration();
        }

        /**
         * Constructor by a given existing configuration.
         *
         * @param sourceConfiguration An existing M800CallEngineConfiguration instance.
         */
        public Builder(M800CallEngineConfiguration sourceConfiguration) {
            // A null source gives the same empty builder as the no-argument constructor. build()
            // still needs every required field, so a copied configuration passes only if the
            // source did.
            configuration = new M800CallEngineConfiguration();
            if (null != sourceConfiguration) {
                configuration.userCallCode = sourceConfiguration.userCallCode;
                configuration.userName = sourceConfiguration.userName;
                configuration.carrier = sourceConfiguration.carrier;
                configuration.password = sourceConfiguration.password;
                configuration.ssoToken = sourceConfiguration.ssoToken;
                configuration.applicationId = sourceConfiguration.applicationId;
                configuration.deviceId = sourceConfiguration.deviceId;
                configuration.packetLossThreshold = sourceConfiguration.packetLossThreshold;
                configuration.iceEnabled = sourceConfiguration.iceEnabled;
                configuration.iceSettings = sourceConfiguration.iceSettings;
                configuration.audioProcessingFeatures = sourceConfiguration.audioProcessingFeatures;
                // A fresh ArrayList, so allocations() on this builder never touches the source's
                // list.
                configuration.allocations = new ArrayList<M800CallEngineConfiguration.Allocation>(sourceConfiguration.getAllocations());
            }
        }

        /**
         * Set all allocations.
         *
         * @param allocations Set a list of allocations
         * @return Builder
         */
        public Builder allocations(@NonNull List<Allocation> allocations) {
            // Copied, so changes the caller makes to its list after this call do not reach the
            // configuration. An empty list is accepted here but rejected by build().
            configuration.allocations = new ArrayList<Allocation>(allocations);
            return this;
        }

        /**
         * Set application id.
         *
         * @param applicationId Application Id
         * @return Builder
         */
        public Builder applicationId(@NonNull String applicationId) {
            configuration.applicationId = applicationId;
            return this;
        }

        /**
         * Set audio processing features. Null or empty values are ignored.
         *
         * @param features Audio processing features
         * @return Builder
         */
        public Builder audioProcessingFeatures(@NonNull String features) {
            // Null or "" keeps the current value, which is the default string or the one copied
            // from a source configuration.
            if (!isNullOrEmpty(features)) {
                configuration.audioProcessingFeatures = features;
            }
            return this;
        }

        /**
         * Build the configuration object. This method can only be called once.
         *
         * @return M800CallEngineConfiguration
         * @throws IllegalArgumentException If an argument is invalid
         * @throws IllegalStateException    If called more than once
         */
        @NonNull
        public M800CallEngineConfiguration build() {
            // configuration is cleared after the first build(), so any second call fails here.
            if (configuration == null) {
                throw new IllegalStateException("cannot build again");
            }

            // Required fields. packetLossThreshold, iceEnabled, iceSettings,
            // audioProcessingFeatures and userCallCode are not checked and keep their defaults
            // when unset.
            Preconditions2.checkStringNotEmpty(configuration.userName);
            Preconditions2.checkStringNotEmpty(configuration.carrier);
            Preconditions2.checkStringNotEmpty(configuration.password);
            Preconditions2.checkCollectionNotEmpty(configuration.allocations);
            Preconditions2.checkStringNotEmpty(configuration.ssoToken);
            Preconditions2.checkStringNotEmpty(configuration.applicationId);
            Preconditions2.checkStringNotEmpty(configuration.deviceId);

            // Hand off and clear so the returned object cannot be changed through this builder;
            // later setters throw NullPointerException.
            M800CallEngineConfiguration result = configuration;
            configuration = null;

            return result;
        }

        /**
         * Set carrier.
         *
         * @param carrier Carrier
         * @return Builder
         */
        public Builder carrier(@NonNull String carrier) {
            configuration.carrier = carrier;
            return this;
        }

        /**
         * Set device id.
         *
         * @param deviceId Device Id
         * @return Builder
         */
        public Builder deviceId(@NonNull String deviceId) {
            configuration.deviceId = deviceId;
            return this;
        }

        /**
         * Set if using an Ice server for a call.
         *
         * @param useIce Set true to use Ice server for a call.
         * @return Builder
         */
        public Builder iceEnabled(boolean useIce) {
            configuration.iceEnabled = useIce;
            return this;
        }

        /**
         * Set ICE settings
         *
         * @param iceSettings ICE settings
         * @return Builder
         */
        public Builder iceSettings(@NonNull String iceSettings) {
            // Stored whatever iceEnabled is; the two are set independently.
            configuration.iceSettings = iceSettings;
            return this;
        }

        /**
         * Set packet loss threshold.
         *
         * @param packetLossThreshold Packet loss threshold
         * @return Builder
         */
        public Builder packetLossThreshold(int packetLossThreshold) {
            // No range check; the value is stored as given.
            configuration.packetLossThreshold = packetLossThreshold;
            return this;
        }

        /**
         * Set password
         *
         * @param password Password
         * @return Builder
         */
        public Builder password(@NonNull String password) {
            configuration.password = password;
            return this;
        }

        /**
         * Set SSO token
         *
         * @param ssoToken SSO token
         * @return Builder
         */
        public Builder ssoToken(@NonNull String ssoToken) {
            configuration.ssoToken = ssoToken;
            return this;
        }

        /**
         * Set a user's call code.
         *
         * @param userCallCode User's call code
         * @return Builder
         */
        public Builder userCallCode(String userCallCode) {
            configuration.userCallCode = userCallCode;
            return this;
        }

        /**
         * Set user name
         *
         * @param userName User name
         * @return Builder
         */
        public Builder userName(@NonNull String userName) {
            configuration.userName = userName;
            return this;
        }

    }
}
