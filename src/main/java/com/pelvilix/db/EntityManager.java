package com.pelvilix.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterContentInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.beans.ReadRecordInfo;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.List;

/**
 * The local database: books (one row per bid; isLocal marks the local shelf), chapter lists,
 * chapter text, reading records (one per book) and the playing book (its bid kept in preferences).
 */
public class EntityManager {
    private static EntityManager instance;
    private final DaoSession session;
    private final SharedPreferences prefs;

    private EntityManager(Context context) {
        // Because this is a DevOpenHelper, any raise of SCHEMA_VERSION wipes this database.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "fiction.db");
        // No identity scope: every query gives fresh objects, so callers' edits stay theirs until saved
        session = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
        prefs = context.getSharedPreferences("entity", Context.MODE_PRIVATE);
    }

    /** Called once from Application.onCreate. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is used so the singleton keeps no activity alive.
            instance = new EntityManager(context.getApplicationContext());
        }
    }

    /**
     * Returns null until init has run.
     */
    public static EntityManager getInstance() {
        return instance;
    }

    public BookInfo queryBookInfo(String bid) {
        List<BookInfo> list = session.getBookInfoDao().queryBuilder()
                .where(BookInfoDao.Properties.Bid.eq(bid)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Inserts or updates the book's row; a book on the local shelf stays there. */
    public void saveBookInfo(BookInfo bookInfo) {
        // Reusing the old _id makes insertOrReplace overwrite that row, keeping one row per bid.
        // The caller's object is changed.
        BookInfo old = queryBookInfo(bookInfo.getBid());
        if (old != null) {
            bookInfo.set_ID(old.get_ID());
            // isLocal is only ever turned on here; only removeLocalShelf clears it.
            if (old.getIsLocal()) {
                bookInfo.setIsLocal(true);
            }
        }
        session.getBookInfoDao().insertOrReplace(bookInfo);
    }

    public List<BookInfo> queryLocalShelf() {
        return session.getBookInfoDao().queryBuilder()
                .where(BookInfoDao.Properties.IsLocal.eq(true)).list();
    }

    public void removeLocalShelf(List<BookInfo> list) {
        for (BookInfo info : list) {
            // Looked up by bid, so list items need no _id. Unknown bids are skipped, and the row
            // itself is kept.
            BookInfo old = queryBookInfo(info.getBid());
            if (old != null) {
                old.setIsLocal(false);
                session.getBookInfoDao().update(old);
            }
        }
    }

    /** The book the player plays (saved), or null. */
    public BookInfo queryPlayBookInfo() {
        String bid = prefs.getString("playBid", null);
        // Also null when the stored bid has no row.
        return bid == null ? null : queryBookInfo(bid);
    }

    public void savePlayBookInfo(BookInfo bookInfo) {
        saveBookInfo(bookInfo);
        // The row is written before the bid is stored, so a stored bid already has its row.
        prefs.edit().putString("playBid", bookInfo.getBid()).apply();
    }

    /** Chapters of a book in list order; empty when none are saved. */
    public List<ChapterInfo> queryChapterListBean(String bid) {
        // Ascending _id gives list order because saveChapterList inserts in list order with fresh
        // keys.
        return session.getChapterInfoDao().queryBuilder()
                .where(ChapterInfoDao.Properties.Bid.eq(bid))
                .orderAsc(ChapterInfoDao.Properties._ID).list();
    }

    /** Replaces the book's saved chapter list. */
    public void saveChapterList(final String bid, final List<ChapterInfo> list) {
        // In one transaction, a failing insert rolls back the delete and the old list stays. An
        // empty list leaves the book with no chapters.
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                session.getChapterInfoDao().queryBuilder()
                        .where(ChapterInfoDao.Properties.Bid.eq(bid)).buildDelete().executeDeleteWithoutDetachingEntities();
                for (ChapterInfo info : list) {
                    // The caller's objects are changed: _id is cleared so each gets a new, higher
                    // rowid, and bid is overwritten.
                    info.set_ID(null);
                    info.setBid(bid);
                    session.getChapterInfoDao().insert(info);
                }
            }
        });
    }

    public ChapterContentInfo queryChapterContentInfo(String bid, String bookCid) {
        List<ChapterContentInfo> list = session.getChapterContentInfoDao().queryBuilder()
                .where(ChapterContentInfoDao.Properties.Bid.eq(bid), ChapterContentInfoDao.Properties.Book_cid.eq(bookCid))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void saveChapterContent(ChapterContentInfo info) {
        // There is one row per bid and book_cid pair; the old _id makes insertOrReplace overwrite
        // it.
        ChapterContentInfo old = queryChapterContentInfo(info.getBid(), info.getBook_cid());
        if (old != null) {
            info.set_ID(old.get_ID());
        }
        session.getChapterContentInfoDao().insertOrReplace(info);
    }

    /** Reading records, latest first. */
    public List<ReadRecordInfo> queryReadRecordList() {
        return session.getReadRecordInfoDao().queryBuilder()
                .orderDesc(ReadRecordInfoDao.Properties.Read_time).list();
    }

    /** Saves the book's record, replacing its earlier one. */
    public void saveRecord(ReadRecordInfo recordInfo) {
        List<ReadRecordInfo> old = session.getReadRecordInfoDao().queryBuilder()
                .where(ReadRecordInfoDao.Properties.Bid.eq(recordInfo.getBid())).limit(1).list();
        if (!old.isEmpty()) {
            recordInfo.set_ID(old.get(0).get_ID());
        }
        session.getReadRecordInfoDao().insertOrReplace(recordInfo);
    }

    /** Deletes the given records. */
    public void dealRecord(List<ReadRecordInfo> list) {
        // Deletes by each record's _id, all in one transaction.
        session.getReadRecordInfoDao().deleteInTx(list);
    }
}
