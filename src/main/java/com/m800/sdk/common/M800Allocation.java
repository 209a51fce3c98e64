/*
 * Holds one provision allocation whose fields can be set only through Builder, since the
 * constructor is package-private and there are no setters.
 */
package com.m800.sdk.common;

/**
 * This class represents one allocation response from provision including
 * protocol, host and port.
 *
 */
public class M800Allocation {

    private String protocol;
    private String host;
    private String type;
    private String priority;

    /**
     * Kept when the builder's port() is never called.
     */
    private int port = 5222;

    M800Allocation() {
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
     * Single-use: build() hands over the instance and clears it, so a second build() throws
     * IllegalArgumentException and any setter called after build() throws NullPointerException.
     */
    public static class Builder {
        private M800Allocation allocation;

        public Builder() {
            allocation = new M800Allocation();
        }

        public M800Allocation build() {
            M800Allocation finalAllocation = this.allocation;
            if (finalAllocation == null) {
                throw new IllegalArgumentException();
            }

            // Clearing detaches the builder, so later setter calls cannot change the allocation
            // already returned.
            this.allocation = null;

            return finalAllocation;
        }

        public Builder host(String aHostName) {
            this.allocation.host = aHostName;
            return this;
        }

        public Builder port(int aPort) {
            this.allocation.port = aPort;
            return this;
        }

        public Builder priority(String aPriority) {
            this.allocation.priority = aPriority;
            return this;
        }

        public Builder protocol(String aProtocol) {
            this.allocation.protocol = aProtocol;
            return this;
        }

        public Builder type(String aType) {
            this.allocation.type = aType;
            return this;
        }
    }
}
