/*
 * Maps one row of the media-item table, which holds the attachment details of a chat message, and
 * builds and upgrades that table's schema. The static createTable, add-column and
 * migrateEmbeddedColumns methods run against a raw SQLiteDatabase during setup and upgrades.
 * Instances read and write single columns through the inherited read and write calls. Embedded
 * file, data and resource objects are kept as JSON text and converted with a caller-supplied
 * ObjectMapper in both directions, so a NULL column comes back as a null object.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.chat.packet.element.EmbeddedResource;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MediaItem extends ManagedObject {
    /**
     * Static table descriptor shared by every instance; getTable returns it through getElvavoTable
     * for the inherited persistence code.
     */
    public static final ElvavoTable table = ElvavoTable.MediaItem;
    private static final String tableName = table.getTableName();

    protected MediaItem() {

    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    /**
     * Builds the full current schema in one statement, so a new database already has the thumbnail
     * and shouldProcessFile columns that the upgrade methods add to older tables.
     */
    protected static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(tableName);
        sql.append(" (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("messageId VARCHAR,");
        sql.append("roomId VARCHAR,");
        sql.append("type VARCHAR,");
        sql.append("embeddedFile VARCHAR,");
        sql.append("embeddedData VARCHAR,");
        sql.append("embeddedResource VARCHAR,");
        sql.append("thumbnail VARCHAR,");
        sql.append("fileLocalPath VARCHAR,");
        sql.append("ephemeralTtl INTEGER,");
        sql.append("shouldProcessFile INTEGER");
        // Ties each media row to a chat message by messageId. When SQLite enforces foreign keys,
        // deleting the message deletes its media rows. The check is deferred to commit, so inside
        // one transaction the media row may be written before its message.
        sql.append(", FOREIGN KEY (messageId) REFERENCES ");
        sql.append(ElvavoTable.ChatMessage.getTableName());
        sql.append("(messageId) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED");
        sql.append(");");

        db.execSQL(sql.toString());

        createIndexes(db);
    }

    protected static void dropTable(SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForDropTable(tableName));
    }

    /**
     * Adds only the messageId index, while createIndexes covers _id and type as well.
     */
    static void createIndex(SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "messageId"));
    }

    /**
     * ALTER TABLE fails with an SQLite error if the column already exists, so this step must run
     * only on a table that lacks thumbnail.
     */
    static void addThumbnailColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN thumbnail VARCHAR");
    }

    /**
     * Rebuilds the table through a _tmp copy in five steps: create the new schema, copy the rows,
     * drop the old table, rename the copy and recreate the indexes. The rebuilt schema has no
     * shouldProcessFile column; addShouldProcessFileColumn adds it.
     */
    static void migrateEmbeddedColumns(SQLiteDatabase db) {
        final String mediaItemTmpTableName = tableName + "_tmp";
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(mediaItemTmpTableName);
        sql.append(" (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("messageId VARCHAR,");
        sql.append("roomId VARCHAR,");
        sql.append("type VARCHAR,");
        sql.append("embeddedFile VARCHAR,");
        sql.append("embeddedData VARCHAR,");
        sql.append("embeddedResource VARCHAR,");
        sql.append("thumbnail VARCHAR,");
        sql.append("fileLocalPath VARCHAR,");
        sql.append("ephemeralTtl INTEGER");
        sql.append(", FOREIGN KEY (messageId) REFERENCES ");
        sql.append(ElvavoTable.ChatMessage.getTableName());
        sql.append("(messageId) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED");
        sql.append(");");

        db.execSQL(sql.toString());

        // Migrate MediaItem records
        String chatMessageTableName = ChatMessageRecord.CHAT_MESSAGE_TABLE.name();
        // Paired by index with newColumns: each old name is selected AS the new name at the same
        // position, so both arrays must keep the same length and order. The last pair copies
        // ephemearlTtl into ephemeralTtl.
        String[] oldColumns = {"_id", "messageId", "roomId", "type", "embeddedFile", "embeddedData",
            "embeddedResource", "thumbnail", "fileLocalPath", "ephemearlTtl"};
        String[] newColumns = {"_id", "messageId", "roomId", "type", "embeddedFile", "embeddedData",
            "embeddedResource", "thumbnail", "fileLocalPath", "ephemeralTtl"};
        sql.setLength(0);
        sql.append("INSERT INTO ").append(mediaItemTmpTableName).append("(");
        for (int i = 0; i < newColumns.length; i++) {
            sql.append(newColumns[i]).append(',');
        }
        // Removes the trailing comma left by the loop; the same is done after the SELECT list.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") SELECT ");
        for (int i = 0; i < oldColumns.length; i++) {
            // Each column is qualified with the media table name, so a name that also exists in
            // the joined chat message table cannot be ambiguous.
            sql.append(tableName).append('.').append(oldColumns[i]).append(" AS ").append(newColumns[i]).append(',');
        }
        sql.deleteCharAt(sql.length() - 1);
        // The inner join copies only media rows whose messageId matches a row in the chat message
        // table; any other rows go away with the old table. The statement reads INSERT INTO
        // t_tmp(_id,...,ephemeralTtl) SELECT t._id AS _id,...,t.ephemearlTtl AS ephemeralTtl FROM
        // t INNER JOIN chat USING (messageId).
        sql.append(" FROM ").append(tableName).append(" INNER JOIN ").append(chatMessageTableName)
                .append(" USING ").append("(").append("messageId").append(")");

        db.execSQL(sql.toString());

        // Drop old table and rename new table
        dropTable(db);
        db.execSQL("ALTER TABLE " + mediaItemTmpTableName + " RENAME TO " + tableName);

        // Dropping the old table also dropped its indexes, so they are built again on the renamed
        // table.
        createIndexes(db);
    }

    /**
     * Rows that exist before this column is added read it as NULL, which shouldProcessFile treats
     * as false.
     */
    static void addShouldProcessFileColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN shouldProcessFile INTEGER");
    }

    private static void createIndexes(SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "_id"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "type"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "messageId"));
    }

    public ElvavoTable getElvavoTable() {
        return table;
    }

    public String getMessageId() {
        return read("messageId");
    }

    public String getRoomId() {
        return read("roomId");
    }

    public void setRoomId(String roomId) {
        write("roomId", roomId);
    }

    @Nullable
    public EmbeddedResource getEmbeddedResource(@Nonnull ObjectMapper mapper) {
        String embeddedResourceStr = read("embeddedResource");
        // A NULL column returns null without calling the parser; otherwise the stored JSON is
        // parsed with the given mapper. getEmbeddedData and getEmbeddedFile follow the same
        // pattern.
        return null == embeddedResourceStr ? null : EmbeddedResource.fromJson(embeddedResourceStr, mapper);
    }

    public String getThumbnail() {
        return read("thumbnail");
    }

    public String getFileLocalPath() {
        return read("fileLocalPath");
    }

    public EmbeddedData getEmbeddedData(@Nonnull ObjectMapper mapper) {
        String embeddedDataStr = read("embeddedData");
        return null == embeddedDataStr ? null : EmbeddedData.fromJson(embeddedDataStr, mapper);
    }

    public int getEphemeralTtl() {
        Integer ttl = readInteger("ephemeralTtl");

        // A NULL or missing ttl reads as 0.
        return ttl == null ? 0 : ttl.intValue();
    }

    /**
     * Writes the same ephemeralTtl column as setEphemeralTtl.
     */
    public void setTtl(int ttl) {
        write("ephemeralTtl", ttl);
    }

    public void setFileLocalPath(String fileLocalPath) {
        write("fileLocalPath", fileLocalPath);
    }

    public void setMessageId(String messageId) {
        write("messageId", messageId);
    }

    public void setType(IM800Message.MessageContentType type) {
        // Stores the enum constant's name, so the column holds text such as the constant's
        // identifier; null clears the column.
        write("type", type == null ? null : type.name());
    }

    public EmbeddedFile getEmbeddedFile(@Nonnull ObjectMapper mapper) {
        String embeddedFileStr = read("embeddedFile");
        return null == embeddedFileStr ? null : EmbeddedFile.fromJson(embeddedFileStr, mapper);
    }

    public void setEmbeddedFile(@Nullable EmbeddedFile embeddedFile, @Nonnull ObjectMapper mapper){
        // Serializes the object with the given mapper. Passing null writes NULL, so
        // getEmbeddedFile then returns null.
        write("embeddedFile", embeddedFile == null ? null : embeddedFile.toJsonString(mapper));
    }

    public void setEmbeddedData(@Nullable EmbeddedData embeddedData, @Nonnull ObjectMapper mapper){
        write("embeddedData", embeddedData == null ? null : embeddedData.toJsonString(mapper));
    }

    public void setShouldProcessFile(boolean value) {
        write("shouldProcessFile", value);
    }

    public boolean shouldProcessFile() {
        // A missing or NULL value defaults to 0; any nonzero value counts as true.
        int shouldProcessInt = readInteger("shouldProcessFile", 0);
        return (shouldProcessInt == 0) ? false : true;
    }

    public void setEmbeddedResource(@Nullable EmbeddedResource embeddedResource, @Nonnull ObjectMapper mapper){
        write("embeddedResource", embeddedResource == null ? null : embeddedResource.toJsonString(mapper));
    }

    public void setEphemeralTtl(int ttl) {
        write("ephemeralTtl", ttl);
    }
}
