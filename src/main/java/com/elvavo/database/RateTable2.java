/*
 * Defines a rate table keyed by unique country code, with a calling code and three REAL rates for
 * SMS, landline and mobile. createTable creates the table and indexes it on countryCode and
 * callCode. Errors are logged and not rethrown.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class RateTable2 extends ManagedObject {
	
	public final static ElvavoTable table = ElvavoTable.ElvavoRateTable;
	protected final static String tableName = table.getTableName();
	
	public static final String COLUMN_COUNTRY_CODE = "countryCode";
	public static final String COLUMN_CALL_CODE = "callCode";
	public static final String COLUMN_SMS_RATE = "smsRate";
	public static final String COLUMN_LAND_RATE = "landRate";
	public static final String COLUMN_MOBILE_RATE = "mobileRate";
	
	protected static void createTable(SQLiteDatabase db)
	{
	    String query = "CREATE TABLE " + tableName + " (" 
		 + "_id"               + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	     + COLUMN_COUNTRY_CODE + " INTEGER UNIQUE NOT NULL,"
	     + COLUMN_CALL_CODE    + " INTEGER,"
	     + COLUMN_SMS_RATE     + " REAL,"
		 + COLUMN_LAND_RATE    + " REAL,"
		 + COLUMN_MOBILE_RATE  + " REAL"
	    + ");";
	    
	    // createIndexes runs inside the try block, so an index failure is only logged.
	    try {
	    	db.execSQL(query);
	    	// create indexes
	    	createIndexes(db);
	    }
	    catch(Exception e) {
	    	Log.e("Error on create DBElvavoRatesTable", e);
	    }
	}
	
	private static void createIndexes(SQLiteDatabase db)
	{
		String table = tableName;
		db.execSQL(ElvavoDB.sqlForCreatingIndex(table, COLUMN_COUNTRY_CODE)); 
		db.execSQL(ElvavoDB.sqlForCreatingIndex(table, COLUMN_CALL_CODE)); 
	}
	
	@Override
	public M800Table getTable()
	{
		return getElvavoTable();
	}

	public ElvavoTable getElvavoTable()
	{
		return table;
	}
}
