/*
 * Contract for an object that applies default settings to a given Iperf3.
 */
package com.galtaza.iperflibrary;

public interface DefaultConfig
{
    public void defaults(Iperf3 iperf3);
}
