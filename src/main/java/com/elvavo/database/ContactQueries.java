package com.elvavo.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ContactQueries extends ManagedObjectQuery {

    /**
     * The first column is MIN(_id) AS _id, followed by the NativeContact2 columns. Under GROUP BY,
     * each group reports its smallest _id while keeping the column name _id.
     */
    private static final String[] projection = new String[NativeContact2.columns.length + 1];

    static {
        projection[0] = "MIN(_id) AS _id";
        System.arraycopy(NativeContact2.columns, 0, projection, 1, NativeContact2.columns.length);
    }

    /**
     * Generates and returns the Cursor over the result set from ElvavoUserView table
     *
     * @param excludeContactIds A manually defined list of native contact IDs to be excluded when querying ElvavoUserView table.
     * @param excludeJids A manually defined list of user JIDs to be excluded when querying ElvavoUserView table.
     * @param displayNameLike A string that the value in the displayName column must contain, or null to match everything.
     * @param jidLike A domain that the value in the jid column must end with after '@', or null to match everything.
     * @param orderBy A string describing how the query results should be ordered. Default value: "pinYinName ASC".
     * @param limit A string describing the maximum number of rows to return.
     * @return A Cursor over the result set.
     */
    public static Cursor queryUserView(@Nullable List<Long> excludeContactIds, @Nullable List<String> excludeJids,
                                @Nullable String displayNameLike, @Nullable String jidLike,
                                @Nullable String orderBy, @Nullable String limit) {
        // Joins the conditions with AND. Contact IDs are written into the SQL as quoted literals,
        // so args holds only the jid, displayName and jid-suffix values, in placeholder order.
        // Empty or null lists add nothing. For example, ids [3,5] and one jid give "contactId NOT
        // IN ('3','5') AND jid NOT IN (?)".
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();

        if (excludeContactIds !=  null && !excludeContactIds.isEmpty()) {
            for (int i = 0; i < excludeContactIds.size(); i++) {
                if (i == 0) {
                    selection.append("contactId").append(" NOT IN (");
                } else {
                    selection.append(',');
                }
                selection.append("'").append(excludeContactIds.get(i)).append("'");
            }
            selection.append(')');
        }

        if (excludeJids != null && !excludeJids.isEmpty()) {
            for (int i = 0; i < excludeJids.size(); i++) {
                if (i == 0) {
                    if (selection.length() > 0) {
                        selection.append(" AND ");
                    }
                    selection.append("jid").append(" NOT IN (");
                } else {
                    selection.append(',');
                }
                selection.append('?');
                args.add(String.valueOf(excludeJids.get(i)));
            }
            selection.append(')');
        }

        if (displayNameLike != null) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("displayName like ?");
            // The value is wrapped in % on both sides, so this is a contains match. A % or _
            // inside displayNameLike also acts as a wildcard.
            args.add('%' + displayNameLike + '%');
        }

        if (jidLike != null) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("jid").append(" like ?");
            // The jid must end with "@" plus the value, so "host" matches "user@host".
            args.add("%@" + jidLike);
        }

        // With no conditions at all, the selection is an empty string and the args are null.
        String[] selectionArgs = args.isEmpty() ? null : args.toArray(new String[0]);

        // Default sort order is pinYinName ascending
        if (orderBy == null) {
            orderBy = "pinYinName ASC";
        }

        return queryTable(ElvavoTable.ElvavoUserView, null
                , selection.toString(), selectionArgs, null
                , null, orderBy, limit);
    }

    /**
     * Generates and return the cursor over the result set from ElvavoUser table when querying by JID
     * @param jid JID of the user to be retrieved from ElvavoUser table
     * @return Cursor over the result set from ElvavoUser table when querying by JID
     */
    static Cursor queryUserByJid(String jid) {
        // Rows are ordered by contactId, so the cursor starts on the lowest contactId. The
        // moveToFirst result is not checked, so on an empty result the cursor is not on a row.
        Cursor cursor = queryTable(ElvavoTable.ElvavoUser, null,
                "jid=?",
                new String[]{org.jivesoftware.smack.util.StringUtils.parseBareAddress(jid)}, null, null,
                "contactId ASC", null);
        if (cursor !=null && !cursor.isClosed()) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Generates and return the cursor over the result set from NativeContact table,
     * grouped by displayName, phoneSetVersion and emailSetVersion
     *
     * @param orderBy A string describing how the query results should be ordered. Default value: "pinYinName ASC".
     * @param limit A string describing the maximum number of rows to return.
     * @param selection A string containing the selection criteria; rows with _id -1 are always excluded.
     * @param selectionArgs The arguments to use to replace placeholders in the selection string.
     * @return A Cursor over the result set from NativeContact table.
     */
    public static Cursor queryNativeContacts(String orderBy, String limit,
                                             String selection, String[] selectionArgs) {
        // Default sort order is pinYinName ascending
        if (orderBy == null) {
            orderBy = "pinYinName ASC";
        }

        // Rows with _id -1 are always excluded. AND binds tighter than OR, so a caller selection
        // containing OR must be parenthesized.
        if (TextUtils.isEmpty(selection)) {
            selection = "_id!= -1";
        } else {
            selection = selection + " AND _id!= -1";
        }

        // Grouping collapses rows that share displayName, phoneSetVersion and emailSetVersion into
        // one row, which carries MIN(_id).
        return queryTable(ElvavoTable.NativeContact, projection,
                selection, selectionArgs, "displayName,phoneSetVersion,emailSetVersion",
                null, orderBy, limit);
    }

    /**
     * Generates and return the cursor over the result set from SuggestedProfile table for
     * suggestions that are not in the ElvavoUser table
     *
     * @param selection A string containing the selection criteria.
     * @param selectionArgs The arguments to use to replace placeholders in the selection string.
     * @param orderBy A string describing how the query results should be ordered.
     * @param limit A string describing the maximum number of rows to return.
     * @return A Cursor over the result set from SuggestedProfile table that is not in ElvavoUser table.
     */
    public static Cursor querySuggestedProfilesNotInUsers(@Nullable String selection, String[] selectionArgs, String orderBy, String limit) {
        StringBuilder realSelection = new StringBuilder();

        if (!Strings.isNullOrEmpty(selection)) {
            // The caller's selection is joined with AND. A selection containing OR needs its own
            // parentheses.
            realSelection.append(selection).append(" AND ");
        }

        // The column is qualified with the table name so that a caller selection over joined names
        // cannot make jid ambiguous.
        realSelection.append(ElvavoTable.SuggestedProfile.getTableName()).append(".").append("jid")
                .append(" NOT IN ( SELECT ").append("jid")
                .append(" FROM ").append(ElvavoTable.ElvavoUser.getTableName())
                .append(" )");

        return queryTable(ElvavoTable.SuggestedProfile, null
                , realSelection.toString(), selectionArgs, null
                , null, orderBy, limit);
    }
}
