/*
 * Defines a single-purpose table holding a charging-rate etag, an exchange-rate etag and an origin
 * country code, with a row wrapper that gets and sets each of the three.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import javax.annotation.Nullable;

public class ShatelRate extends ManagedObject {
    public static final ElvavoTable table = ElvavoTable.ShatelRateTable;
    protected static final String tableName = table.getTableName();

    /**
     * Package-private, unlike the protected constructors of the other tables in this package.
     */
    ShatelRate() {

    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    /**
     * Unlike the other createTable methods here, this one has no try, so any SQL error propagates
     * to the caller.
     */
    protected static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
        sql.append(" (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // All three columns are NOT NULL, so an insert must set each of them.
        sql.append("chargingRateEtag VARCHAR NOT NULL,");
        sql.append("exchangeRateEtag VARCHAR NOT NULL,");
        sql.append("originCountryCode VARCHAR NOT NULL");
        sql.append(");");

        db.execSQL(sql.toString());
    }

    public ElvavoTable getElvavoTable() {
        return table;
    }

    /**
     * Marked nullable because read can return null when the value is not set on this object, even
     * though the column itself is NOT NULL.
     */
    @Nullable
    public String getChargingRateEtag() {
        return read("chargingRateEtag");
    }

    public void setChargingRateEtag(@NonNull String chargingRateEtag) {
        write("chargingRateEtag", chargingRateEtag);
    }

    @Nullable
    public String getExchangeRateEtag() {
        return read("exchangeRateEtag");
    }

    public void setExchangeRateEtag(String exchangeRateEtag) {
        write("exchangeRateEtag", exchangeRateEtag);
    }

    public String getOriginCountryCode() {
        return read("originCountryCode");
    }

    public void setOriginCountryCode(String originCountryCode) {
        write("originCountryCode", originCountryCode);
    }
}
