package com.m800.sdk.call;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * M800 call configuration object
 */
public class M800CallConfiguration {

    /**
     * Required: build() rejects a configuration without it.
     */
    private File certificate;

    /**
     * On unless the builder turns it off.
     */
    private boolean videoCallSupportEnabled = true;

    private File holdTone;

    private File ringTone;

    private File ringbackTone;

    /**
     * On unless the builder turns it off.
     */
    private boolean audioControlsEnabled = true;

    /**
     * Off unless the builder turns it on.
     */
    private boolean supportAutoReconfiguration = false;

    public File getCertificate() {
        return certificate;
    }

    public File getHoldTone() {
        return holdTone;
    }

    public File getRingTone() {
        return ringTone;
    }

    public File getRingbackTone() {
        return ringbackTone;
    }

    public boolean isAudioControlsEnabled() {
        return audioControlsEnabled;
    }

    public boolean isVideoCallSupportEnabled() {
        return videoCallSupportEnabled;
    }

    public boolean supportAutoReconfiguration() {
        return supportAutoReconfiguration;
    }

    /**
     * Instances come only from Builder, so every configuration has passed the certificate check in
     * build().
     */
    private M800CallConfiguration() {

    }

    /**
     * Builder class for {@link M800CallConfiguration}.
     */
    public static class Builder {

        /**
         * Set to null by build(); after that every setter throws NullPointerException instead of
         * changing the configuration already returned.
         */
        private M800CallConfiguration configuration;

        public Builder() {
            configuration = new M800CallConfiguration();
        }

        /**
         * Set the M800 SSL certificate file.
         *
         * @param cert Certificate file, required
         * @return Builder
         */
        public Builder certificate(File cert) {
            configuration.certificate = cert;
            return this;
        }

        /**
         * Set the audio file to be used as on-hold tone.
         *
         * @param tone Audio file
         * @return Builder
         */
        public Builder holdTone(File tone) {
            configuration.holdTone = tone;
            return this;
        }

        /**
         * Set the audio file to be used as ring tone.
         *
         * @param tone Audio file
         * @return Builder
         */
        public Builder ringTone(File tone) {
            configuration.ringTone = tone;
            return this;
        }

        /**
         * Set the audio file to be used as ringback tone.
         *
         * @param tone Audio file
         * @return Builder
         */
        public Builder ringbackTone(File tone) {
            configuration.ringbackTone = tone;
            return this;
        }

        /**
         * Set if turn on audio controls when having the call
         *
         * @param isEnabled true to allow audio controls
         * @return Builder
         */
        public Builder setAudioControlsEnabled(boolean isEnabled) {
            configuration.audioControlsEnabled = isEnabled;
            return this;
        }

        /**
         * Set whether to support auto reconfiguration.
         *
         * @param isEnabled Enable auto reconfiguration if true.
         * @return Builder
         */
        public Builder setSupportAutoReconfiguration(boolean isEnabled) {
            configuration.supportAutoReconfiguration = isEnabled;
            return this;
        }

        /**
         * Set whether to support video call feature.
         *
         * @param isEnabled Enable video call if true.
         * @return Builder
         */
        public Builder setVideoCallSupportEnabled(boolean isEnabled) {
            configuration.videoCallSupportEnabled = isEnabled;
            return this;
        }

        /**
         * Build the configuration object. This method can only be called once.
         *
         * @return M800CallConfiguration
         * @throws IllegalArgumentException If no certificate is set
         * @throws IllegalStateException    If called more than once
         */
        @NonNull
        public M800CallConfiguration build() {
            // A second build() lands here because the first one cleared configuration.
            if (configuration == null) {
                throw new IllegalStateException();
            }

            // Only the certificate is mandatory; the tone files may stay null.
            if (configuration.certificate == null) {
                throw new IllegalArgumentException();
            }

            // Hand the object over and drop the builder's reference so the returned configuration
            // cannot be changed through this builder.
            M800CallConfiguration conf = configuration;

            configuration = null;

            return conf;
        }
    }

}
