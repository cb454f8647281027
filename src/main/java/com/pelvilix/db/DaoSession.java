/*
 * Builds one DAO per entity for a single session and registers each with the base session under
 * its entity class. Each DAO gets a clone of the master's config for its class, with the identity
 * scope set on the clone, so sessions opened from the same master keep separate caches. The scope
 * passed in applies to every DAO except ChapterContentInfoDao, which always gets a Session scope.
 */
package com.pelvilix.db;

import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterContentInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.beans.ReadRecordInfo;
import com.pelvilix.beans.SelfBookInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** Holds one DAO per entity, each with its own copy of the master's config. */
public class DaoSession extends AbstractDaoSession {
    private final BookInfoDao bookInfoDao;
    private final ChapterInfoDao chapterInfoDao;
    private final ChapterContentInfoDao chapterContentInfoDao;
    private final ReadRecordInfoDao readRecordInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        bookInfoDao = new BookInfoDao(config(daoConfigMap, BookInfoDao.class, type), this);
        chapterInfoDao = new ChapterInfoDao(config(daoConfigMap, ChapterInfoDao.class, type), this);
        // chapter text keeps one object per row: the reader caches its line split on it
        chapterContentInfoDao = new ChapterContentInfoDao(config(daoConfigMap, ChapterContentInfoDao.class, IdentityScopeType.Session), this);
        readRecordInfoDao = new ReadRecordInfoDao(config(daoConfigMap, ReadRecordInfoDao.class, type), this);
        registerDao(BookInfo.class, bookInfoDao);
        registerDao(ChapterInfo.class, chapterInfoDao);
        registerDao(ChapterContentInfo.class, chapterContentInfoDao);
        registerDao(ReadRecordInfo.class, readRecordInfoDao);
        // SelfBookInfoDao is registered only with the base session; it has no field or getter
        // here.
        registerDao(SelfBookInfo.class, new SelfBookInfoDao(config(daoConfigMap, SelfBookInfoDao.class, type), this));
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps initIdentityScope from changing the master's shared config. For a DAO
        // class that DaoMaster did not register, map.get returns null and the clone call throws.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public BookInfoDao getBookInfoDao() {
        return bookInfoDao;
    }

    public ChapterInfoDao getChapterInfoDao() {
        return chapterInfoDao;
    }

    public ChapterContentInfoDao getChapterContentInfoDao() {
        return chapterContentInfoDao;
    }

    public ReadRecordInfoDao getReadRecordInfoDao() {
        return readRecordInfoDao;
    }
}
