/*
 * Maps one row of the user-profile table onto a ManagedObject and provides the static steps that
 * create the table, its indexes and the columns added by later upgrades. Column access goes
 * through the inherited read, write and readInteger calls. The name, featuredOrder and pinYinName
 * columns are kept in step. updateName derives pinYinName from a sort key of the name and puts '*'
 * in front whenever a featured order is stored, so one column carries both the ordering and the
 * featured mark.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.account.ContactSyncHelper;

import javax.annotation.Nullable;

/**
 * <code>UserProfileRecord</code> stores the public user information.
 *
 */
public class UserProfileRecord extends ManagedObject {
	public static final ElvavoTable table = ElvavoTable.UserProfile;
	public static final String tableName = table.getTableName();

	protected UserProfileRecord() {
	}

	/**
	 * Creates the current full schema, including the columns that addProfileColumns,
	 * addThumbColumns and addStatusColumn add to older tables. Errors are logged, not thrown, and
	 * indexes are built only after the table exists.
	 */
	protected static void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
        sql.append(tableName);
        sql.append(" (");
        sql.append("_id");
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("birthday");
        sql.append(" VARCHAR,");
        sql.append("email");
        sql.append(" VARCHAR,");
        sql.append("image");
        sql.append(" VARCHAR,");
        sql.append("imageThumb");
        sql.append(" VARCHAR,");
        sql.append("jid");
        sql.append(" VARCHAR UNIQUE NOT NULL,");
        sql.append("name");
        sql.append(" VARCHAR,");
        sql.append("lastUpdateDate");
        sql.append(" VARCHAR,");
        sql.append("pinYinName");
        sql.append(" VARCHAR,");
        sql.append("appPlatform");
        sql.append(" VARCHAR,");
        sql.append("appVersion");
        sql.append(" VARCHAR,");
        sql.append("gender");
        sql.append(" INTEGER,");
        sql.append("coverImage");
        sql.append(" VARCHAR,");
        sql.append("video");
        sql.append(" VARCHAR,");
        sql.append("videoThumb");
        sql.append(" VARCHAR,");
        sql.append("featuredOrder");
        sql.append(" VARCHAR,");
        sql.append("status");
        sql.append(" VARCHAR");
        sql.append(");");
        
        try {
        	db.compileStatement(sql.toString()).execute();
            createIndexes(db);
        } catch (Exception e) {
        	Log.e("Error on creating DBUserProfile", e);
        }
	}

	/**
	 * Each column is added in its own try, so an existing column only logs and the rest still get
	 * added. Existing rows receive NULL, except gender, which gets -1.
	 */
	protected static void addProfileColumns(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN pinYinName VARCHAR DEFAULT NULL");
        } catch (Exception e) {
            Log.e("Exception -- updateTable102 - ", e);
        }

		try {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN appPlatform VARCHAR DEFAULT NULL");
        } catch (Exception e) {
            Log.e("Exception -- updateTable102 - ", e);
        }

		try {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN appVersion VARCHAR DEFAULT NULL");
        } catch (Exception e) {
            Log.e("Exception -- updateTable102 - ", e);
        }

		try {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN gender INTEGER DEFAULT -1");
        } catch (Exception e) {
            Log.e("Exception -- updateTable102 - ", e);
        }

		try {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN coverImage VARCHAR DEFAULT NULL");
        } catch (Exception e) {
            Log.e("Exception -- updateTable102 - ", e);
        }

    	try {
    		db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN video VARCHAR DEFAULT NULL");
        } catch (Exception e) {
            Log.e("Exception -- updateTable102 - ", e);
        }

		try {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN featuredOrder VARCHAR DEFAULT NULL");
		} catch (Exception e) {
			Log.e("Exception -- updateTable102 - ", e);
		}
	}

	protected static void addThumbColumns(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN imageThumb VARCHAR DEFAULT NULL");
        } catch (Exception e) {
            Log.e("Exception -- updateTable107 - ", e);
        }

		try {
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN videoThumb VARCHAR DEFAULT NULL");
		} catch (Exception e) {
			Log.e("Exception -- updateTable107 - ", e);
		}
	}

    /**
     * Adds the status column and then fills it from ElvavoUserTable by matching jid. The WHERE
     * EXISTS clause limits the update to profiles that have a matching row and leaves the rest
     * NULL. If the ALTER fails, the copy is skipped, because one catch handles both steps.
     */
    protected static void addStatusColumn(SQLiteDatabase db) {
        try {
            String query = "ALTER TABLE " + tableName + " ADD COLUMN " + "status" + " VARCHAR";
            SQLiteStatement updateTable =  db.compileStatement(query);
            updateTable.execute();
            updateTable.close();

            String contactTable = ElvavoUserTable.tableName;
            query = "UPDATE " + tableName + " SET " + "status" + " = (SELECT " + contactTable + "." + "status" +
                    " FROM " + contactTable + " WHERE " + tableName + "." + "jid" + " = " + contactTable + "." +
                    "jid" + ") WHERE EXISTS (SELECT * FROM " + contactTable + " WHERE " + tableName + "." +
                    "jid" + " = " + contactTable + "." + "jid" + ")";
            updateTable = db.compileStatement(query);
            updateTable.execute();
            updateTable.close();
        } catch (Exception e) {
            Log.e("Exception -- updateTable131 - ", e);
        }
    }

    /**
     * One index per listed field, built from the SQL that ElvavoDB.sqlForCreatingIndex returns; a
     * failure ends the loop and is logged by createTable.
     */
    private static void createIndexes(SQLiteDatabase db) {
        String[] fields = {"jid", "name", "email", "lastUpdateDate"};
        for (String field : fields) {
            db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, field));
        }
    }

	/**
	 * Writes the order and keeps the '*' prefix of pinYinName in line with it. With pinYinName
	 * "abc", order "2" gives "*abc" and a later empty order gives back "abc"; a null pinYinName
	 * with an order becomes "*". The prefix is never doubled, since an existing '*' is left as it
	 * is.
	 */
	private void setFeaturedOrder(String featuredOrder) {
		write("featuredOrder", featuredOrder);

		// Update pinYinName to reflect featuredOrder state
		String pinYinName = getPinYinName();
		if (TextUtils.isEmpty(featuredOrder)) {
			if (!TextUtils.isEmpty(pinYinName) && pinYinName.charAt(0) == '*') {
				setPinYinName(pinYinName.substring(1));
			}
		} else if (TextUtils.isEmpty(pinYinName) || pinYinName.charAt(0) != '*') {
			setPinYinName('*' + (pinYinName == null ? "" : pinYinName));
		}
	}

	private void setPinYinName(String pinYinName) {
		write("pinYinName", pinYinName);
	}

    public String getFeaturedOrder() {
        return read("featuredOrder");
    }

	public String getPinYinName() {
		return read("pinYinName");
	}

    @Override
	public M800Table getTable() {
		return getElvavoTable();
	}
    public Integer getGender() {
    	return readInteger("gender");
    }

    public String getCoverImage() {
    	return read("coverImage");
    }

    public String getVideo() {
    	return read("video");
    }

	public String getVideoThumb() {
		return read("videoThumb");
	}

    public String getStatus() {
    	return read("status");
    }

    public void setAppPlatform(String value) {
        write("appPlatform", value);
    }

    public void setAppVersion(String value) {
        write("appVersion", value);
    }

    /**
     * Null or empty clears the column. "male" and "female" in any case map to 0 and 1, numeric
     * text such as "3" is stored as 3, and anything else is logged and leaves the value unchanged.
     */
    public void setGender(String value) {
    	if (TextUtils.isEmpty(value)) {
    		write("gender", null);
    	} else if ("male".equalsIgnoreCase(value)) {
    		write("gender", 0);
    	} else if ("female".equalsIgnoreCase(value)) {
    		write("gender", 1);
    	} else {
			try {
				int gender = Integer.valueOf(value);
				write("gender", gender);
			} catch (NumberFormatException e) {
				Log.e("DBUserProfile.setGender(" + value + ")", e);
			}
		}
    }

    public void setCoverImage(String coverUrl) {
    	write("coverImage", coverUrl);
    }

    public void setVideo(String video) {
    	write("video", video);
    }

	public void setVideoThumb(String videoThumb) {
		write("videoThumb", videoThumb);
	}

    public void setStatus(String status) {
        write("status", status);
    }

	public String getImage() {
	   return read("image");
	}
	public void setJid(String value) {
	   write("jid", value);
	}
	public String getBirthday() {
	   return read("birthday");
	}
	public void setImage(String value) {
	   write("image", value);
	}

	public void setImageThumb(String value) {
		write("imageThumb", value);
	}

	public String getName() {
	   return read("name");
	}
	public void setBirthday(String value) {
	   write("birthday", value);
	}
	public String getJid() {
	   return read("jid");
	}

	/**
	 * Sets the name and rebuilds pinYinName from ContactSyncHelper.getSortKey(name), with '*' in
	 * front when the stored featured order is non-empty. A null featuredOrder keeps the stored
	 * order, so a featured profile stays marked; for a sort key K and stored order "3", the result
	 * is "*K".
	 */
	public void updateName(String name, @Nullable String featuredOrder) {
		write("name", name);

		StringBuilder pinYinNameBuilder = new StringBuilder(ContactSyncHelper.getSortKey(name));
		if (featuredOrder != null) {
			// setFeaturedOrder may already rewrite pinYinName from its old value, but the
			// setPinYinName call below replaces that with the new sort key.
			setFeaturedOrder(featuredOrder);
		}

		// Reading back through getFeaturedOrder covers both an order just written and one kept
		// from before.
		if (!TextUtils.isEmpty(getFeaturedOrder())) {
			// '*' sorts before digits and letters under SQLite's default BINARY collation, so an
			// ascending pinYinName sort lists featured profiles first.
			pinYinNameBuilder.insert(0, '*');
		}

		setPinYinName(pinYinNameBuilder.toString());
	}

    /**
     * The column is VARCHAR, so the long is stored as its decimal text; 12345 becomes "12345".
     */
    public void setLastUpdateDate(long value) {
	   write("lastUpdateDate", String.valueOf(value));
	}

	public ElvavoTable getElvavoTable() {
		return table;
	}

	public String getEmail() {
		return read("email");
	}

	public void setEmail(String email) {
		write("email", email);
	}
}
