/*
 * Returns a fresh ConferenceExtensionProvider on each call; no instance is kept or shared.
 */
package com.m800.sdk.conference.internal.factory;

import com.m800.sdk.conference.internal.service.packet.ConferenceExtensionProvider;

public class ServiceEntityFactory {
    public ConferenceExtensionProvider newEntityService() {
        return new ConferenceExtensionProvider();
    }
}
