package com.m800.sdk.user.contact;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collection;

/**
 * Loader that fetches the native address book contacts from the platform, for use where the
 * default method fails or is not available.
 */
public interface NativeAddressBookLoader {
    /**
     * Returns one digest per account or label group. Each digest holds the JIDs and native numbers
     * found.
     */
    Collection<ContactVersionDigest> loadContacts(@NonNull Context context);
}
