/*
 * One chapter's full text keyed by bid and book_cid, plus a per-layout line cache.
 */
package com.pelvilix.beans;

import java.util.ArrayList;
import java.util.List;

/** A chapter's text (CHAPTER_CONTENT_INFO row); lineSize and lineContent are the reader's line split. */
public class ChapterContentInfo {
    private Long _ID;
    private String bid;
    private String book_cid;
    private String durCapterContent;
    /**
     * Transient like lineContent below; both hold values worked out for the current layout and
     * kept in memory.
     */
    private transient float lineSize;
    /**
     * Created empty and has no setter, so callers fill and clear the returned list in place.
     */
    private transient List<String> lineContent = new ArrayList<>();

    public Long get_ID() { return _ID; }
    public void set_ID(Long _ID) { this._ID = _ID; }
    public String getBid() { return bid; }
    public void setBid(String bid) { this.bid = bid; }
    public String getBook_cid() { return book_cid; }
    public void setBook_cid(String book_cid) { this.book_cid = book_cid; }
    public String getDurCapterContent() { return durCapterContent; }
    public void setDurCapterContent(String durCapterContent) { this.durCapterContent = durCapterContent; }
    public float getLineSize() { return lineSize; }
    public void setLineSize(float lineSize) { this.lineSize = lineSize; }
    public List<String> getLineContent() { return lineContent; }
}
