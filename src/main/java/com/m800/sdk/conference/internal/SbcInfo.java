/*
 * Holds a host, a domain and a list of call-engine allocations, assembled through the nested
 * Builder. The builder's setters write straight into one instance and return the builder for
 * chaining. Each add method builds one Allocation with a fixed type string and a MAIN or FALLBACK
 * priority, and build2 validates that instance and hands it over once.
 */
package com.m800.sdk.conference.internal;

import com.m800.sdk.call.M800CallEngineConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SbcInfo {

    private String host;
    private String domain;

    /**
     * Package-visible and mutable; getAllocations exposes it only as a read-only view.
     */
    List<M800CallEngineConfiguration.Allocation> allocations = new ArrayList<>();

    private SbcInfo() {
    }

    public List<M800CallEngineConfiguration.Allocation> getAllocations() {
        return Collections.unmodifiableList(allocations);
    }

    public String getHost() {
        return host;
    }

    public String getDomain() {
        return domain;
    }

    /** Builder class **/
    public static class Builder {

        /**
         * A successful build2 sets this to null, which marks the builder as used.
         */
        private SbcInfo config = new SbcInfo();

        public Builder setHost(String host) {
            config.host = host;
            return this;
        }

        public Builder setDomain(String domain) {
            config.domain = domain;
            return this;
        }

        public Builder addMainAllocation(String host, int port, String protocol) {
            return addAllocation(host, port, protocol, "com.elvavo.resource.sbc", "MAIN");
        }

        public Builder addFallbackAllocation(String host, int port, String protocol) {
            return addAllocation(host, port, protocol, "com.elvavo.resource.sbc", "FALLBACK");
        }

        /**
         * Adds four allocations with the same host, port and protocol, in this order: main,
         * fallback, push main, push fallback.
         */
        public Builder addAllAllocations(String host, int port, String protocol) {
            return addMainAllocation(host, port, protocol)
                    .addFallbackAllocation(host, port, protocol)
                    .addPushAllocation(host, port, protocol)
                    .addPushFallbackAllocation(host, port, protocol);
        }

        private Builder addAllocation(String host, int port, String protocol, String type, String priority) {
            M800CallEngineConfiguration.Allocation allocation =
                    new M800CallEngineConfiguration.Allocation.Builder()
                            .host(host)
                            .port(port)
                            .protocol(protocol)
                            .priority(priority)
                            .type(type)
                            .build();
            config.allocations.add(allocation);
            return this;
        }

        public Builder addPushAllocation(String host, int port, String protocol) {
            return addAllocation(host, port, protocol, "com.elvavo.resource.sbc.push", "MAIN");
        }

        /**
         * A second call after a successful build throws IllegalStateException. A missing host or
         * domain, or no allocations, throws IllegalArgumentException without clearing config, so
         * the builder can be completed and built again; for example, setHost and setDomain alone
         * fail here until an add method runs.
         */
        public SbcInfo build2() {
            SbcInfo sbcInfo = config;
            if (config == null) {
                throw new IllegalStateException("cannot build again!");
            }
            if (config.host == null || config.domain == null || config.allocations.size() == 0) {
                throw new IllegalArgumentException("missing arguments to build sbc info");
            }
            config = null;
            return sbcInfo;
        }

        public Builder addPushFallbackAllocation(String host, int port, String protocol) {
            return addAllocation(host, port, protocol, "com.elvavo.resource.sbc.push", "FALLBACK");
        }
    }
}
