/*
 * Maps SelfBookInfo objects to the one-column SQLite table SELF_BOOK_INFO through greenDAO's
 * AbstractDao, keyed by the Long held in the entity's _ID. createTable and dropTable issue the
 * DDL. greenDAO then calls bindValues to fill insert and update statements, readEntity and readKey
 * to turn cursor rows back into objects, and updateKeyAfterInsert to copy the row id SQLite
 * assigned back into the entity. The ordinal in Properties, the bind position and the cursor
 * offset all refer to that same single column.
 */
package com.pelvilix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelvilix.beans.SelfBookInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SelfBookInfoDao extends AbstractDao<SelfBookInfo, Long> {

    public static final String TABLENAME = "SELF_BOOK_INFO";

    /**
     * Properties of entity SelfBookInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, Java type Long, property name _ID, flagged as primary key, stored in column
         * _id; ordinal 0 is why readKey and readEntity read at offset + 0.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
    }


    public SelfBookInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SelfBookInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SELF_BOOK_INFO"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SELF_BOOK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: _ID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELF_BOOK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelfBookInfo entity) {
        // Clears bindings left from the statement's previous use. A null _ID then leaves parameter
        // 1 unbound, which SQLite treats as NULL, and an INTEGER PRIMARY KEY given NULL receives a
        // fresh row id on insert.
        stmt.clearBindings();
 
        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SelfBookInfo entity) {
        // Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement; if
        // columns are added, both overloads must change together.
        stmt.clearBindings();
 
        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Keeps SQL NULL as a null Long rather than turning it into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public SelfBookInfo readEntity(Cursor cursor, int offset) {
        SelfBookInfo entity = new SelfBookInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // _ID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SelfBookInfo entity, int offset) {
        entity.set_ID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SelfBookInfo entity, long rowId) {
        // Writes the new row id into the entity so later updates or deletes address the same row;
        // the same value is returned as the key.
        entity.set_ID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SelfBookInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_ID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SelfBookInfo entity) {
        // True only once _ID is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.get_ID() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
