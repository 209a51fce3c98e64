/*
 * Returns a new ManagedObjectContext on every call; no instance is reused.
 */
package com.m800.sdk.conference.internal.factory;

import com.elvavo.database.ManagedObjectContext;

public class ContextFactory {
    public ManagedObjectContext createManagedObjectContext() {
        return new ManagedObjectContext();
    }
}
