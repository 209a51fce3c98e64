/*
 * Defines the exchange-rate table and its row wrapper. Each row converts between two integer
 * currency codes at a rate with a precision and two display format strings. Numeric getters
 * default to 0, and the display format getters turn a missing value or the literal text null into
 * an empty string.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvavo.Log;

public class ShatelExchangeRateInfo extends ManagedObject {
    public static final ElvavoTable table = ElvavoTable.ShatelExchangeRateInfo;
    protected static final String tableName = table.getTableName();

    protected ShatelExchangeRateInfo() {

    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    protected static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes a repeated call harmless; other failures are logged, not thrown.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
        sql.append(" (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("serverId VARCHAR,");
        // fromCurrency, toCurrency and precision are NOT NULL, so their setters must run before an
        // insert.
        sql.append("fromCurrency INTEGER NOT NULL,");
        sql.append("toCurrency INTEGER NOT NULL,");
        sql.append("rate REAL,");
        sql.append("precision INTEGER NOT NULL,");
        sql.append("displayFormatInDollar VARCHAR,");
        sql.append("displayFormatInCent VARCHAR");
        sql.append(");");

        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            Log.e("Error on create DBShatelExchangeRateInfo", e);
        }
    }

    public ElvavoTable getElvavoTable() {
        return table;
    }

    public void setServerId(String serverId) {
        write("serverId", serverId);
    }

    public void setFromCurrency(int fromCurrency) {
        write("fromCurrency", fromCurrency);
    }

    public int getToCurrency() {
        // A NULL or missing value reads as 0.
        return readInteger("toCurrency", 0);
    }

    public void setToCurrency(int toCurrency) {
        write("toCurrency", toCurrency);
    }

    public float getRate() {
        return readFloat("rate", 0f);
    }

    public void setRate(float rate) {
        write("rate", rate);
    }

    public void setPrecision(int precision) {
        write("precision", precision);
    }

    public void setDisplayFormatInDollar(String displayFormatInDollar) {
        write("displayFormatInDollar", displayFormatInDollar);
    }

    public void setDisplayFormatInCent(String displayFormatInCent) {
        write("displayFormatInCent", displayFormatInCent);
    }

    public String getDisplayFormatInDollar() {
        String val = read("displayFormatInDollar");
        // NULL, an empty string or the text null in any letter case all come back as an empty
        // string, so callers never receive null. getDisplayFormatInCent does the same.
        return TextUtils.isEmpty(val) || val.equalsIgnoreCase("null") ? "" : val;
    }

    public String getDisplayFormatInCent() {
        String val = read("displayFormatInCent");
        return TextUtils.isEmpty(val) || val.equalsIgnoreCase("null") ? "" : val;
    }
}
