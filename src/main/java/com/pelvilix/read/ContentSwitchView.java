/*
 * Hosts a single BookContentView and turns pages on it. bookReadInit registers a callback that
 * fires once the view has a height. startLoading sends the visible line count to
 * loadDataListener.initData, and setInitData then loads the first page. Page turns move within a
 * chapter or to a neighbouring one through go. When the chapter changes, go asks
 * checkIsBuyListener and calls toBuy instead of loading if the answer is no. Once startLoading has
 * run, a height change or a text-size change runs it again so the pages are split anew.
 */
package com.pelvilix.read;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * The paged reader. Holds the page view; taps on the left/right third and the volume keys turn
 * pages (across chapter ends), a tap in the middle shows the menu.
 */
public class ContentSwitchView extends FrameLayout {
    private final BookContentView durView;
    /**
     * Package-private so BookContentView can call it directly.
     */
    LoadDataListener loadDataListener;
    private OnCheckIsBuyListener checkIsBuyListener;
    private OnBookReadInitListener initListener;
    /**
     * Set by the first startLoading; from then on a height change triggers re-paging.
     */
    private boolean started;

    public ContentSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        durView = new BookContentView(context, this);
        addView(durView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    //success() runs once the view has its size
    public void bookReadInit(OnBookReadInitListener listener) {
        initListener = listener;
        // If the view is already laid out the callback fires now; otherwise onSizeChanged fires
        // it.
        if (getHeight() > 0) {
            readyInit();
        }
    }

    private void readyInit() {
        final OnBookReadInitListener listener = initListener;
        // The field is cleared before posting, so success runs only once even if onSizeChanged
        // comes again before the post runs.
        initListener = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.success();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero height is ignored: no callback fires and no re-paging happens.
        if (h <= 0) {
            return;
        }
        // A pending init callback takes priority. After that, only a real height change re-pages,
        // not a change in width alone.
        if (initListener != null) {
            readyInit();
        } else if (started && h != oldh) {
            //the visible line count changed: page again
            post(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                }
            });
        }
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void setCheckIsBuyListener(OnCheckIsBuyListener checkIsBuyListener) {
        this.checkIsBuyListener = checkIsBuyListener;
    }

    public BookContentView getDurContentView() {
        return durView;
    }

    public TextPaint getTextPaint() {
        return durView.getTextPaint();
    }

    public int getContentWidth() {
        return durView.getContentWidth();
    }

    public void changeBg() {
        setBackgroundResource(ReadBookControl.getInstance().getTextBackground());
        durView.changeConfig();
    }

    public void changeTextSize() {
        // The paint is updated first so that getLineCount inside startLoading uses the new text
        // size.
        durView.changeConfig();
        startLoading();
    }

    //tells the line count; the presenter answers with setInitData
    public void startLoading() {
        started = true;
        loadDataListener.initData(durView.getLineCount());
    }

    public void setInitData(int chapterIndex, int chapterAll, int pageIndex) {
        durView.setChapterAll(chapterAll);
        durView.setPosition(chapterIndex, pageIndex);
        // Loads the page directly, with no purchase check.
        durView.loading();
    }

    public void reset(int chapterIndex, int chapterAll, int pageIndex) {
        durView.setChapterAll(chapterAll);
        // Unlike setInitData, this goes through go, so a chapter change can be stopped by
        // checkIsBuyListener.
        go(chapterIndex, pageIndex);
    }

    //pageIndex -1 opens a chapter at its first page, -2 at its last
    private void go(final int chapterIndex, final int pageIndex) {
        // Worked out before setPosition overwrites the current chapter.
        boolean newChapter = chapterIndex != durView.getDurChapterIndex();
        durView.setPosition(chapterIndex, pageIndex);
        // Staying in the same chapter, or having no checker set, loads immediately.
        if (!newChapter || checkIsBuyListener == null) {
            durView.loading();
            return;
        }
        checkIsBuyListener.check(chapterIndex, new OnCheckGetContinueListener() {
            @Override
            public void result(boolean canContinue) {
                if (canContinue) {
                    durView.loading();
                } else {
                    // The position has already moved, but qTag is still the tag of the previous
                    // loading(), since loading() has not run.
                    loadDataListener.toBuy(durView, durView.getqTag(), chapterIndex, pageIndex);
                }
            }
        });
    }

    private void turnPage(boolean next) {
        int page = durView.getDurPageIndex();
        int chapter = durView.getDurChapterIndex();
        if (next) {
            // Example with 5 pages: from page 3, next goes to page 4; from page 4, next moves to
            // the following chapter's first page, unless this is the last chapter.
            if (page < durView.getPageAll() - 1) {
                go(chapter, page + 1);
            } else if (chapter < durView.getChapterAll() - 1) {
                go(chapter + 1, -1);
            } else {
                Toast.makeText(getContext(), "没有下一章", Toast.LENGTH_SHORT).show();
            }
        } else {
            // If pageAll is 0, for example while a page is still loading, previous goes to the
            // previous chapter.
            if (page > 0 && durView.getPageAll() > 0) {
                go(chapter, page - 1);
            } else if (chapter > 0) {
                go(chapter - 1, -2);
            } else {
                Toast.makeText(getContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not clickable, touches are left for other views to handle.
        if (!isClickable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            // Example at width 1080: x below 360 turns back, x above 720 turns forward, and the
            // middle retries after an error or otherwise opens the menu.
            if (x < getWidth() / 3f) {
                turnPage(false);
            } else if (x > getWidth() * 2 / 3f) {
                turnPage(true);
            } else if (durView.isError()) {
                durView.loading();
            } else {
                loadDataListener.showMenu();
            }
        }
        // Returning true for every action, including ACTION_DOWN, is what makes Android deliver
        // the later ACTION_UP to this view.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume down turns forward and volume up turns back.
            turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up is consumed as well, so no volume key event reaches default
        // handling.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
    }

    /**
     * loaddata and toBuy receive the page view and its tag so the answer can be sent back to that
     * view.
     */
    public interface LoadDataListener {
        void loaddata(BookContentView bookContentView, long qtag, int chapterIndex, int pageIndex);

        void toBuy(BookContentView bookContentView, long qtag, int chapterIndex, int pageIndex);

        void updateProgress(int chapterIndex, int pageIndex);

        void updatePageProgress();

        String getChapterTitle(int chapterIndex);

        void initData(int visibleLineMax);

        void showMenu();
    }

    public interface OnBookReadInitListener {
        void success();
    }

    /**
     * The answer comes back through the given OnCheckGetContinueListener rather than as a return
     * value.
     */
    public interface OnCheckIsBuyListener {
        void check(int chapterIndex, OnCheckGetContinueListener listener);
    }

    public interface OnCheckGetContinueListener {
        void result(boolean canContinue);
    }
}
