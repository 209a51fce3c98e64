/*
 * Holds the fixed set of preference keys as shared constants; the private constructor keeps the
 * class from being created. Each constant wraps its key string. The two message and call
 * notification keys use ClientPreference.Notification, and the rest use the plain
 * ClientPreference.
 */
package com.elvavo.connect.impl;

/**
 * The user preferences the SDK keeps and syncs with the server.
 */
public final class Preferences {

    private Preferences() {
    }

    public static final ClientPreference language = new ClientPreference("language");

    public static final ClientPreference excludeSearchByContacts = new ClientPreference("excludeSearchByContacts");
    public static final ClientPreference excludeSearchByPhone = new ClientPreference("excludeSearchByPhone");
    public static final ClientPreference excludeSearchByPin = new ClientPreference("excludeSearchByPin");
    public static final ClientPreference excludeSearchByLocation = new ClientPreference("excludeSearchByLocation");

    public static final ClientPreference hideLastSeen = new ClientPreference("hideLastSeen");
    public static final ClientPreference disableDisplayedReceipt = new ClientPreference("disableDisplayedReceipt");

    public static final ClientPreference.Notification imNotification = new ClientPreference.Notification("imNotification");
    public static final ClientPreference.Notification callNotification = new ClientPreference.Notification("callNotification");
    /**
     * A plain ClientPreference, unlike the two Notification keys above it.
     */
    public static final ClientPreference joinerNotification = new ClientPreference("joinerNotification");
}
