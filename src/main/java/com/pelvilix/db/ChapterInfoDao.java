/*
 * Maps ChapterInfo objects to rows of CHAPTER_INFO for greenDAO, one row per chapter, with bid,
 * book_cid, title, is_free and url all stored as text. createTable and dropTable manage the table.
 * bindValues fills insert and update statements from an entity, and readEntity rebuilds an entity
 * from a cursor row. The column order in the CREATE statement, the property ordinals 0 to 5, the
 * bind indexes 1 to 6 and the cursor offsets 0 to 5 all line up and must be changed together.
 */
package com.pelvilix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelvilix.beans.ChapterInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO mapping for ChapterInfo: nullable Long key "_id" of CHAPTER_INFO, rows in list order. */
public class ChapterInfoDao extends AbstractDao<ChapterInfo, Long> {

    public static final String TABLENAME = "CHAPTER_INFO";

    public static class Properties {
        /**
         * The key column is INTEGER PRIMARY KEY, an alias of SQLite's rowid. A row inserted
         * without a key normally gets one more than the largest id in use, which is what lets
         * ordering by _id stand for list order.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Bid = new Property(1, String.class, "bid", false, "BID");
        public final static Property Book_cid = new Property(2, String.class, "book_cid", false, "BOOK_CID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        /**
         * is_free is kept as a string, not as a boolean or number.
         */
        public final static Property Is_free = new Property(4, String.class, "is_free", false, "IS_FREE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
    }

    public ChapterInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"BID\" TEXT,\"BOOK_CID\" TEXT,\"TITLE\" TEXT,\"IS_FREE\" TEXT,\"URL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterInfo entity) {
        // Clears old bindings first because an unbound parameter keeps its earlier value on a
        // reused statement. The null fields skipped below must end up NULL.
        stmt.clearBindings();
        String[] texts = {entity.getBid(), entity.getBook_cid(), entity.getTitle(), entity.getIs_free(), entity.getUrl()};
        if (entity.get_ID() != null) {
            stmt.bindLong(1, entity.get_ID());
        }
        // texts[i] binds to parameter i + 2 because parameter 1 is the key: title (i = 2) goes to
        // 4 and url (i = 4) goes to 6.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset; NULL becomes null, so an unsaved key is not mistaken for 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChapterInfo readEntity(Cursor cursor, int offset) {
        ChapterInfo entity = new ChapterInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterInfo entity, int offset) {
        // Fields are read at offset + 1 to offset + 5 in property order; with offset 0, TITLE is
        // column 3 and URL is column 5.
        entity.set_ID(readKey(cursor, offset));
        entity.setBid(cursor.getString(offset + 1));
        entity.setBook_cid(cursor.getString(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setIs_free(cursor.getString(offset + 4));
        entity.setUrl(cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChapterInfo entity, long rowId) {
        // Stores the SQLite-assigned rowid on the entity so it can be updated or deleted by key
        // afterwards.
        entity.set_ID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChapterInfo entity) {
        return entity != null ? entity.get_ID() : null;
    }

    @Override
    public boolean hasKey(ChapterInfo entity) {
        // Expects a non-null entity.
        return entity.get_ID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
