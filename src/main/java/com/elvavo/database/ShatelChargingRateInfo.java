/*
 * Defines a table of rate entries and the row wrapper that reads and writes them. Each row holds a
 * destination country code, a name, package and area fields, destination prefixes, a connection
 * fee, a rate, a rate unit and a blocked flag. Numeric getters fall back to zero, and the blocked
 * flag is stored as 1 or 0.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class ShatelChargingRateInfo extends ManagedObject {
    public static final ElvavoTable table = ElvavoTable.ShatelChargingRateInfo;
    protected static final String tableName = table.getTableName();

    protected ShatelChargingRateInfo() {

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
        sql.append("destinationCountryCode VARCHAR,");
        sql.append("name VARCHAR,");
        sql.append("packageId VARCHAR,");
        sql.append("homeArea VARCHAR,");
        sql.append("originArea VARCHAR,");
        // All prefixes share this one text column, stored exactly as passed to
        // setDestinationPrefixs.
        sql.append("destinationPrefixs VARCHAR,");
        sql.append("connectionFee REAL,");
        sql.append("rate REAL,");
        sql.append("rateUnit VARCHAR,");
        // blocked is NOT NULL, so setBlocked must run before a row is inserted.
        sql.append("blocked INTEGER NOT NULL");
        sql.append(");");

        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            Log.e("Error on create ShatelChargingRateInfo", e);
        }
    }

    public ElvavoTable getElvavoTable() {
        return table;
    }

    public void setServerId(String serverId) {
        write("serverId", serverId);
    }

    public String getDestinationCountryCode() {
        return read("destinationCountryCode");
    }

    public void setDestinationCountryCode(String destinationCountryCode) {
        write("destinationCountryCode", destinationCountryCode);
    }

    public String getName() {
        return read("name");
    }

    public void setName(String name) {
        write("name", name);
    }

    public String getDestinationPrefixs() {
        return read("destinationPrefixs");
    }

    public void setPackageId(String packageId) { write("packageId", packageId); }

    public void setHomeArea(String homeArea) { write("homeArea", homeArea); }

    public void setOriginArea(String originArea) { write("originArea", originArea); }

    public void setDestinationPrefixs(String destinationPrefixs) {
        write("destinationPrefixs", destinationPrefixs);
    }

    public float getConnectionFee() {
        // A NULL or missing value reads as 0f; getRate uses the same fallback.
        return readFloat("connectionFee", 0f);
    }

    public void setConnectionFee(float connectionFee) {
        write("connectionFee", connectionFee);
    }

    public float getRate() {
        return readFloat("rate", 0f);
    }

    public void setRate(float rate) {
        write("rate", rate);
    }

    public String getRateUnit() {
        return read("rateUnit");
    }

    public void setRateUnit(String rateUnit) {
        write("rateUnit", rateUnit);
    }

    public boolean isBlocked() {
        // Only the stored value 1 counts as blocked; NULL reads as 0 and so as false.
        return readInteger("blocked", 0) == 1;
    }

    public void setBlocked(boolean blocked) {
        // Stores true as 1 and false as 0, matching the check in isBlocked.
        write("blocked", blocked ? 1 : 0);
    }
}
