/*
 * Shared base for channel tables, holding the mediaType and direction column names.
 */
package com.m800.sdk.conference.internal.media.table;

import com.elvavo.database.AbstractM800Table;

public abstract class ConferenceChannelTable extends AbstractM800Table {
    public static final String MEDIA_TYPE_COLUMN = "mediaType";
    public static final String DIRECTION_COLUMN = "direction";

    public ConferenceChannelTable(String tableName) {
        super(tableName);
    }
}
