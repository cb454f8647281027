/*
 * Maps ChapterContentInfo objects to rows of the CHAPTER_CONTENT_INFO table for greenDAO. The
 * static methods create and drop the table. bindValues writes an entity's fields into insert or
 * update statements, and readEntity and readKey turn a cursor row back into an entity. The
 * property ordinals 0 to 3, the column order in the CREATE statement, the bind indexes 1 to 4 and
 * the cursor offsets 0 to 3 all line up, so they must be changed together.
 */
package com.pelvilix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelvilix.beans.ChapterContentInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO mapping for ChapterContentInfo: nullable Long key "_id" of CHAPTER_CONTENT_INFO. */
public class ChapterContentInfoDao extends AbstractDao<ChapterContentInfo, Long> {

    public static final String TABLENAME = "CHAPTER_CONTENT_INFO";

    public static class Properties {
        /**
         * _id is INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid and assigns it when
         * the key is left unbound on insert.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Bid = new Property(1, String.class, "bid", false, "BID");
        public final static Property Book_cid = new Property(2, String.class, "book_cid", false, "BOOK_CID");
        public final static Property DurCapterContent = new Property(3, String.class, "durCapterContent", false, "DUR_CAPTER_CONTENT");
    }

    public ChapterContentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_CONTENT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"BID\" TEXT,\"BOOK_CID\" TEXT,\"DUR_CAPTER_CONTENT\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_CONTENT_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterContentInfo entity) {
        // Clearing first is needed because a statement can be reused. A null field is simply not
        // bound, and without this it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        String[] texts = {entity.getBid(), entity.getBook_cid(), entity.getDurCapterContent()};
        if (entity.get_ID() != null) {
            stmt.bindLong(1, entity.get_ID());
        }
        // SQL parameters are 1-based and parameter 1 is the key, so texts[i] goes to i + 2: bid to
        // 2, book_cid to 3 and durCapterContent to 4.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterContentInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column of the key; a NULL _id gives null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChapterContentInfo readEntity(Cursor cursor, int offset) {
        ChapterContentInfo entity = new ChapterContentInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterContentInfo entity, int offset) {
        entity.set_ID(readKey(cursor, offset));
        // Columns follow the key in property order, so with offset 0 BID is column 1 and
        // DUR_CAPTER_CONTENT is column 3.
        entity.setBid(cursor.getString(offset + 1));
        entity.setBook_cid(cursor.getString(offset + 2));
        entity.setDurCapterContent(cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChapterContentInfo entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so a later update or delete finds
        // the same row.
        entity.set_ID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChapterContentInfo entity) {
        return entity != null ? entity.get_ID() : null;
    }

    @Override
    public boolean hasKey(ChapterContentInfo entity) {
        // Needs a non-null entity, unlike getKey, which returns null for one.
        return entity.get_ID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
