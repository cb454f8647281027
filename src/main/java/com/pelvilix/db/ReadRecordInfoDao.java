/*
 * Maps ReadRecordInfo objects, one reading record each, to rows of READ_RECORD_INFO for greenDAO.
 * createTable and dropTable manage the table. bindValues writes nine text fields and two int flags
 * into insert and update statements, and readEntity turns a cursor row back into an entity. The
 * column order in the CREATE statement, the property ordinals 0 to 11, the bind indexes 1 to 12
 * and the cursor offsets 0 to 11 line up and must change together.
 */
package com.pelvilix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelvilix.beans.ReadRecordInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO mapping for ReadRecordInfo: nullable Long key "_id" of READ_RECORD_INFO, one row per bid. */
public class ReadRecordInfoDao extends AbstractDao<ReadRecordInfo, Long> {

    public static final String TABLENAME = "READ_RECORD_INFO";

    public static class Properties {
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Bid = new Property(1, String.class, "bid", false, "BID");
        public final static Property Book_name = new Property(2, String.class, "book_name", false, "BOOK_NAME");
        public final static Property Thumb = new Property(3, String.class, "thumb", false, "THUMB");
        public final static Property Author = new Property(4, String.class, "author", false, "AUTHOR");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Chapter = new Property(7, String.class, "chapter", false, "CHAPTER");
        public final static Property Paragraph = new Property(8, String.class, "paragraph", false, "PARAGRAPH");
        /**
         * read_time is stored as TEXT, so ordering by it compares strings character by character
         * rather than as numbers or dates.
         */
        public final static Property Read_time = new Property(9, String.class, "read_time", false, "READ_TIME");
        /**
         * The two flags are primitive int properties stored in NOT NULL INTEGER columns.
         */
        public final static Property Is_shelf = new Property(10, int.class, "is_shelf", false, "IS_SHELF");
        public final static Property IsDone = new Property(11, int.class, "isDone", false, "IS_DONE");
    }

    public ReadRecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"READ_RECORD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"BID\" TEXT,\"BOOK_NAME\" TEXT,\"THUMB\" TEXT,\"AUTHOR\" TEXT," +
                "\"TYPE\" TEXT,\"TITLE\" TEXT,\"CHAPTER\" TEXT,\"PARAGRAPH\" TEXT,\"READ_TIME\" TEXT," +
                "\"IS_SHELF\" INTEGER NOT NULL ,\"IS_DONE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_RECORD_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadRecordInfo entity) {
        // Clearing is needed because null text fields are skipped below and would otherwise keep
        // the previous entity's values on a reused statement.
        stmt.clearBindings();
        String[] texts = {entity.getBid(), entity.getBook_name(), entity.getThumb(), entity.getAuthor(),
                entity.getType(), entity.getTitle(), entity.getChapter(), entity.getParagraph(), entity.getRead_time()};
        if (entity.get_ID() != null) {
            stmt.bindLong(1, entity.get_ID());
        }
        // Parameter 1 is the key, so texts[i] binds to i + 2: bid goes to 2 and read_time (i = 8)
        // goes to 10.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        // The flags are always bound, since their columns reject NULL and an int cannot be null.
        // They follow the nine texts at parameters 11 and 12.
        stmt.bindLong(11, entity.getIs_shelf());
        stmt.bindLong(12, entity.getIsDone());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadRecordInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key is returned as null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ReadRecordInfo readEntity(Cursor cursor, int offset) {
        ReadRecordInfo entity = new ReadRecordInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadRecordInfo entity, int offset) {
        // Each field sits at offset plus its property ordinal; with offset 0, READ_TIME is column
        // 9 and IS_DONE is column 11.
        entity.set_ID(readKey(cursor, offset));
        entity.setBid(cursor.getString(offset + 1));
        entity.setBook_name(cursor.getString(offset + 2));
        entity.setThumb(cursor.getString(offset + 3));
        entity.setAuthor(cursor.getString(offset + 4));
        entity.setType(cursor.getString(offset + 5));
        entity.setTitle(cursor.getString(offset + 6));
        entity.setChapter(cursor.getString(offset + 7));
        entity.setParagraph(cursor.getString(offset + 8));
        entity.setRead_time(cursor.getString(offset + 9));
        // getInt suits these two columns because they are NOT NULL.
        entity.setIs_shelf(cursor.getInt(offset + 10));
        entity.setIsDone(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReadRecordInfo entity, long rowId) {
        // Stores the rowid SQLite assigned on insert, so the entity carries its key for later
        // updates and deletes.
        entity.set_ID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReadRecordInfo entity) {
        return entity != null ? entity.get_ID() : null;
    }

    @Override
    public boolean hasKey(ReadRecordInfo entity) {
        // Expects a non-null entity.
        return entity.get_ID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
