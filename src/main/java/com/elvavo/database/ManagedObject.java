package com.elvavo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elvavo.Log;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An in-memory presentation of a row in a data table defined in the service
 * database.
 */
public abstract class ManagedObject implements Cloneable {
    /**
     * Constant for the {@code _id} column, the primary key of a row.
     */
    public static final String COLUMN_ID = "_id";

    /** By default, set to -1 to indicate that the value is not available. */
    protected static final int ID_NOT_AVAILABLE = -1;

    /**
     * The {@link M800Table} this class works with; null in this base class.
     */
    public static final M800Table TABLE = null;

    private static final String logTag = ManagedObject.class.getSimpleName();

    /**
     * A fair binary lock over the changed, pending and original values. Every acquire below is
     * tried twice, and a second interruption makes the call log and return without doing its work.
     */
    private Semaphore semaphore = new Semaphore(1, true);

    /**
     * Holds values handed out for a database commit and not yet settled, keyed by the id of the
     * thread that took them. An entry leaves only through markSaved or markSaveFailed called on
     * that same thread.
     */
    private final ConcurrentMap pendingValues = Maps.newConcurrentMap();

    /**
     * Only clone sets this, so copies handed to listeners reject every mutating call.
     */
    private boolean readOnly = false;

    /** Record all the original values loaded from DB. */
    protected ContentValues mOriginalValues;
    /** Record all the changed values when update the row. */
    protected ContentValues mChangedValues;


    protected ManagedObject() {
        this(false);
    }

    protected ManagedObject(boolean readOnly) {
        mOriginalValues = new ContentValues();
        mChangedValues = new ContentValues();
        this.readOnly = readOnly;
    }

    /**
     * The selection to filter the data table by row _id.
     *
     * @return selection.
     */
    protected static String getSelectionForID() {
        return COLUMN_ID + "=?";
    }

    protected static String[] getSelectionArgsForID(long id) {
        return new String[] { String.valueOf(id) };
    }

    private boolean hasTableListeners() {
        return this.getTable().hasManagedObjectListenerRegistered();
    }

    /**
     * <p>
     * To clear all the pending values and the committed values. Once call this
     * method, the local representative of this row will be as if it is never
     * used.
     * </p>
     */
    protected void clear() {
        if (readOnly) {
            throw new UnsupportedOperationException("This object is read-only!");
        }

        mChangedValues.clear();
        mOriginalValues.clear();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the clone shares this object's semaphore and
        // pending map. Only the two value sets are copied and are therefore independent.
        ManagedObject clonedObject = (ManagedObject) super.clone();
        clonedObject.readOnly = true;
        clonedObject.mOriginalValues = new ContentValues(mOriginalValues);
        clonedObject.mChangedValues = new ContentValues(mChangedValues);
        return clonedObject;
    }

    /**
     * Insert a row in SQLite database with the statement from
     * {@link #getInsertStatement()}, binding the values of {@link #getColumns()}.
     *
     * @return row id, or -1 if there is no insert statement.
     */
    protected long fastInsert() {
        SQLiteStatement insertStatement = getInsertStatement();
        if (insertStatement == null) {
            Log.e("insert statement is null");
            return -1;
        }

        // The statement is reused across calls, so bindings from the previous row are cleared
        // first.
        insertStatement.clearBindings();

        String[] columns = getColumns();
        // Bind indices are 1-based and follow getColumns order, which must match the column order
        // the statement was compiled with. Every value is bound as text, and null is bound as
        // NULL.
        for (int i = 0; i < columns.length; i++) {
            String value = read(columns[i]);
            if (value != null) {
                insertStatement.bindString(i + 1, value);
            } else {
                insertStatement.bindNull(i + 1);
            }
        }

        return insertStatement.executeInsert();
    }

    /**
     * <p>
     * Import all values of fields in the current row from the cursor, unless
     * the cursor is after the last row.
     * </p>
     *
     * @param  cursor the Cursor to read data from.
     */
    public final synchronized void fromCurrentCursor(@Nonnull final Cursor cursor) {
        // An exhausted cursor leaves the values untouched. Otherwise existing keys are overwritten
        // and keys absent from the row are kept.
        if (!cursor.isAfterLast()) {
            DatabaseUtils.cursorRowToContentValues(cursor, mOriginalValues);
        }
    }

    /**
     * To retrieve list of modified fields and raw values for database update.
     *
     * @return list of fields' data that are modified.
     */
    protected final ContentValues getChangedContentValues() {
        // Returns the live set, not a copy, so changes made through it affect the next save.
        return mChangedValues;
    }

    /**
     * <p>
     * To retrieve list of modified fields and raw values for database update.
     * The values are moved to the pending values of the calling thread.
     * </p>
     *
     * @return list of fields' data that are modified.
     */
    @Nonnull
    protected final ContentValues getChangedContentValuesForDbCommit() {
        final ContentValues pending = new ContentValues();

        int retry = 1;
        while (retry >= 0) {
            try {
                semaphore.acquire();
                break;
            } catch (InterruptedException e) {
                retry--;
            }
        }

        // After two interruptions the empty set is returned and all changes stay in mChangedValues
        // for a later save.
        if (retry < 0) {
            Log.wtf("Interrupting getChangedContentValuesForDbCommit!");
            return pending;
        }

        try {
            long threadId = Thread.currentThread().getId();
            // Changes are moved, not copied. Afterwards read still finds them through
            // pendingValues, but isValueChanged reports false. A second call on the same thread
            // before the commit is settled replaces that thread's earlier entry.
            pending.putAll(mChangedValues);
            // With nothing changed, no entry is recorded, so a later markSaved on this thread does
            // nothing.
            if (pending.size() > 0) {
                // Put all the changes read by this thread to dirty areas.
                pendingValues.put(threadId, pending);

                for (Map.Entry keyAndValue : pending.valueSet()) {
                    mChangedValues.remove((String) keyAndValue.getKey());
                }
            }

        } finally {
            semaphore.release();
        }

        return pending;
    }

    /**
     * To retrieve the Content URI of the row.
     *
     * @return Uri.
     */
    public Uri getContentUri() {
        return this.getTable().getContentUri();
    }

    public long getID() {
        // _id is held in the original values, set by setID or a cursor load, because write refuses
        // it. A non-numeric value makes parseLong throw.
        String id = read(COLUMN_ID);
        if (id == null) {
            return -1;
        } else {
            return Long.parseLong(id);
        }
    }

    /**
     * Give the information about how many values are changed and yet to be
     * updated to the database.
     *
     * @return the number of values changed by this object.
     */
    public int getNumberOfValuesChanged() {
        return mChangedValues.size();
    }

    /**
     * To get the actual set of current changed values.
     *
     * This method is not thread safe. The content of the {@link Set}
     * accessed via {@link Set} iterator may change anytime. A change result to
     * a {@link java.util.ConcurrentModificationException} being thrown.
     *
     * @return an unmodifiable view of the changed values.
     */
    @Nonnull
    public Set<Map.Entry<String, Object>> getReadOnlyChangedValues() {
        return Collections.unmodifiableSet(mChangedValues.valueSet());
    }

    /**
     * To get the actual set of current original values.
     *
     * @return an unmodifiable view of the original values.
     */
    @Nonnull
    public Set<Map.Entry<String, Object>> getReadOnlyOriginalValues() {
        return Collections.unmodifiableSet(mOriginalValues.valueSet());
    }

    public String getTableName() {
        return getTable().getTableName();
    }

    /**
     * Indicate if this object has no ID yet.
     *
     * @return true if the ID is not available.
     */
    public boolean isNew() {
        // -1 matches ID_NOT_AVAILABLE and is the value getID returns when no _id is held.
        return -1 == this.getID();
    }

    /**
     * Check whether no original value other than the ID is held.
     *
     * @return true if there are no original values, or only the ID.
     */
    public boolean isNewInsert() {
        int size = mOriginalValues.valueSet().size();
        // True, for example, right after setID on an otherwise empty object, since the ID alone
        // counts as no loaded data.
        return size == 0 || (size == 1 && mOriginalValues.containsKey(COLUMN_ID));
    }

    /**
     * A flag to indicate if this object is read-only.
     * @return true if this object is read-only.
     */
    public final boolean isObjectReadOnly() {
        return this.readOnly;
    }

    /**
     *查询这个数据项的某个字段值是否已经被修改
     *
     * @param fieldName 字段名称
     * @return True:如果this instance的被修改过;false:这个字段在内存中没有修改过
     */
    public boolean isValueChanged(String fieldName) {
        // Check changed value(s) directly.
        return mChangedValues.containsKey(fieldName);
    }

    /**
     * To mark the pending values to changed values if there is a problem during
     * database commit. The changed values will be merged.
     */
    public final void markSaveFailed() {
        if (readOnly) {
            throw new UnsupportedOperationException("This object is read-only!");
        }

        // Lock
        int retry = 1;
        while (retry >= 0) {
            try {
                semaphore.acquire();
                break;
            } catch (InterruptedException e) {
                retry--;
            }
        }

        if (retry < 0) {
            Log.wtf("Interrupting markSaveFailed! Cannot mark save failed!");
            return;
        }

        try {
            final long threadId = Thread.currentThread().getId();

            // Transfer pending values back to changed values
            ContentValues pending = (ContentValues) pendingValues.remove(threadId);
            if (pending != null) {
                // Changed values take precedence, so a field written again after the commit began
                // keeps its newer value.
                pending.putAll(mChangedValues);
                mChangedValues.putAll(pending);
            }
        } finally {
            semaphore.release();
        }
    }

    /**
     * To mark the pending values to be saved as committed value.
     */
    public final void markSaved() {
        if (readOnly) {
            throw new UnsupportedOperationException("This object is read-only!");
        }

        // Lock
        int retry = 1;
        while (retry >= 0) {
            try {
                semaphore.acquire();
                break;
            } catch (InterruptedException e) {
                retry--;
            }
        }

        if (retry < 0) {
            Log.wtf("Interrupting markSaved! Nothing will be marked as saved.");
            return;
        }

        try {
            final long threadId = Thread.currentThread().getId();

            // Transfer pending values to committed values if there is any
            final ContentValues pending = (ContentValues) pendingValues.remove(threadId);
            if (pending != null && pending.size() > 0) {
                // Notify the change

                if (hasTableListeners()) {
                    ManagedObject clone = null;
                    try {
                        // The clone is taken before the originals are updated, so listeners
                        // receive the pre-save originals plus exactly the committed changes, in a
                        // read-only copy.
                        clone = (ManagedObject) this.clone();
                        clone.mChangedValues.clear();
                        clone.mChangedValues.putAll(pending);
                    } catch (CloneNotSupportedException e)
                    {
                        Log.wtf("Not possible that the object cannot be clone!!!");
                    }

                    ManagedObjectBroadcaster.getInstance().enqueue(clone);
                }

                // Committed values become the new originals. pending is already out of the map,
                // and clearing it does not touch the clone's separate copy.
                mOriginalValues.putAll(pending);
                pending.clear();

            }

        } finally {
            // Release lock
            semaphore.release();
        }
    }

    /**
     * A bridge to read DB field string for sub-class. To read the value most recently altered value.
     * <p/>
     * <p/>
     * When retrieving a value, local staged value will be checked first. Then
     * the pending value (i.e. the values been read but not explicitly marked as
     * saved yet) The value in the database (the committed values).
     *
     * @param fieldName String presents the field name.
     * @return value.
     */
    @Nullable
    protected String read(@Nonnull String fieldName) {
        // Lock
        int retry = 1;
        while (retry >= 0) {
            try {
                semaphore.acquire();
                break;
            } catch (InterruptedException e) {
                retry--;
            }
        }

        if (retry < 0) {
            Log.wtf("Interrupting read! Nothing will be read.");
            return null;
        }

        try {
            // Check changed value(s) directly.
            if (mChangedValues.containsKey(fieldName)) {
                return mChangedValues.getAsString(fieldName);
            }

            String value = null;
            boolean read = true;

            // Check pending value(s)
            for (final Object module : pendingValues.values()) {
                final ContentValues uncommitted = (ContentValues) module;

                if (uncommitted.containsKey(fieldName)) {
                    value = uncommitted.getAsString(fieldName);
                    read = false;
                    break;
                }
            }

            return read ? mOriginalValues.getAsString(fieldName) : value;

        } finally {
            semaphore.release();
        }
    }

    /**
     * To retrieve the changed value with particular field name from this
     * ManagedObject.
     */
    @Nullable
    public String readChanged(String fieldName) {
        return mChangedValues.getAsString(fieldName);
    }

    /**
     * A bridge to read DB field double for sub-class.
     * <p/>
     * To read the value most recently altered value.
     *
     * @param fieldName   String presents the field name.
     * @param defaultVale the default Value you want assign if got a null.
     * @return value.
     */
    protected double readDouble(@Nonnull String fieldName, double defaultVale) {
        Double ret = readDouble(fieldName);
        // Both a missing value and one that fails to parse yield the default.
        return ret != null ? ret.doubleValue() : defaultVale;
    }

    /**
     * A bridge to read DB field double for sub-class.
     * <p/>
     * To read the value most recently altered value.
     *
     * @param fieldName String presents the field name.
     * @return value.
     */
    @Nullable
    protected Double readDouble(@Nonnull String fieldName) {
        String ret = read(fieldName);
        Double d = null;
        if (null != ret) {
            try {
                d = Double.valueOf(ret);
            } catch (NumberFormatException nfe) {
                Log.e("What are you reading?", nfe);
            }
        }
        return d;
    }

    /**
     * A bridge to read DB field float for sub-class. To read the value most recently altered value.
     *
     * @param fieldName   String presents the field name.
     * @param defaultValue the default Value you want assign if got a null.
     * @return value.
     */
    protected float readFloat(@Nonnull String fieldName, float defaultValue) {
        Float ret = readFloat(fieldName);
        return ret != null ? ret.floatValue() : defaultValue;
    }

    /**
     * A bridge to read DB field float for sub-class. To read the value most recently altered value.
     *
     * @param fieldName   String presents the field name.
     * @return value.
     */
    @Nullable
    protected Float readFloat(@Nonnull String fieldName) {
        String ret = read(fieldName);
        Float f = null;
        if (null != ret) {
            try {
                f = Float.valueOf(ret);
            } catch (NumberFormatException nfe) {
                Log.e("What are you reading?", nfe);
            }
        }
        return f;
    }

    /**
     * A bridge to read DB field integer for sub-class.
     * <p/>
     * To read the value most recently altered value.
     *
     * @param fieldName   String presents the field name.
     * @param defaultVale the default Value you want assign if got a null.
     * @return value.
     */
    protected int readInteger(@Nonnull String fieldName, int defaultVale) {
        Integer ret = readInteger(fieldName);
        return ret != null ? ret.intValue() : defaultVale;
    }

    /**
     * A bridge to read DB field integer for sub-class. <p/> To read the value most recently altered value.
     *
     * @param fieldName String presents the field name.
     * @return value.
     */
    @Nullable
    protected Integer readInteger(@Nonnull String fieldName) {
        String ret = read(fieldName);
        //Without checking isNullOrEmpty, if the value is null or empty
        //the NumberFormatException will thrown.
        if (Strings.isNullOrEmpty(ret)) {
            return null;
        }

        Integer i = null;
        try {
            // Values that are not whole numbers, such as "1.5", fail to parse and yield null.
            // Booleans are stored as 1 or 0, so they read back as integers.
            i = Integer.valueOf(ret);
        } catch (NumberFormatException nfe) {
            Log.e("What are you reading?", nfe);
        }
        return i;
    }

    /**
     * A bridge to read DB field long for sub-class.
     * <p/>
     * To read the value most recently altered value.
     *
     * @param fieldName String presents the field name.
     * @return value.
     */
    @Nullable
    protected Long readLong(@Nonnull String fieldName) {
        String ret = read(fieldName);
        Long l = null;
        if (null != ret)
            try {
                l = Long.valueOf(ret);
            } catch (NumberFormatException nfe) {
                Log.e("What are you reading?", nfe);
            }
        return l;
    }

    /**
     * To retrieve the original value in the cached buffer.
     */
    @Nullable
    public String readOriginal(String key) {
        return mOriginalValues.getAsString(key);
    }

    /**
     * Remove the changes indicated by fieldName.
     *
     * @param fieldName the literal of the field.
     */
    protected final synchronized void removeChange(final String fieldName) {
        if (readOnly) {
            throw new UnsupportedOperationException("This object is read-only!");
        }

        // Only the staged change is dropped; pending and original values are kept, so read falls
        // back to them.
        mChangedValues.remove(fieldName);
    }

    /**
     * Reset the values to be updated in next save.
     *
     * @param values the values replacing the current changed values.
     */
    protected synchronized void replaceChangedContentValues(ContentValues values) {
        if (readOnly) {
            throw new UnsupportedOperationException("This object is read-only!");
        }

        // Lock
        int retry = 1;
        while (retry >= 0) {
            try {
                semaphore.acquire();
                break;
            } catch (InterruptedException e) {
                retry--;
            }
        }

        if (retry < 0) {
            Log.wtf("Interrupting markSaved! Nothing will be marked as saved.");
            return;
        }

        try {
            // This replaces rather than merges, so any change not present in values is discarded.
            mChangedValues.clear();
            mChangedValues.putAll(values);
        } finally {
            // Release lock
            semaphore.release();
        }
    }

    /**
     * Assign the ID to this managed object.
     *
     * @param id the id to be assigned to this object.
     */
    protected void setID(long id) {
        // Goes straight to the originals and skips the read-only check, since write rejects _id
        // and the ID never passes through a commit.
        mOriginalValues.put(COLUMN_ID, id);
    }

    /**
     * A bridge to write DB field for sub-class.
     * <p/>
     * To write the value into a field by given field name.
     *
     * @param fieldName String presents the field name.
     * @param value     the value to be write into database field.
     */
    protected final synchronized void write(@Nonnull String fieldName,
                                            @Nullable Object value) {

        if (readOnly) {
            throw new UnsupportedOperationException("This object is read-only!");
        }

        // _id may only be set through setID or a cursor load.
        if (COLUMN_ID.equals(fieldName)) {
            throw new UnsupportedOperationException("Manually set DB object ID is not allowed!");
        }

        // Lock
        int retry = 1;
        while (retry >= 0) {
            try {
                semaphore.acquire();
                break;
            } catch (InterruptedException e) {
                retry--;
            }
        }

        if (retry < 0) {
            Log.wtf("Interrupting write! Nothing will be written.");
            return;
        }

        try {
            String oldString = null;

            // The old value is looked up the way read does it, except that a pending entry holding
            // null is skipped rather than returned.
            oldString = mChangedValues.getAsString(fieldName);

            // Check possibly to read from uncommitted values
            if (null == oldString && !mChangedValues.containsKey(fieldName)) {
                // Check pending value(s)
                boolean hasValue = false;
                for (final Object module : pendingValues.values()) {
                    final Object oldValueByObject = ((ContentValues) module).get(fieldName);

                    if (null != oldValueByObject) {
                        oldString = ((ContentValues) module).getAsString(fieldName);
                        hasValue = true;
                        break;
                    }
                }

                // Read committed value if not exists
                if (!hasValue) {
                    oldString = mOriginalValues.getAsString(fieldName);
                }
            }

            // filtering condition
            if (null != oldString && value != null) {
                if (value instanceof String) {
                    // Compare string data (same value means no need to update)
                    if (value.equals(oldString)) {
                        return;
                    }
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0, so any nonzero stored integer counts as true.
                    Boolean boolValue = (Integer.parseInt(oldString) == 0) ? false : true;

                    // Compare boolean data (same value means no need to update)
                    if (value.equals(boolValue)) {
                        return;
                    }
                } else if (value instanceof Number) {
                    double oldValue = Double.parseDouble(oldString);

                    // Compare numeric data (same value means no need to update)
                    if (oldValue == ((Number) value).doubleValue()) {
                        return;
                    }
                }

            } else {
                // Both pending and committed values are null, then no need to save
                if (null == oldString && null == value) {
                    return;
                }
            }

            // Store the new value
            if (value == null) {
                mChangedValues.putNull(fieldName);
            } else if (value instanceof Boolean) {
                // Stored as 1 or 0, matching the comparison above and readInteger.
                int boolValue = (((Boolean) value) == true) ? 1 : 0;
                mChangedValues.put(fieldName, boolValue);
            } else if (value instanceof Long) {
                mChangedValues.put(fieldName, (Long) value);
            } else if (value instanceof Integer) {
                mChangedValues.put(fieldName, (Integer) value);
            } else if (value instanceof Double) {
                mChangedValues.put(fieldName, (Double) value);
            } else if (value instanceof Float) {
                mChangedValues.put(fieldName, (Float) value);
            } else if (value instanceof Short) {
                mChangedValues.put(fieldName, (Short) value);
            } else if (value instanceof Byte) {
                mChangedValues.put(fieldName, (Byte) value);
            } else if (value instanceof String) {
                mChangedValues.put(fieldName, (String) value);
            } else if (value instanceof byte[]) {
                mChangedValues.put(fieldName, (byte[]) value);
            } else {
                // Other types are logged and not staged, and the call returns normally.
                Log.e(logTag, "NOT FOUND CORRECT TYPE:"
                        + value.getClass().getName());
            }

        } finally {
            // Release lock
            semaphore.release();
        }

    }

    /**
     * To indicate whether this class supports fast insertion or not.
     *
     * @return False
     */
    public boolean canFastInsert() {
        // Subclasses returning true must also override getColumns and getInsertStatement, since
        // fastInsert uses both.
        return false;
    }

    /**
     * To return the columns in the row.
     *
     * @return null
     */
    public String[] getColumns() {
        return null;
    }

    /**
     * To return the insert statement to insert the entire row in one shot.
     *
     * @return null
     */
    public SQLiteStatement getInsertStatement() {
        return null;
    }

    /**
     * To provide the type key of the class that inherits {@link ManagedObject}.
     *
     * @return the table of this object.
     */
    public abstract M800Table getTable();

    /**
     * To reset a fast insert statement in order to accommodate the change in the table schema.
     */
    public void resetInsertStatement() {
        // Default
    }

    /******************************************************************************************
     *
     * Static methods
     *
     *******************************************************************************************/

    /**
     * Create a {@link SQLiteStatement} for insertion operation.
     * @param db database that this statement works with.
     * @param table the name of the table to insert
     * @param columnNames the columns to impose the values for insertion.
     * @return SQLiteStatement. null if the compilation of the SQL failed.
     */
    protected static SQLiteStatement createInsertStatement(
            SQLiteDatabase db, String table, String[] columnNames) {

        // For example, table "T" with columns {"a", "b"} yields "insert into T (a,b) values
        // (?,?)". Names are inserted unquoted, so they must be valid SQL identifiers.
        String columns = "";
        String questionMarks = "";
        for (int i = 0; i < columnNames.length; i++) {
            if (i + 1 == columnNames.length) {
                columns += columnNames[i];
                questionMarks += "?";
            } else {
                columns += columnNames[i] + ",";
                questionMarks += "?,";
            }
        }

        String sql = String.format("insert into %1$s (%2$s) values (%3$s)",
                table, columns, questionMarks);

        SQLiteStatement insertStatement = null;
        // A compile failure is logged and null is returned, which fastInsert treats as no
        // statement and answers with -1.
        try {
            insertStatement = db.compileStatement(sql);
        } catch (Exception e) {
            Log.e("compile statement failed:" + sql, e);
        }

        return insertStatement;
    }


    /**
     * To initialize a list of {@link ManagedObject} instances from a cursor passed in.
     * @param table the table that the retrieved cursor works with
     * @param cursor the cursor that converts data to be a list of {@link ManagedObject} concretes.
     * @param <T> A subclass of {@link ManagedObject}
     * @return a list of concrete {@link ManagedObject}.
     */
    @Nonnull
    public static <T extends ManagedObject> List<T> fromCursor(
        @Nonnull final M800Table table, @Nullable final Cursor cursor) {

        // The cursor is never closed here; the caller owns it.
        if (cursor == null || cursor.isClosed()) return Collections.emptyList();

        try {
            // Create ArrayList with the expected size to avoid wasting memory
            final List<T> objects = Lists.newArrayListWithExpectedSize(cursor.getCount());

            // On an empty cursor the position is after the last row, so the loop is skipped and an
            // empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                T object = (T) ManagedObjectFactory.newM800ObjectFromCursor(table, cursor);
                objects.add(object);
                cursor.moveToNext();
            }

            return objects;
        }
        catch (Exception e) {
            Log.e("fromCursor failed", e);
            throw new RuntimeException(e);
        }
    }
}
