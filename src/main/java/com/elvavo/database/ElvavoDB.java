/*
 * Keeps one process-wide SQLiteOpenHelper for "app.db", whose schema version, table creation and
 * upgrades come from a module manager. initiate must run before getDB or getReadableDB, which
 * throw NullPointerException while no instance exists. initiate first moves a legacy database file
 * into place, while reInitiate and deleteDB close and replace the shared instance. Static helpers
 * build index and table SQL strings, and a failed upgrade falls back to dropping every table and
 * view and recreating the schema.
 */
package com.elvavo.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elvavo.Log;

import java.io.File;

import javax.annotation.Nonnull;

public class ElvavoDB extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "app.db";
	public static final String PREFERENCES_M800_CONFIG = "M800Config";

	public static final String PREFERENCE_KEY_USERNAME = "username";

    private static ElvavoDB sharedInstance;

	private final Context context;
    private M800DBModuleManager moduleManager;
	
	protected ElvavoDB(Context context,int schemaVersion,M800DBModuleManager moduleManager) {
		super(context, DATABASE_NAME, null, schemaVersion);
		this.context = context;
        this.moduleManager = moduleManager;
		Log.i("ElvavoDB","ElvavoDB Constructor");
	}

    private static void clearPreferences(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCES_M800_CONFIG, Context.MODE_PRIVATE);
		prefs.edit().clear().apply();
		Log.d("ElvavoDB","The sharedPreferences are cleared.");
	}

    private static synchronized ElvavoDB createInstance(Context context, M800DBModuleManager moduleManager) {
        // The module manager's value becomes the helper's schema version, and SQLiteOpenHelper
        // calls onUpgrade when it exceeds the version stored in the file.
        int schemaVersion = moduleManager.sumVersions(1);
        return  new ElvavoDB(context,schemaVersion, moduleManager);
    }

	private static boolean renameLegacyDatabase(Context context) {
		File newDb = context.getDatabasePath(DATABASE_NAME);
		File oldDb = context.getDatabasePath("maaiiconnect.db");
		// Nothing is moved unless the old name exists as a regular file.
		boolean result = oldDb.exists() && oldDb.isFile();
		if (result) {
			if (newDb.exists()) {
				// A failed delete leaves result false, yet the rename is still attempted below.
				result = newDb.delete();
			}
			// The &= keeps a false from the delete, so true means both steps succeeded.
			result &= oldDb.renameTo(newDb);
		}
		return result;
	}

    private static void dropAllTables(SQLiteDatabase db) {
        // SQLite's internal sqlite_ objects and Android's android_metadata table are excluded, so
        // only application tables and views are dropped.
        Cursor c = db.rawQuery("SELECT type, name FROM sqlite_master WHERE type IN ('table','view')"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                // Upper-casing the type gives "DROP TABLE" or "DROP VIEW", and the name is
                // double-quoted so unusual names still parse.
                db.execSQL("DROP " + c.getString(0).toUpperCase() + " IF EXISTS \"" + c.getString(1) + "\"");
            }
        } finally {
            c.close();
        }
    }

    /**
     * Example: ("msg", "a", "b") gives "CREATE INDEX IDX_MSG_A_B on msg(a,b)", whose index name
     * dropIndexStatement rebuilds the same way.
     */
    static String createIndexStatement(String tableName, String... columnNames) {
        String indexName = TextUtils.join("_", columnNames);
        String columns = TextUtils.join(",", columnNames);

        return "CREATE INDEX " + "IDX_" + tableName.toUpperCase() + "_"
                + indexName.toUpperCase() + " on " + tableName + "("+ columns +")";
    }

    public static void deleteDB(Context context, M800DBModuleManager moduleManager) {
		deleteDB(context,true, moduleManager);
    }

    static String dropIndexStatement(String tableName, String... columnNames) {
        String indexName = TextUtils.join("_", columnNames);

        return "DROP INDEX IF EXISTS " + "IDX_" + tableName.toUpperCase() + "_"
                + indexName.toUpperCase();
    }
    public static synchronized SQLiteDatabase getDB() {
		if(sharedInstance==null) {
			Log.e("ElvavoDB","DATABASE NOT OPENED");
			throw new NullPointerException("Database is null");
		}

        try {
            return sharedInstance.getWritableDatabase();
        }catch (SQLiteException ex) {
            // The helper is closed and opened once more, and a second SQLiteException propagates
            // to the caller.
            Log.e("ElvavoDB", "Failed to get DB", ex);
            // Try to reopen the database
            sharedInstance.close();
            return sharedInstance.getWritableDatabase();
        }
	}

	public static synchronized SQLiteDatabase getReadableDB() {
		if(sharedInstance==null) {
			Log.e("ElvavoDB","DATABASE NOT OPENED");
			throw new NullPointerException("Database is null");
		}

		return sharedInstance.getReadableDatabase();
	}

	public static synchronized void initiate(Context context, M800DBModuleManager moduleManager) {
		// Later calls do nothing, so their context and module manager are ignored while an
		// instance exists.
		if(sharedInstance==null) {
			renameLegacyDatabase(context);
			sharedInstance = createInstance(context, moduleManager);
		}
	}

    public static boolean isInitiated() {
        return sharedInstance != null;
    }

	public static synchronized void reInitiate(Context context, M800DBModuleManager moduleManager) {
		if(sharedInstance != null) {
			try {
				// Errors from closing are swallowed so a new instance is created regardless.
				sharedInstance.close();
			} catch (Exception e) {
			}
		}
		sharedInstance = createInstance(context, moduleManager);
	}

    public static String sqlForCreatingIndex(String tableName, String columnName) {
        return "CREATE INDEX " + "IDX_" + tableName.toUpperCase() + "_"
                + columnName.toUpperCase() + " on " + tableName + "("+ columnName +")";
    }

    public static String sqlForDropIndex(String tableName, String columnName) {
        return "DROP INDEX IF EXISTS " + "IDX_" + tableName.toUpperCase() + "_"
                + columnName.toUpperCase();
    }

    public static String sqlForDropTable(String tableName) {
        return "DROP TABLE " + tableName;
    }

    public static void truncateTable(@Nonnull ElvavoTable table) {
        // With no WHERE clause every row is removed while the table stays, and getDB throws if the
        // database was never initiated.
        String sql = "DELETE FROM " + table.getTableName();
        getDB().execSQL(sql);
    }

    @Override
	public void onCreate(SQLiteDatabase db) {
        moduleManager.createAllModules(db);
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int targetVersion) {
        Log.i("ElvavoDB", "Upgrade database from version " + oldVersion + " to " + targetVersion);
        this.moduleManager.getModules();
        if( oldVersion < targetVersion ) {
            try {
                this.moduleManager.upgrade(db, oldVersion, 137);
            }
            catch(M800DBModuleManager.UpgradeException ex) {
                // Any UpgradeException from the module manager discards all existing data and
                // rebuilds the schema as on a fresh install.
                Log.e("ElvavoDB", "Failed to upgrade db", ex);
                // Fresh install
                dropAllTables(db);
                onCreate(db);
            }
        }
	}

	public static synchronized void deleteDB(Context context, boolean clearPreferences, M800DBModuleManager moduleManager) {
		try {
            // The order is cache, preferences, close, file delete and then a new instance, with
            // the close coming before the delete so the open connection stops using the file.
            ElvavoDatabase.clearCache();
            // Clear preferences
            if (clearPreferences) {
                clearPreferences(context);
            }
            if ( sharedInstance != null ) {
                sharedInstance.close();
            }
			context.deleteDatabase(DATABASE_NAME);
            sharedInstance = createInstance(context,moduleManager);
		} catch (Exception e) {
			// Failures are only logged, so if an earlier step throws, sharedInstance can still
			// hold the old, closed helper.
			Log.e("error on deleting DB",e);
		}

	}
}
