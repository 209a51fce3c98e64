/*
 * Base for events named by one string. getName and getRoomId both return that same string.
 */
package com.m800.sdk.conference.internal.event;

public abstract class NamedEvent extends Event {
    protected String name;

    public NamedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return name;
    }
}
