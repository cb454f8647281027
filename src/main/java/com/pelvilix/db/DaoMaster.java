/*
 * Ties the schema together for greenDAO by registering the five DAO classes, whose configs the
 * base class keeps in daoConfigMap. Each DaoSession it opens builds its DAOs from those configs.
 * createAllTables and dropAllTables run every DAO's static table method, and the nested helpers
 * use them to build the schema on first open or to rebuild it on a version change.
 */
package com.pelvilix.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of schema version 1: knows every DAO and creates or drops all tables. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the open helper call onUpgrade. With DevOpenHelper that drops and
     * recreates every table, so all stored data is lost.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        BookInfoDao.createTable(db, ifNotExists);
        ChapterInfoDao.createTable(db, ifNotExists);
        ChapterContentInfoDao.createTable(db, ifNotExists);
        ReadRecordInfoDao.createTable(db, ifNotExists);
        SelfBookInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        BookInfoDao.dropTable(db, ifExists);
        ChapterInfoDao.dropTable(db, ifExists);
        ChapterContentInfoDao.dropTable(db, ifExists);
        ReadRecordInfoDao.dropTable(db, ifExists);
        SelfBookInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookInfoDao.class);
        registerDaoClass(ChapterInfoDao.class);
        registerDaoClass(ChapterContentInfoDao.class);
        registerDaoClass(ReadRecordInfoDao.class);
        registerDaoClass(SelfBookInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a Session identity scope, so the same row loaded twice within one
        // session gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false, so creation fails if a table already exists; onCreate runs for a newly
            // created database, where no table exists yet.
            createAllTables(db, false);
        }
    }

    /** For development: an upgrade drops all tables and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
