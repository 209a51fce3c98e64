/*
 * Carries the peer's display name that setPeerDetails shows.
 */
package com.m800.call.present;

public class CallPeerDetails
{
    public String name;
}
