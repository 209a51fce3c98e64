/*
 * Defines the country table, one row per country code and language, with section name, display
 * name, sort order and calling code. createTable creates the table and its indexes. The instance
 * setters and getters read and write columns through the ManagedObject read/write helpers.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class CountryTable extends ManagedObject {
	
	public final static ElvavoTable table = ElvavoTable.Country;
	protected final static String tableName = table.getTableName();

	public static final String COLUMN_SECTION_NAME = "sectionName";
	public static final String COLUMN_NAME = "name";
	/**
	 * The stored column name is given by this constant. SQL should refer to it through the
	 * constant instead of spelling it out.
	 */
	public static final String COLUMN_COUNTRY_CODE = "countyCode";
	public static final String COLUMN_COUNTRY_ORDER = "countryOrder";
	public static final String COLUMN_CALL_CODE = "callCode";
	public static final String COLUMN_LANGUAGE = "language";
	
	protected CountryTable() {	}
	
	protected static void createTable(SQLiteDatabase db)
	{
	    // UNIQUE(countyCode, language) lets a country appear once per language. For example,
	    // ("FR","en") and ("FR","fr") can both exist, but a second ("FR","en") insert fails.
	    String query = "CREATE TABLE " + tableName + " (" 
		 + "_id"                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	     + COLUMN_SECTION_NAME  + " VARCHAR,"
	     + COLUMN_NAME          + " VARCHAR,"
		 + COLUMN_COUNTRY_CODE  + " VARCHAR NOT NULL,"
		 + COLUMN_COUNTRY_ORDER + " INTEGER,"
	     + COLUMN_CALL_CODE     + " INTEGER,"
		 + COLUMN_LANGUAGE      + " VARCHAR NOT NULL,"
	     + "UNIQUE(" + COLUMN_COUNTRY_CODE + "," + COLUMN_LANGUAGE + ")"
	     + ");";
	    
	    // createIndexes runs inside the same try block. An index failure is therefore only logged,
	    // leaving the table with whatever indexes were made before it.
	    try {
	    	db.execSQL(query);
	    	// create indexes
	    	createIndexes(db);
	    }
	    catch(Exception e) {
	    	Log.e("Error on create DBElvavoRatesTable", e);
	    }
	}
	
	/**
	 * Each column gets its own single-column index from ElvavoDB.sqlForCreatingIndex. There is
	 * none on language.
	 */
	private static void createIndexes(SQLiteDatabase db)
	{
		String table = tableName;
		db.execSQL(ElvavoDB.sqlForCreatingIndex(table, COLUMN_COUNTRY_CODE)); 
		db.execSQL(ElvavoDB.sqlForCreatingIndex(table, COLUMN_COUNTRY_ORDER)); 
		db.execSQL(ElvavoDB.sqlForCreatingIndex(table, COLUMN_CALL_CODE)); 
	}

	public String getCountryCode()
	{	
		return read(COLUMN_COUNTRY_CODE);
	}

	public void setLanguage(String newValue)
	{
		write(COLUMN_LANGUAGE, newValue);
	}

	@Override
	public M800Table getTable()
	{
		return getElvavoTable();
	}

	public void setCountryCode(String newValue)
	{
		write(COLUMN_COUNTRY_CODE, newValue);
	}

	public String getName()
	{
		return read(COLUMN_NAME);
	}

	public ElvavoTable getElvavoTable()
	{
		return table;
	}

	public void setName(String newValue)
	{
		write(COLUMN_NAME, newValue);
	}

	public void setSectionName(String newValue)
	{
		write(COLUMN_SECTION_NAME, newValue);
	}

	public void setCountryOrder(int newValue)
	{
		write(COLUMN_COUNTRY_ORDER, newValue);
	}

	public void setCallCode(int newValue)
	{
		write(COLUMN_CALL_CODE, newValue);
	}
}
