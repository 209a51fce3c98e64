/*
 * Defines the ElvavoUser table, which links a jid to a native contact id together with phone,
 * status, carrier, verification and subscription data. createTable creates the table and its
 * indexes. The two add...Column methods apply ALTER TABLE to existing databases. Inserts go
 * through a compiled statement whose bind order follows columnNames. The count... methods delete
 * rows through ManagedObjectContext.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elvavo.Log;
import com.elvavo.roster.ElvavoRosterItem;

public class ElvavoUserTable extends ManagedObject
{
	public final static ElvavoTable table = ElvavoTable.ElvavoUser;
	protected final static String tableName = table.getTableName();

	public static final String COLUMN_ELVAVO_USER_CARRIER = "carrier";
	public static final String COLUMN_ELVAVO_USER_CONTACT_ID = "contactId";
	public static final String COLUMN_ELVAVO_USER_JID = "jid";
	public static final String COLUMN_ELVAVO_USER_PHONE = "phone";
	public static final String COLUMN_ELVAVO_USER_STATUS = "status";
	public static final String COLUMN_ELVAVO_USER_VERSION = "version";
	public static final String COLUMN_ELVAVO_USER_VERIFIED = "verified";
	public static final String COLUMN_ELVAVO_USER_ADDRESS_BOOK_RAW_ID = "addressBookIntegrationRawId";
	public static final String COLUMN_ELVAVO_USER_SUBSCRIPTION_STATUS = "subscriptionStatus";

	/**
	 * Gives the bind order for getInsertStatement. _id is left out, so AUTOINCREMENT assigns it.
	 */
	private final static String[] columnNames = new String[]
	{ 
		COLUMN_ELVAVO_USER_CARRIER,
		COLUMN_ELVAVO_USER_CONTACT_ID,
		COLUMN_ELVAVO_USER_JID, 
		COLUMN_ELVAVO_USER_PHONE, 
		COLUMN_ELVAVO_USER_STATUS, 
		COLUMN_ELVAVO_USER_VERSION,
		COLUMN_ELVAVO_USER_VERIFIED,
		COLUMN_ELVAVO_USER_ADDRESS_BOOK_RAW_ID,
		COLUMN_ELVAVO_USER_SUBSCRIPTION_STATUS
	};
	
	protected ElvavoUserTable() { }
	
	protected static void createTable(SQLiteDatabase db)
	{
	    // UNIQUE(contactId, jid) allows one jid under several contact ids. ElvavoUserViewTable
	    // collapses these to one row per jid.
	    String query = "CREATE TABLE " + tableName + " (" 
		 + "_id" + 					  " INTEGER PRIMARY KEY AUTOINCREMENT,"
		 + COLUMN_ELVAVO_USER_VERSION + " INTEGER,"
		 + COLUMN_ELVAVO_USER_CARRIER + " VARCHAR,"
		 + COLUMN_ELVAVO_USER_CONTACT_ID + " INTEGER NOT NULL,"
		 + COLUMN_ELVAVO_USER_JID + " VARCHAR NOT NULL,"
		 + COLUMN_ELVAVO_USER_PHONE + " VARCHAR,"
		 + COLUMN_ELVAVO_USER_VERIFIED + " VARCHAR,"
		 + COLUMN_ELVAVO_USER_STATUS + " VARCHAR,"
		 + COLUMN_ELVAVO_USER_ADDRESS_BOOK_RAW_ID + " INTEGER DEFAULT -1 NOT NULL,"
		 + COLUMN_ELVAVO_USER_SUBSCRIPTION_STATUS + " VARCHAR,"
	     + "UNIQUE(" + COLUMN_ELVAVO_USER_CONTACT_ID + "," + COLUMN_ELVAVO_USER_JID + ")"
	    + ");";
	    
	    try {
	    	db.execSQL(query);
	    	// create indexes
	    	createIndexes(db);
	    }
	    catch(Exception e) {
	    	Log.e("Error on create DBElvavoUser", e);
	    }
	}

	/**
	 * Adds the COLUMN_ELVAVO_USER_ADDRESS_BOOK_RAW_ID column to an existing table.
	 */
	static void addAddressBookRawIdColumn(SQLiteDatabase db) {
		StringBuilder query = new StringBuilder();
		query.append("ALTER TABLE ");
		query.append(tableName);
		query.append(" ADD COLUMN ");
		query.append(COLUMN_ELVAVO_USER_ADDRESS_BOOK_RAW_ID);
		// Existing rows receive -1, the same default createTable declares.
		query.append(" INTEGER DEFAULT -1 NOT NULL");

		try
		{
			// If the column already exists, SQLite throws. The error is logged and ignored, so
			// running this twice leaves the table unchanged.
			db.execSQL(query.toString());
		}
		catch (Exception e)
		{
			Log.e("exception -- updateTable104 ", e);
		}
	}

	static void addSubscriptionStatusColumn(SQLiteDatabase db) {
		StringBuilder query = new StringBuilder();
		query.append("ALTER TABLE ");
		query.append(tableName);
		query.append(" ADD COLUMN ");
		query.append(COLUMN_ELVAVO_USER_SUBSCRIPTION_STATUS);
		// Existing rows get NULL here, and ElvavoUserViewTable.getSubscriptionStatus reads NULL as
		// both.
		query.append(" VARCHAR");

		try
		{
			db.execSQL(query.toString());
		}
		catch (Exception e)
		{
			Log.e("exception -- updateTable134 ", e);
		}
	}

	private static void createIndexes(SQLiteDatabase db)
	{
		String table = tableName;
		// These are four separate single-column indexes, with the contactId index leading.
		db.execSQL(ElvavoDB.sqlForCreatingIndex(table, COLUMN_ELVAVO_USER_CONTACT_ID)); 
		db.execSQL(ElvavoDB.sqlForCreatingIndex(table, COLUMN_ELVAVO_USER_JID)); 
		db.execSQL(ElvavoDB.sqlForCreatingIndex(table, COLUMN_ELVAVO_USER_PHONE)); 
		db.execSQL(ElvavoDB.sqlForCreatingIndex(table, COLUMN_ELVAVO_USER_VERSION)); 
	}

	public void setStatus(final String newValue)
	{
		write(COLUMN_ELVAVO_USER_STATUS, newValue);
	}

	@Override
	public boolean canFastInsert() {
		// This returns true so that inserts of this type can use getInsertStatement.
		return true;
	}

	@Override
	public String[] getColumns()
	{
		return columnNames;
	}

	/**
	 * The statement is compiled against ElvavoDB.getDB() on every call, with bind order taken from
	 * columnNames.
	 */
	@Override
	public SQLiteStatement getInsertStatement()
	{
		return createInsertStatement(ElvavoDB.getDB(), tableName, columnNames);
	}

	@Override
	public M800Table getTable()
	{
		return getElvavoTable();
	}

	public void setCarrier(final String newValue)
	{
		write(COLUMN_ELVAVO_USER_CARRIER, newValue);
	}

	public void setJid(final String newValue)
	{
		write(COLUMN_ELVAVO_USER_JID, newValue);
	}

	/**
	 * Deletes every row with this jid through ManagedObjectContext.deleteRows and returns that
	 * call's result.
	 */
	public static int countByJid(final String jid)
	{
		return ManagedObjectContext.deleteRows(table, COLUMN_ELVAVO_USER_JID + "=?", new String[]{jid});
	}

	public void setPhone(final String newValue)
	{
		write(COLUMN_ELVAVO_USER_PHONE, newValue);
	}

	public static int countByJidAndContactId(final String jid, final long contactId)
	{
		// Deletes the rows matching both jid and contact id. contactId is bound as decimal text,
		// so 42 becomes "42".
		return ManagedObjectContext.deleteRows(table, COLUMN_ELVAVO_USER_JID + "=? AND " + COLUMN_ELVAVO_USER_CONTACT_ID + "=?", new String[]{jid, String.valueOf(contactId)});
	}

	public ElvavoTable getElvavoTable()
	{
		return table;
	}

	public void setContactId(final long newValue)
	{
		write(COLUMN_ELVAVO_USER_CONTACT_ID, newValue);
	}

	public void setVerified(boolean verified) {
		// Stores 1 or 0 in a column declared VARCHAR.
		write(COLUMN_ELVAVO_USER_VERIFIED, verified ? 1 : 0 );
	}

	/**
	 * Stores the enum name, or NULL when status is null. ElvavoUserViewTable converts it back with
	 * valueOf.
	 */
	public void setSubscriptionStatus(ElvavoRosterItem.Subscription status) {
		write(COLUMN_ELVAVO_USER_SUBSCRIPTION_STATUS, status == null ? null : status.name());
	}
}
