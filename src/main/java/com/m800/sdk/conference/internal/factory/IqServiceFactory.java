/*
 * Creates a new ConferenceIQProvider on each call, with no arguments and no caching.
 */
package com.m800.sdk.conference.internal.factory;

import com.m800.sdk.conference.internal.service.ConferenceIQProvider;

public class IqServiceFactory {

    public ConferenceIQProvider newIqService() {
        return new ConferenceIQProvider();
    }
}
