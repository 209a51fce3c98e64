/*
 * Persists store purchase transactions, one row per unique transactionId. The setters keep the
 * purchase time, the sorting value and the My Collection priority consistent with one another. A
 * row whose transactionId equals its itemId gets sorting value 0 and a purchase time of now,
 * whichever of the two ids is set last. setTransactionState stamps a purchase time for paid or
 * claimed states, derives the sorting value from it, and stores the state's name and priority.
 * TransactionState holds the priority for each state.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.elvavo.Log;
import com.elvavo.channel.packet.store.dto.ServerItem;
import com.elvavo.json.ElvavoJson;

import java.util.Map;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DBStoreTransaction extends ManagedObject {
    public final static ElvavoTable TABLE = ElvavoTable.StoreTransaction;
    public static final String TABLE_NAME = TABLE.getTableName();

    protected DBStoreTransaction() {

    }

    protected static void createTable(SQLiteDatabase db) {
        // itemId, transactionState and transactionId are NOT NULL, and transactionId is UNIQUE.
        String SQL = "CREATE TABLE " + TABLE_NAME + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "itemId" + " VARCHAR NOT NULL,"
                + "storeType" + " VARCHAR,"
                + "transactionState" + " VARCHAR NOT NULL,"
                + "transactionId" + " VARCHAR NOT NULL,"
                + "purchasedTime" + " INTEGER,"
                + "transactionSortingValue" + " INTEGER,"
                + "names" + " VARCHAR,"
                + "iconUrl" + " VARCHAR,"
                + "productType" + " VARCHAR,"
                + "beneficiaryType" + " VARCHAR DEFAULT NULL,"
                + "beneficiarId" + " VARCHAR DEFAULT NULL,"
                + "isConsumable" + " INTEGER NOT NULL DEFAULT 0,"
                + "myCollectionPriority" + " INTEGER,"
                + "UNIQUE(" + "transactionId" + ")"
                + ");";
        try {
            db.execSQL(SQL);

            createIndexes(db);
        } catch (Exception e) {
            Log.e("Error on create DBStoreTransaction", e);
        }
    }

    protected static void dropTable(SQLiteDatabase database) {
        // All index drops share one try block, so the first failure skips the remaining index
        // drops. The table drop is still attempted in its own try.
        try {
            database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "_id"));
            database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "transactionId"));
            database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "transactionSortingValue"));
            database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "itemId"));
            database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "storeType"));
            database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "beneficiarId"));
            database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "beneficiaryType"));
            database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "isConsumable"));
            database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "myCollectionPriority"));
        } catch (Exception e) {
            Log.e("Error on drop index DBStoreTransaction", e);
        }

        try {
            database.execSQL(ElvavoDB.sqlForDropTable(TABLE_NAME));
        } catch (Exception e) {
            Log.e("Error on drop DBStoreTransaction", e);
        }
    }

    /**
     * Drops and recreates the table empty, discarding every stored transaction.
     */
    public static void recreateTable(SQLiteDatabase database) {
        dropTable(database);
        createTable(database);
    }

    private static void createIndexes(SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "_id"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "transactionId"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "transactionSortingValue"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "itemId"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "storeType"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "beneficiarId"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "beneficiaryType"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "isConsumable"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "myCollectionPriority"));
    }

    /**
     * @return time for bought / purchase completed
     */
    public Long getPurchasedTime() {
        // Returns null when no purchase time has been written.
        return readLong("purchasedTime");
    }

    /**
     * False when itemId is null, even if transactionId is also null.
     */
    public boolean isTransactionIdEqualToItemId() {
        String itemId = getItemId();
        return itemId != null && itemId.equals(getTransactionId());
    }

    /**
     * Claimed, ClaimedNotViewed, ClaimedViewing and DownloadAlready count as claimed.
     * ClaimedNotConsumed, the other states and a null state do not.
     */
    public boolean isClaimed() {
        TransactionState state = getTransactionState();
        if (state == null) {
            return false;
        }
        switch (state) {
            case Claimed:
            case ClaimedNotViewed:
            case ClaimedViewing:
            case DownloadAlready:
                return true;
            default:
                return false;
        }
    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    public TransactionState getTransactionState() {
        String transactionState = read("transactionState");
        // Stored by name(), so valueOf throws IllegalArgumentException for a stored name that no
        // constant matches, for instance after a constant is renamed.
        return transactionState == null ? null : TransactionState.valueOf(transactionState);
    }

    public ElvavoTable getElvavoTable() {
        return TABLE;
    }

    public void setNames(@Nullable String names) {
        write("names", names);
    }

    /**
     * set up related itemId of a transaction
     */
    public void setItemId(@Nonnull String itemId) {
        // A null itemId is ignored. The write comes before the comparison so the equality check
        // sees the new id.
        if (itemId == null) {
            return;
        }

        write("itemId", itemId);

        if (isTransactionIdEqualToItemId()) {
            setTransactionSortingValue(0);
            setPurchasedTime(System.currentTimeMillis());
        }
    }

    /**
     * set the transaction state, updating the sorting value and the
     * My Collection priority of the transaction.
     */
    public void setTransactionState(@Nonnull TransactionState state) {
        if (state == null) {
            return;
        }

        // Only when the two ids differ. Paid and the claim states other than DownloadAlready stamp
        // the purchase time once, never overwriting it. The sorting value becomes that time, or
        // now if none is set. For example, CheckedOut at time t1 gives sort t1, and a later Paid
        // at t2 sets purchased and sort to t2. When the ids match, sort and purchase time are left
        // as setItemId or setTransactionId left them.
        if (!isTransactionIdEqualToItemId()) {
            switch (state) {
                case Paid:
                case ClaimedNotConsumed:
                case Claimed:
                case ClaimedNotViewed:
                case ClaimedViewing:
                    if (getPurchasedTime() == null) {
                        setPurchasedTime(System.currentTimeMillis());
                    }
                    break;
                default:
                    break;
            }

            Long purchased = getPurchasedTime();

            if (purchased == null) {
                setTransactionSortingValue(System.currentTimeMillis());
            } else {
                setTransactionSortingValue(purchased);
            }
        }

        // Stores the state by name together with its priority, for example Claimed stores
        // "Claimed" and 70.
        write("transactionState", state.name());
        write("myCollectionPriority", state.getPriority());
    }

    public String getTransactionId() {
        return read("transactionId");
    }

    public void setIconUrl(@Nullable String iconUrl) {
        write("iconUrl", iconUrl);
    }

    public String getItemId() {
        return read("itemId");
    }

    /**
     * Same rule as setItemId: null is ignored, and a match with itemId sets sort 0 and purchase
     * time to now.
     */
    protected void setTransactionId(@Nonnull String transactionId) {
        if (transactionId == null) {
            return;
        }

        write("transactionId", transactionId);

        if (isTransactionIdEqualToItemId()) {
            setTransactionSortingValue(0);
            setPurchasedTime(System.currentTimeMillis());
        }
    }

    private void setTransactionSortingValue(long sortingValue) {
        write("transactionSortingValue", sortingValue);
    }

    public void setPurchasedTime(@Nonnegative long time) {
        write("purchasedTime", time);
    }

    /**
     * Serializes the map to JSON. A null map, or a serialization failure, which is logged, writes
     * null names.
     */
    public void setNamesMap(@Nullable Map<String, String> namesMap) {
        String names = null;

        if (namesMap != null) {
            try {
                names = ElvavoJson.objectMapperWithNonNull().writeValueAsString(namesMap);
            } catch (JsonProcessingException e) {
                Log.e("DBStoreTransaction.setName", e.getMessage(), e);
            }
        }

        setNames(names);
    }

    public void setProductType(@Nullable ServerItem.Product productType) {
        String productTypeStr = productType == null ? null : productType.name();
        write("productType", productTypeStr);
    }

    public void setConsumable(boolean consumable) {
        // True stores the current time in milliseconds rather than 1, and false stores 0, so any
        // nonzero value means consumable.
        write("isConsumable", (consumable) ? System.currentTimeMillis() : 0);
    }

    public enum TransactionState {
        /**
         * The states up to and including ClaimedNotConsumed carry large negative priorities, so
         * they sort far below the claimed states. ClaimedNotViewed and ClaimedViewing share 80.
         */
        CheckedOut(    -100000),
        Paid(          -90000),
        ClaimedNotConsumed(   -80000),
        Illegal(    -1),
        Claimed(    70),
        ClaimedNotViewed( 80),
        ClaimedViewing(   80),
        DownloadAlready(  60);

        private final int mMyCollectionPriority;

        TransactionState(int myCollectionPriority) {
            mMyCollectionPriority = myCollectionPriority;
        }

        public int getPriority() {
            return mMyCollectionPriority;
        }
    }
}
