/*
 * Holds two throughput figures that Gson maps from JSON keys of the same names, and prints them as
 * a bracketed pair.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

import lombok.Data;

@Data
public class P2pBandwidth implements Serializable {
    private static final long serialVersionUID = 4890190176164862867L;

    @SerializedName("camServerThroughputBps")
    private int camServerThroughputBps;

    @SerializedName("serverAppThroughputBps")
    private int serverAppThroughputBps;
    
    /**
     * Locale.US keeps the digits ASCII on any device locale, so values 1200 and 800 print as
     * "[1200, 800]".
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "[%d, %d]", camServerThroughputBps, serverAppThroughputBps);
    }
}
