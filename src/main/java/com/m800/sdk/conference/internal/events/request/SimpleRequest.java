/*
 * Conference request holding only a type name and a conference id.
 */
package com.m800.sdk.conference.internal.events.request;

public class SimpleRequest extends ConferenceRequest {
    public SimpleRequest(String type, String conferenceId) {
        super(type, conferenceId);
    }
}
