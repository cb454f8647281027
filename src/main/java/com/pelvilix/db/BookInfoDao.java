/*
 * Maps BookInfo to the BOOK_INFO SQLite table for greenDAO: Properties lists the 19 columns by
 * ordinal, createTable and dropTable manage the schema, bindValues writes an entity into a
 * statement and readEntity reads one back from a cursor. Statement parameters are 1-based and
 * cursor columns 0-based from offset, so the column with Property ordinal n is bound at n + 1 and
 * read at offset + n. Insert writes the new row id back onto the entity, after which hasKey is
 * true and updates can find the row.
 */
package com.pelvilix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelvilix.beans.BookInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO mapping for BookInfo: nullable Long key "_id" of BOOK_INFO, one row per bid. */
public class BookInfoDao extends AbstractDao<BookInfo, Long> {

    public static final String TABLENAME = "BOOK_INFO";

    /**
     * Ordinals 0 to 18 must match the CREATE TABLE column order and the offsets used in
     * readEntity.
     */
    public static class Properties {
        /**
         * The only primary key, mapped to the lowercase _id column.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Bid = new Property(1, String.class, "bid", false, "BID");
        public final static Property Book_name = new Property(2, String.class, "book_name", false, "BOOK_NAME");
        public final static Property Author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property Thumb = new Property(4, String.class, "thumb", false, "THUMB");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Category_name = new Property(7, String.class, "category_name", false, "CATEGORY_NAME");
        public final static Property Words = new Property(8, String.class, "words", false, "WORDS");
        public final static Property Last_chapter = new Property(9, String.class, "last_chapter", false, "LAST_CHAPTER");
        public final static Property Last_chapter_time = new Property(10, String.class, "last_chapter_time", false, "LAST_CHAPTER_TIME");
        public final static Property Chapter = new Property(11, String.class, "chapter", false, "CHAPTER");
        public final static Property Paragraph = new Property(12, String.class, "paragraph", false, "PARAGRAPH");
        public final static Property Offline = new Property(13, String.class, "offline", false, "OFFLINE");
        public final static Property Is_done = new Property(14, int.class, "is_done", false, "IS_DONE");
        public final static Property DurChapter = new Property(15, int.class, "durChapter", false, "DUR_CHAPTER");
        public final static Property DurChapterPage = new Property(16, int.class, "durChapterPage", false, "DUR_CHAPTER_PAGE");
        public final static Property CurrentPostion = new Property(17, int.class, "currentPostion", false, "CURRENT_POSTION");
        public final static Property IsLocal = new Property(18, boolean.class, "isLocal", false, "IS_LOCAL");
    }

    public BookInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there; without it,
        // creating an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The int and boolean fields are primitives, so their columns are NOT NULL; the text
        // columns and the key may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"BID\" TEXT,\"BOOK_NAME\" TEXT,\"AUTHOR\" TEXT,\"THUMB\" TEXT," +
                "\"DESCRIPTION\" TEXT,\"TYPE\" TEXT,\"CATEGORY_NAME\" TEXT,\"WORDS\" TEXT,\"LAST_CHAPTER\" TEXT," +
                "\"LAST_CHAPTER_TIME\" TEXT,\"CHAPTER\" TEXT,\"PARAGRAPH\" TEXT,\"OFFLINE\" TEXT," +
                "\"IS_DONE\" INTEGER NOT NULL ,\"DUR_CHAPTER\" INTEGER NOT NULL ,\"DUR_CHAPTER_PAGE\" INTEGER NOT NULL ," +
                "\"CURRENT_POSTION\" INTEGER NOT NULL ,\"IS_LOCAL\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes all its rows with it.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookInfo entity) {
        // Clears earlier bindings so a reused statement leaves null fields as SQL NULL instead of
        // the previous entity's values.
        stmt.clearBindings();
        // Order matches Properties ordinals 1 to 13, bid through offline.
        String[] texts = {entity.getBid(), entity.getBook_name(), entity.getAuthor(), entity.getThumb(),
                entity.getDescription(), entity.getType(), entity.getCategory_name(), entity.getWords(),
                entity.getLast_chapter(), entity.getLast_chapter_time(), entity.getChapter(),
                entity.getParagraph(), entity.getOffline()};
        if (entity.get_ID() != null) {
            // A null key stays unbound, so the INTEGER PRIMARY KEY gets a new row id from SQLite
            // on insert.
            stmt.bindLong(1, entity.get_ID());
        }
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // texts[i] goes to parameter i + 2: bid (i = 0) at 2, offline (i = 12) at 14; null
                // strings are skipped and stay NULL.
                stmt.bindString(i + 2, texts[i]);
            }
        }
        // Parameters 15 to 19 follow straight after the 13 text columns; the boolean is stored as
        // 1 or 0.
        stmt.bindLong(15, entity.getIs_done());
        stmt.bindLong(16, entity.getDurChapter());
        stmt.bindLong(17, entity.getDurChapterPage());
        stmt.bindLong(18, entity.getCurrentPostion());
        stmt.bindLong(19, entity.getIsLocal() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookInfo entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key, so a row without a key gives an entity with a null _ID.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BookInfo readEntity(Cursor cursor, int offset) {
        BookInfo entity = new BookInfo();
        // Fills a fresh entity through the in-place overload, so both share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookInfo entity, int offset) {
        entity.set_ID(readKey(cursor, offset));
        // Offsets follow the Property ordinals; e.g. with offset 0, bid is column 1 and isLocal
        // column 18.
        entity.setBid(cursor.getString(offset + 1));
        entity.setBook_name(cursor.getString(offset + 2));
        entity.setAuthor(cursor.getString(offset + 3));
        entity.setThumb(cursor.getString(offset + 4));
        entity.setDescription(cursor.getString(offset + 5));
        entity.setType(cursor.getString(offset + 6));
        entity.setCategory_name(cursor.getString(offset + 7));
        entity.setWords(cursor.getString(offset + 8));
        entity.setLast_chapter(cursor.getString(offset + 9));
        entity.setLast_chapter_time(cursor.getString(offset + 10));
        entity.setChapter(cursor.getString(offset + 11));
        entity.setParagraph(cursor.getString(offset + 12));
        entity.setOffline(cursor.getString(offset + 13));
        entity.setIs_done(cursor.getInt(offset + 14));
        entity.setDurChapter(cursor.getInt(offset + 15));
        entity.setDurChapterPage(cursor.getInt(offset + 16));
        entity.setCurrentPostion(cursor.getInt(offset + 17));
        // Any nonzero stored value reads back as true.
        entity.setIsLocal(cursor.getShort(offset + 18) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(BookInfo entity, long rowId) {
        // The SQLite row id becomes the entity's key, so a later update or delete finds this row.
        entity.set_ID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookInfo entity) {
        // Accepts a null entity; an unsaved entity yields null as well.
        return entity != null ? entity.get_ID() : null;
    }

    @Override
    public boolean hasKey(BookInfo entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.get_ID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO this entity type accepts updates to its existing row.
        return true;
    }
}
