/*
 * Maps one row of the suggested-profile table onto a ManagedObject, with static helpers that
 * create the table and its indexes, add later columns and clear all rows. Setters and getters go
 * through the inherited write, read and readInteger calls, keyed by column name. Booleans are
 * stored as 1 or 0 and gender as an integer code. updateFrom copies a UserProfile into the record
 * and keeps the existing value of some fields when the profile leaves them null.
 */
package com.elvavo.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elvavo.Log;
import com.elvavo.type.UserProfile;

/**
 * <code>SuggestedProfileRecord</code> stores a suggested user profile.
 *
 */
public class SuggestedProfileRecord extends ManagedObject {
	/**
	 * getTable and getElvavoTable both return this table, and tableName is derived from it once
	 * when the class loads.
	 */
	public static final ElvavoTable table = ElvavoTable.SuggestedProfile;
	public static final String tableName = table.getTableName();

	protected SuggestedProfileRecord() {
	}
	
	/**
	 * Builds the full current schema in one statement, including the imageThumb, videoThumb and
	 * status columns that the add-column helpers add to older tables; jid is UNIQUE NOT NULL, so
	 * each suggested user has one row.
	 */
	protected static void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
        sql.append(tableName);
        sql.append(" (");
        sql.append("_id");
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("reason");
        sql.append(" VARCHAR,");
        sql.append("sequence");
        sql.append(" INTEGER,");
        sql.append("type");
        sql.append(" VARCHAR,");
        sql.append("additionalInformation");
        sql.append(" VARCHAR,");
        sql.append("relatedUsers");
        sql.append(" VARCHAR,");
        sql.append("promoted");
        sql.append(" INTEGER,");
        sql.append("verified");
        sql.append(" INTEGER,");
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
        sql.append("status");
        sql.append(" VARCHAR");
        sql.append(");");
        
        // Indexes are created only after the table itself succeeds. Any failure in either step is
        // logged and swallowed, so the caller gets no signal that the table is missing.
        try {
        	SQLiteStatement createStatement = db.compileStatement(sql.toString());
        	// The inner finally closes the compiled statement even when execute throws, before the
        	// outer catch logs the error.
        	try {
        		createStatement.execute();
        	} finally {
        		createStatement.close();
        	}
            createIndexes(db);
        } catch (Exception e) {
        	Log.e("Error on create DBSuggestedProfile", e);
        }
	}

	/**
	 * Each ALTER has its own try, so a failure on one column, such as the column already existing,
	 * still lets the other column be added.
	 */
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
	 * Existing rows get NULL in the new column; an error, such as the column already existing, is
	 * logged rather than thrown.
	 */
	protected static void addStatusColumn(SQLiteDatabase db) {
		try {
			String query = "ALTER TABLE " + tableName + " ADD COLUMN " + "status" + " VARCHAR";
			SQLiteStatement updateTable = db.compileStatement(query);
			try {
				updateTable.execute();
			} finally {
				updateTable.close();
			}
		} catch (Exception e) {
			Log.e("Exception -- updateTable131 - ", e);
		}
	};

	/**
	 * Removes every row by passing a null where clause; the table and its indexes stay in place.
	 */
	public static void deleteAll(SQLiteDatabase db) {
		try {
		db.delete(tableName, null, null);
	} catch (SQLException e) {
		Log.e("Failure to delete table:" + tableName + ":" + e.getMessage());
	}
	};

	/**
	 * Adds one index per listed field, using the SQL that ElvavoDB.sqlForCreatingIndex builds; an
	 * exception here ends the loop and reaches the catch in createTable.
	 */
	private static void createIndexes(SQLiteDatabase db) {
        String[] fields = {"_id", "sequence", "jid", "promoted"};
        for (String field : fields) {
            db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, field));
        }
    }
    
    public void setImage(String value) {
        write("image", value);
    }

	public void setImageThumb(String value) {
		write("imageThumb", value);
	}


    @Override
	public M800Table getTable() {
		return getElvavoTable();
	}
    public void setJid(String value) {
        write("jid", value);
    }
    public void setName(String value) {
        write("name", value);
    }
    public void setAppPlatform(String value) {
        write("appPlatform", value);
    }
    public void setAppVersion(String value) {
        write("appVersion", value);
    }
    /**
     * Accepts either a word or a number: "Male" stores 0, "FEMALE" stores 1 and "2" stores 2.
     * Anything else, including null, makes Integer.valueOf throw NumberFormatException, which is
     * logged and leaves the stored gender unchanged.
     */
    public void setGender(String value) {
        if ("male".equalsIgnoreCase(value)) {
            write("gender", 0);
        } else if("female".equalsIgnoreCase(value)) {
            write("gender", 1);
        } else {
        	try {
        		int gender = Integer.valueOf(value);
        		write("gender", gender);
        	} catch(NumberFormatException e) {
        		Log.e("DBUserProfile.setGender(" + value + ")", e);
        	}
        }
    }

    public Integer getGender() {
    	return readInteger("gender");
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

	public ElvavoTable getElvavoTable() {
		return table;
	}

	public void setBirthday(String birthday) {
        write("birthday", birthday);
    }

    public void setType(String type) {
        write("type", type);
    }

	public String getJid() {
        return read("jid");
    }

    public void setAdditionalInformation(String additionalInfo) {
        write("additionalInformation", additionalInfo);
    }

	public String getImage() {
        return read("image");
    }

	public void setEmail(String email) {
        write("email", email);
    }

    public void setReason(String reason) {
        write("reason", reason);
    }

    /**
     * Stored as 1 for true and 0 for false to match the INTEGER column; setPromoted uses the same
     * encoding.
     */
    public void setVerified(boolean verified) {
        write("verified", verified ? 1: 0);
    }

    public String getName() {
        return read("name");
    }

    public void setSequence(int sequence) {
        write("sequence", sequence);
    }

	public String getEmail() {
        return read("email");
    }

    public void setPromoted(boolean promoted) {
        write("promoted", promoted ? 1: 0);
    }

    public String getBirthday() {
        return read("birthday");
    }

    /**
     * Email, birthday, name, gender, platform and app version are written only when the profile
     * supplies them, so a null keeps the old value. The six media and status fields below are
     * always written, so a null from the profile clears them.
     */
    public void updateFrom(UserProfile profile) {
    	if(profile.getEmail() != null) {
    		setEmail(profile.getEmail());
    	}
    	if(profile.getBirthday() != null) {
    		setBirthday(profile.getBirthday());
    	}
    	if(profile.getName() != null) {
    		setName(profile.getName());
    	}

    	// Gender passes through setGender, so a sex string that is neither a known word nor an
    	// integer is logged and skipped.
    	if(profile.getSex() != null) {
    		setGender(profile.getSex());
    	}
    	if(profile.getPlatform() != null) {
    		setAppPlatform(profile.getPlatform());
    	}

    	if(profile.getApplicationVersion() != null) {
    		setAppVersion(profile.getApplicationVersion());
    	}

		setImage(profile.getImageUrl());
		setImageThumb(profile.getImageThumbnailUrl());
		setCoverImage(profile.getCoverUrl());
		setVideo(profile.getVideoUrl());
		setVideoThumb(profile.getVideoThumbUrl());
		setStatus(profile.getStatus());
    }
}
