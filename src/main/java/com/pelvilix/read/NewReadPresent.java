/*
 * Presenter for a reading screen: it works out where to resume a book, keeps the book record and
 * its chapter list, fetches missing data from the server, and splits stored chapter text into
 * pages for the view. initData picks the start position, then initBookShelf either reuses local
 * data or starts a network chain, getBookDetail → saveBookDetail → getChapterList →
 * saveChapterList → getLastChapter, which asks the view to start loading. loadContent serves one
 * page from the stored chapter text, wrapped into lines by a StaticLayout at the view's text size
 * and width; when no text is stored it calls getChapterRead, which downloads and saves it and then
 * prompts the current view to load again. Page turns reach updateProgress, which feeds a debounced
 * local history record and a throttled server report. The fields bookShelf, mChapterlist,
 * durChapter and durChapterPage are shared by all these steps, and the later steps read what
 * initData sets up.
 */
package com.pelvilix.read;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.kit.Kits;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.beans.AdvertInfo;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterContentInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.beans.ReadRecordInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.net.Api;
import com.pelvilix.net.BaseObjBean;
import com.pelvilix.present.BasePresent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

/**
 * The view is a NewReadActivity reached through getV(), and each network call is bound to its
 * lifecycle through bindToLifecycle.
 */
public class NewReadPresent extends BasePresent<NewReadActivity> {

    /**
     * Local database record for bookId, or null if none is stored; its durChapter and
     * durChapterPage hold the live reading position.
     */
    private BookInfo bookShelf;
    /**
     * Chapters in reading order, and every chapterIndex in this class indexes this list;
     * initBookShelf replaces the reference with the database result, while saveChapterList refills
     * it in place.
     */
    private List<ChapterInfo> mChapterlist = new ArrayList<>();
    public String bookId;
    /**
     * Zero-based start chapter and page chosen by initData; initBookShelf or saveBookDetail copies
     * them onto the book record.
     */
    private int durChapter;
    private int durChapterPage;
    /**
     * Wrapped lines per page; loadContent divides a chapter's line count by it to get the page
     * count.
     */
    private int pageLineCount = 5;
    /**
     * Epoch seconds of the last accepted server report; 0 means reporting has not started yet.
     */
    private long lastReadTime;
    /**
     * Tips returned by getTip, which picks among three entries.
     */
    private String[] tipArray = new String[]{
            "广告是为了更多的免费内容",
            "点击屏幕中央可呼出菜单",
            "菜单内可以切换夜间模式",
    };
    public void initData(BookInfo bookInfo) {
        bookId = bookInfo.getBid();
        String chapter = bookInfo.getChapter();
        String paragraph = bookInfo.getParagraph();
        // The server's chapter and paragraph count from 1, so a non-empty value other than "0" is
        // shifted to a zero-based index, e.g. chapter "3", paragraph "2" gives durChapter 2 and
        // durChapterPage 1; otherwise the zero-based position already on the BookInfo is used.
        if (!TextUtils.isEmpty(chapter)&&!TextUtils.equals("0",chapter)) {
            durChapter = Integer.parseInt(chapter) - 1;
            durChapterPage = Integer.parseInt(paragraph) - 1;
        }else{
            durChapter = bookInfo.getDurChapter();
            durChapterPage = bookInfo.getDurChapterPage();
        }
        // initBookShelf reads bookId and the position fields, so they must be assigned before this
        // call.
        initBookShelf(bookInfo);
    }

    public BookInfo getBookShelf() {
        return bookShelf;
    }

    public List<ChapterInfo> getmChapterlist() {
        return mChapterlist;
    }

    public void initContent() {
        // Needs bookShelf to be loaded; it passes the stored position and the chapter count to the
        // view.
        getV().initContentSuccess(bookShelf.getDurChapter(), mChapterlist.size(), bookShelf.getDurChapterPage());
    }

    //开始加载真实内容
    public void loadContent(BookContentView bookContentView, long qtag, int chapterIndex, int pageIndex) {
        // qtag identifies the request a content view is waiting for; results reach the view only
        // while it still equals getqTag(), so a view reused for another page ignores stale
        // answers.
        Log.e("NewReadPresent", "chapterIndex == " + chapterIndex + "  pageIndex == " + pageIndex+"bookContentView.durChapterIndex="+bookContentView.getDurChapterIndex()+"--current="+getV().csvBook.getDurContentView().getDurChapterIndex());
        // With no book or no chapters there is nothing to page; the error is shown only on a view
        // whose tag still matches.
        if (bookShelf == null || mChapterlist.size() <= 0) {
            if (bookContentView != null && qtag == bookContentView.getqTag()) {
                bookContentView.loadError("获取数据失败11");
                return;
            }
            return;
        }

        // chapterIndex must lie inside the list, or get throws.
        ChapterInfo chapterInfo = mChapterlist.get(chapterIndex);
        ChapterContentInfo contentInfo = EntityManager.getInstance().queryChapterContentInfo(chapterInfo.getBid(), chapterInfo.getBook_cid());
        if (contentInfo != null) {
            //已有数据
        } else {
            // No stored text: getChapterRead fetches it, and this call ends without updating the
            // view.
            getChapterRead(chapterIndex);
            return;
        }
        chapterInfo.setContentInfo(contentInfo);
        // The stored line split is reused only if it was made at the current text size; after a
        // size change the else branch wraps the text again.
        if (contentInfo.getLineSize() == getV().getPaint().getTextSize() && contentInfo.getLineContent().size() > 0) {
            // Pages round up, e.g. 23 lines with pageLineCount 5 give ceil(4.6) = 5 pages, the
            // last one holding 3 lines.
            int pageCount = (int) Math.ceil(contentInfo.getLineContent().size() * 1.0 / pageLineCount);
            // -1 opens the first page, -2 the last one
            int realPageIndex = 0;
            if (pageIndex != -1) {
                // -2 and any index on or past the last page clamp to the last page, e.g. pageIndex
                // 7 with 5 pages becomes 4.
                if (pageIndex == -2 || pageIndex >= pageCount - 1) {
                    pageIndex = pageCount - 1;
                }
                realPageIndex = pageIndex;
            }
            int contentStart = realPageIndex * pageLineCount;
            int contentEnd = realPageIndex == pageCount - 1 ? contentInfo.getLineContent().size() : (realPageIndex + 1) * pageLineCount;
            if (bookContentView != null && qtag == bookContentView.getqTag()) {
                bookContentView.updateData(qtag, chapterInfo.getTitle(), contentInfo.getLineContent().subList(contentStart, contentEnd), chapterIndex, mChapterlist.size(), realPageIndex, pageCount);
            }
        } else {
            // The size is recorded first so the recursive call below finds it matching and takes
            // the paging branch.
            contentInfo.setLineSize(getV().getPaint().getTextSize());
            String content = contentInfo.getDurCapterContent();
            TextPaint textPaint = (TextPaint) getV().getPaint();
            textPaint.setSubpixelText(true);
            // The text wraps at the view's content width with no extra spacing, and each line's
            // start and end offsets are cut from the content, so breaks follow the paint's own
            // measurement.
            StaticLayout staticLayout = new StaticLayout(content, textPaint, getV().getContentWidth(), Layout.Alignment.ALIGN_NORMAL, 0f, 0f, false);
            List<String> linesReal = new ArrayList<>();
            for (int i = 0; i < staticLayout.getLineCount(); i++) {
                linesReal.add(content.substring(staticLayout.getLineStart(i), staticLayout.getLineEnd(i)));
            }
            // The line list on the content object is replaced in place; that object is the one
            // attached to chapterInfo above.
            contentInfo.getLineContent().clear();
            contentInfo.getLineContent().addAll(linesReal);

            // Second pass: the text size now matches, so this call pages the fresh lines.
            loadContent(bookContentView, qtag, chapterIndex, pageIndex);
        }
    }

    private void getChapterRead(int chapterIndex) {

        Log.e("NewReadPresent", "获取 章节chapterIndex = " + chapterIndex);
        ChapterInfo chapterInfo = mChapterlist.get(chapterIndex);
        // The database is checked again, so text saved since loadContent's query is used without a
        // network call.
        ChapterContentInfo contentInfo = EntityManager.getInstance().queryChapterContentInfo(chapterInfo.getBid(), chapterInfo.getBook_cid());
        if (contentInfo == null) {
            // st is an expiry five minutes ahead in epoch seconds, e.g. now 1000 gives 1300; it is
            // signed together with the bid/cid path of the .txt file and sent along with the
            // signature.
            long st = Calendar.getInstance().getTimeInMillis() / 1000 + 5 * 60;
            String sign = getSign(String.valueOf(st) + "/" + chapterInfo.getBid() + "/" + chapterInfo.getBook_cid() + ".txt");
            Api.getApiService2().getChapterContext(chapterInfo.getBid(), chapterInfo.getBook_cid() + ".txt", sign,st)
                    .compose(XApi.<BaseObjBean<String>>getApiTransformer())
                    .compose(XApi.<BaseObjBean<String>>getScheduler())
                    .compose(getV().<BaseObjBean<String>>bindToLifecycle())
                    .subscribe(new Consumer<BaseObjBean<String>>() {
                        @Override
                        public void accept(BaseObjBean<String> bookDetailBaseBean) throws Exception {
                            // The download is stored under its bid and book_cid, so the next
                            // loadContent finds it in the database.
                            ChapterContentInfo info = new ChapterContentInfo();
                            info.setDurCapterContent(bookDetailBaseBean.getData());
                            info.setBid(mChapterlist.get(chapterIndex).getBid());
                            info.setBook_cid(mChapterlist.get(chapterIndex).getBook_cid());
                            EntityManager.getInstance().saveChapterContent(info);
                            chapterInfo.setContentInfo(info);
                            // Only the current content view is prompted, and only if it still
                            // shows this chapter, since the reader may have moved on while the
                            // request ran.
                            BookContentView bookContentView = getV().csvBook.getDurContentView();
                            if (bookContentView.getDurChapterIndex() == chapterIndex) {
                                bookContentView.loading();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A failure is shown on the current view only if it still shows this
                            // chapter.
                            if (getV().csvBook.getDurContentView().getDurChapterIndex() == chapterIndex) {
                                getV().csvBook.getDurContentView().loadError("获取数据失败");
                            }
                        }
                    });
        } else {
            // Text already stored: attach it and prompt the view, with the same chapter check as
            // the success path.
            chapterInfo.setContentInfo(contentInfo);
            BookContentView bookContentView = getV().csvBook.getDurContentView();
            if (bookContentView.getDurChapterIndex() == chapterIndex) {
                bookContentView.loading();
            }
        }
    }

    public void updateProgress(int chapterIndex, int pageIndex) {
        // Changes the position in memory only; saveProgress writes bookShelf to the database.
        bookShelf.setDurChapter(chapterIndex);
        bookShelf.setDurChapterPage(pageIndex);
        // the local record keeps the chapter index, as addLocalRecord and the reading history read it
        report(chapterIndex, pageIndex);
        // the server's record counts chapter and page from 1, as initData reads them back
        reportInfo(chapterIndex + 1, pageIndex + 1);
    }

    public void saveProgress() {
        // Does nothing when no book record was loaded.
        if (bookShelf != null) {
            EntityManager.getInstance().saveBookInfo(bookShelf);
        }
    }

    public String getChapterTitle(int chapterIndex) {
        // With no chapters a placeholder is returned, and an index equal to the size, one past the
        // last chapter, gives an empty title instead of throwing.
        if (mChapterlist.size() == 0) {
            return "无章节";
        } else if (chapterIndex == mChapterlist.size()) {
            return "";
        } else {
            return mChapterlist.get(chapterIndex).getTitle();
        }
    }

    public void setPageLineCount(int pageLineCount) {
        this.pageLineCount = pageLineCount;
    }

    //初始化书架
    public void initBookShelf(BookInfo bookDetailBean) {
        // The stored record may be null for a book never saved; a start position of chapter 0 is
        // not copied in, so the record keeps its own position when initData resolved to the first
        // chapter.
        bookShelf = EntityManager.getInstance().queryBookInfo(bookId);
        if (durChapter != 0 && bookShelf != null) {
            bookShelf.setDurChapter(durChapter);
            bookShelf.setDurChapterPage(durChapterPage);
        }
        mChapterlist = EntityManager.getInstance().queryChapterListBean(bookId);
        String bookshelfLastChapter = null;
        String bookShelfLastChapterTime = null;
        if (bookShelf != null) {
            bookshelfLastChapter = bookShelf.getLast_chapter();
            bookShelfLastChapterTime = bookShelf.getLast_chapter_time();
        }
        // Local data is reused only when a stored record exists and both last_chapter and
        // last_chapter_time match the passed BookInfo; any difference, or no record, fetches the
        // detail and then the chapter list.
        if (bookShelf != null && TextUtils.equals(bookDetailBean.getLast_chapter(), bookshelfLastChapter) && TextUtils.equals(bookDetailBean.getLast_chapter_time(), bookShelfLastChapterTime)) {
            // The record matches but no chapters are stored, so only the list is fetched.
            if (mChapterlist == null || mChapterlist.size() == 0) {
                getChapterList();
            } else {
                getLastChapter();
            }
        } else {
            getBookDetail();
        }
    }

    public void getBookDetail() {
        // First network step; its result goes to saveBookDetail, which continues with
        // getChapterList.
        Api.getApiService().getBookInfoDetail(bookId)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new SuccessConsumer<BookInfo>() {
                    @Override
                    public void accept2(BookInfo bookDetailBaseBean) {
                        saveBookDetail(bookDetailBaseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getV().loadLocationBookError("获取数据失败22");
                    }
                });
    }

    private void saveBookDetail(BookInfo bookDetailBean) {
        if (bookShelf != null) {
            // The stored _ID and reading position are copied onto the fresh server detail before
            // saving, so the server data carries them.
            bookDetailBean.set_ID(bookShelf.get_ID());
            bookDetailBean.setDurChapter(bookShelf.getDurChapter());
            bookDetailBean.setDurChapterPage(bookShelf.getDurChapterPage());
        } else {
            bookDetailBean.setDurChapter(durChapter);
            bookDetailBean.setDurChapterPage(durChapterPage);
        }
        EntityManager.getInstance().saveBookInfo(bookDetailBean);
        // Re-read from the database so bookShelf is the stored object.
        bookShelf = EntityManager.getInstance().queryBookInfo(bookId);
        getChapterList();
    }

    public void getChapterList() {
        Api.getApiService().getbookListInfo(bookId)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<ChapterInfo>>() {
                    @Override
                    public void accept2(ArrayList<ChapterInfo> chapterList) {
                        saveChapterList(chapterList);
                    }
                }, failConsumer);
    }

    private void saveChapterList(ArrayList<ChapterInfo> chapterList) {
        // Cleared and refilled in place, then saved, and getLastChapter starts the reading view.
        mChapterlist.clear();
        mChapterlist.addAll(chapterList);
        EntityManager.getInstance().saveChapterList(bookId, chapterList);
        getLastChapter();
    }

    public void addLocalShelf(BookInfo bookDetailBean){
        // Marks the book local and stores it without a network call.
        bookDetailBean.setIsLocal(true);
        EntityManager.getInstance().saveBookInfo(bookDetailBean);
        getV().addSelfSuccess();
    }

    public void addToShelf() {
        getV().showLoadDialog();
        // Only bid is posted; failures go to failNeedLoginConsumer.
        FormBody formBody = new FormBody.Builder()
                .add("bid", bookId)
                .build();
        Api.getApiService().userAddShelf(formBody)
                .compose(XApi.<BaseObjBean<Object>>getApiTransformer())
                .compose(XApi.<BaseObjBean<Object>>getScheduler())
                .compose(getV().<BaseObjBean<Object>>bindToLifecycle())
                .subscribe(new SuccessConsumer<Object>() {
                    @Override
                    public void accept2(Object bookDetailBaseBean) {
                        getV().addSelfSuccess();
                    }
                }, failNeedLoginConsumer);
    }

    public void readConfig() {
        // Fetches the reading-screen flags for the view; failures go to failNotDealConsumer.
        Api.getApiService().readConfig()
                .compose(XApi.<BaseObjBean<AdvertInfo>>getApiTransformer())
                .compose(XApi.<BaseObjBean<AdvertInfo>>getScheduler())
                .compose(getV().<BaseObjBean<AdvertInfo>>bindToLifecycle())
                .subscribe(new SuccessConsumer<AdvertInfo>() {
                    @Override
                    public void accept2(AdvertInfo info) {
                        // noAd == 0 is passed on as the first flag, and closeAd == 1 as the
                        // second.
                        getV().readConfig(info.getNoAd() == 0, info.getCloseAd() == 1);
                    }
                }, failNotDealConsumer);
    }

    public void toBuy(int chapterIndex, BookContentView curContentView, long qTag,int lastPage) {
        // Only the view argument is used: its page index is set to -1, the first-page marker in
        // loadContent, and it is asked to load again.
        curContentView.setDurPageIndex(-1);
        curContentView.loading();
    }

    public void getLastChapter() {
        // A chapterIndex extra on the launching Intent overrides the resumed position and starts
        // that chapter at page 0; -1 means no extra was given.
        if (getV().getIntent().getIntExtra("chapterIndex", -1) != -1) {
            bookShelf.setDurChapter(getV().getIntent().getIntExtra("chapterIndex", -1));
            bookShelf.setDurChapterPage(0);
        }
        // initPop and startLoadingBook run only with a non-empty chapter list, or the load fails.
        if (mChapterlist != null && mChapterlist.size() > 0) {
            getV().initPop();
            getV().startLoadingBook();
        } else {
            getV().loadLocationBookError("数据加载失败");
        }
    }

    public void reportInfo(int chapter, int paragraph) {
        String bid = bookShelf.getBid();

        long curtime = Calendar.getInstance().getTimeInMillis() / 1000;

        // The first call only starts the clock; a gap over 300 s, e.g. after a pause, restarts it
        // without reporting; under 10 s nothing is sent and lastReadTime is kept, so time builds
        // up until it reaches 10.
        if (lastReadTime == 0) {
            lastReadTime = Calendar.getInstance().getTimeInMillis() / 1000;
            return;
        }
        long time = curtime - lastReadTime;
        if (time > 300) {
            lastReadTime = curtime;
            return;
        }
        if (time < 10){
            return;
        }
        long st = curtime + 5 * 60;
        // The signed string joins st, bid, chapter and paragraph, e.g. st 1300, bid 42, chapter 3,
        // paragraph 2 gives "13004232".
        String sign = getSign(String.valueOf(st) + bid + chapter + paragraph);

        FormBody formBody = new FormBody.Builder()
                .add("bid", bookId)
                .add("chapter", String.valueOf(chapter))
                .add("paragraph", String.valueOf(paragraph))
                .add("time", String.valueOf(time))
                .add("sign", sign)
                .add("st", String.valueOf(st))
                .build();

        Api.getApiService().reportInfo(formBody)
                .compose(XApi.<BaseObjBean<Object>>getApiTransformer())
                .compose(XApi.<BaseObjBean<Object>>getScheduler())
                .compose(getV().<BaseObjBean<Object>>bindToLifecycle())
                .subscribe(new SuccessConsumer<Object>() {
                    @Override
                    public void accept2(Object t) {
                        // lastReadTime moves forward only on success, so the time of a failed
                        // report is counted again in the next one.
                        lastReadTime = curtime;
                    }
                }, failNotDealConsumer);
        // Posted on every call that passes the time checks, whether or not the request succeeds.
        BusProvider.getBus().post(new AddSelfEvent());
    }

    /**
     * Created lazily by report; it carries Integer[] pairs of chapter and paragraph.
     */
    PublishSubject subject;

    public void report(int chapter, int paragraph) {

        if (subject == null) {
            subject = PublishSubject.create();
            // Debounce keeps only the last position after 500 ms with no new one, so fast page
            // turns write one record, and the write runs on the main thread.
            subject.debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer[]>() {
                        @Override
                        public void accept(Integer[] integers) throws Exception {
                            addLocalRecord(integers[0],integers[1]);
                        }
                    });
        }
        subject.onNext(new Integer[]{chapter, paragraph});
    }

    private void addLocalRecord(int chapter, int paragraph) {
        // Builds a history entry from bookShelf plus the chapter title, with chapter and paragraph
        // stored as strings and read_time in epoch seconds.
        ReadRecordInfo recordInfo = new ReadRecordInfo();
        recordInfo.setBid(bookId);
        recordInfo.setChapter(String.valueOf(chapter));
        recordInfo.setParagraph(String.valueOf(paragraph));
        recordInfo.setRead_time(String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000));
        recordInfo.setBook_name(bookShelf.getBook_name());
        recordInfo.setThumb(bookShelf.getThumb());
        recordInfo.setType(bookShelf.getType());
        recordInfo.setTitle(getChapterTitle(chapter));
        recordInfo.setIs_shelf(1);
        recordInfo.setIsDone(bookShelf.is_done);
        recordInfo.setAuthor(bookShelf.getAuthor());
        EntityManager.getInstance().saveRecord(recordInfo);
    }

    public String getCurrentChapterTitle() {
        // These need bookShelf loaded and its chapter index inside mChapterlist.
        return mChapterlist.get(bookShelf.getDurChapter()).getTitle();
    }
    public ChapterInfo getCurrentChapter() {
        return mChapterlist.get(bookShelf.getDurChapter());
    }
    public int getCurrentChapterIndex() {
        return bookShelf.getDurChapter();
    }

    //改变亮度
    private void changeLight(View view, int progress)
    {
        ColorMatrix cMatrix = new ColorMatrix(new float[]
                { 1, 0, 0, 0, progress, 0, 1, 0, 0, progress, 0, 0, 1, 0,
                        progress, 0, 0, 0, 1, 0 });

        ((ImageView) view).setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    public String getTip() {
        // The random index is reduced modulo 3 before picking one of the three tips.
        int tipIndex = Kits.Random.getRandom(3);
        return tipArray[tipIndex%3];
    }
}
