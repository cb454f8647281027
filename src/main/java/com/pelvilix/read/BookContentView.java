/*
 * Draws one reader page and holds its position: chapter index, page index, chapter count and page
 * count. loading() stamps a new request tag, shows a loading tip and asks ContentSwitchView's
 * loadDataListener for content. updateData later fills in the title and lines, clears the tip and
 * reports progress through the same listener. While a tip is set it replaces the page text, and
 * the error flag marks it as retryable. Content width and line count use the same padding and line
 * height that onDraw uses.
 */
package com.pelvilix.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page: the chapter title at the top and the page's lines below, or a loading/error tip.
 * The presenter splits the text with getTextPaint() at getContentWidth().
 */
public class BookContentView extends View {
    private final ContentSwitchView switchView;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used for every padding and offset in this view.
     */
    private final float dp;
    /**
     * Set from System.nanoTime() on each loading() call and exposed through getqTag.
     */
    private long qTag;
    private int durChapterIndex, chapterAll, durPageIndex, pageAll;
    private String title, tip;
    private boolean error;
    private List<String> lines = new ArrayList<>();

    BookContentView(Context context, ContentSwitchView switchView) {
        super(context);
        this.switchView = switchView;
        dp = getResources().getDisplayMetrics().density;
        changeConfig();
    }

    void changeConfig() {
        float sp = getResources().getDisplayMetrics().scaledDensity;
        // Body text size comes from ReadBookControl in sp and is scaled by scaledDensity. The tip
        // is fixed at 12 sp and drawn in the same color as the text.
        textPaint.setTextSize(ReadBookControl.getInstance().getTextSize() * sp);
        tipPaint.setTextSize(12 * sp);
        textPaint.setColor(ReadBookControl.getInstance().getTextColor());
        tipPaint.setColor(textPaint.getColor());
        invalidate();
    }

    TextPaint getTextPaint() {
        return textPaint;
    }

    int getContentWidth() {
        // Leaves 16 dp on each side, matching pad in onDraw. Example: 1080 pixels at density 3
        // gives 1080 − 96 = 984.
        return getWidth() - (int) (32 * dp);
    }

    private float lineHeight() {
        // onDraw advances each baseline by this same step.
        return textPaint.getTextSize() * 1.5f;
    }

    int getLineCount() {
        // 56 dp is the 40 dp offset before the first line in onDraw plus 16 dp at the bottom.
        // Example: height 1920, density 3, text size 54 px gives a line height of 81, so (1920 −
        // 168) / 81 = 21.6, which becomes 21. The floor of 1 keeps a very short view at one line.
        return Math.max(1, (int) ((getHeight() - 56 * dp) / lineHeight()));
    }

    void setChapterAll(int chapterAll) {
        this.chapterAll = chapterAll;
    }

    int getChapterAll() {
        return chapterAll;
    }

    void setPosition(int chapterIndex, int pageIndex) {
        durChapterIndex = chapterIndex;
        durPageIndex = pageIndex;
    }

    /**
     * A non-null tip replaces the lines in onDraw, and error true makes a middle tap in
     * ContentSwitchView retry loading().
     */
    void showTip(String tip, boolean error) {
        this.tip = tip;
        this.error = error;
        invalidate();
    }

    boolean isError() {
        return error;
    }

    //asks for the content of the current chapter and page under a new tag
    public void loading() {
        qTag = System.nanoTime();
        // Page count stays 0 until updateData supplies it.
        pageAll = 0;
        // The title is set before content arrives, so it is drawn above the loading tip.
        title = switchView.loadDataListener.getChapterTitle(durChapterIndex);
        showTip("正在加载...", false);
        switchView.loadDataListener.loaddata(this, qTag, durChapterIndex, durPageIndex);
    }

    public void updateData(long qTag, String title, List<String> lines, int chapterIndex, int chapterAll, int pageIndex, int pageAll) {
        this.title = title;
        // The lines are copied, so later changes to the caller's list don't alter this page.
        this.lines = new ArrayList<>(lines);
        this.chapterAll = chapterAll;
        this.pageAll = pageAll;
        setPosition(chapterIndex, pageIndex);
        // Clearing the tip also clears the error flag, so the lines are drawn again.
        showTip(null, false);
        switchView.loadDataListener.updateProgress(chapterIndex, pageIndex);
    }

    public void loadError(String msg) {
        showTip(msg + "，点击屏幕中间重试", true);
    }

    public long getqTag() {
        return qTag;
    }

    public int getDurChapterIndex() {
        return durChapterIndex;
    }

    public int getDurPageIndex() {
        return durPageIndex;
    }

    public void setDurPageIndex(int durPageIndex) {
        this.durPageIndex = durPageIndex;
    }

    public int getPageAll() {
        return pageAll;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = 16 * dp;
        if (title != null) {
            // The title uses the small tip paint, with its baseline 28 dp from the top.
            canvas.drawText(title, pad, 28 * dp, tipPaint);
        }
        if (tip != null) {
            // The tip is centred horizontally by its measured width and placed at half height. The
            // early return skips the page lines.
            canvas.drawText(tip, (getWidth() - tipPaint.measureText(tip)) / 2, getHeight() / 2f, tipPaint);
            return;
        }
        float y = 40 * dp + textPaint.getTextSize();
        for (String line : lines) {
            // Newlines are stripped because drawText does not break lines.
            canvas.drawText(line.replace("\n", ""), pad, y, textPaint);
            y += lineHeight();
        }
    }
}
