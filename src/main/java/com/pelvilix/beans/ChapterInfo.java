/*
 * One chapter of a book, keyed by bid and book_cid, with runtime links to its loaded text and its
 * ad state.
 */
package com.pelvilix.beans;

/** A chapter (CHAPTER_INFO row); url is the audio of an audio book's chapter, is_free "0" free. */
public class ChapterInfo {
    private Long _ID;
    private String bid;
    private String book_cid;
    private String title;
    private String is_free;
    private String url;
    /**
     * Transient: the loaded text is attached through the setter and stays null until then.
     */
    private transient ChapterContentInfo contentInfo;
    /**
     * Transient flag, false on every new instance and not kept with the chapter's other fields.
     */
    private transient boolean hadShowAd;

    public Long get_ID() { return _ID; }
    public void set_ID(Long _ID) { this._ID = _ID; }
    public String getBid() { return bid; }
    public void setBid(String bid) { this.bid = bid; }
    public String getBook_cid() { return book_cid; }
    public void setBook_cid(String book_cid) { this.book_cid = book_cid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIs_free() { return is_free; }
    public void setIs_free(String is_free) { this.is_free = is_free; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public ChapterContentInfo getContentInfo() { return contentInfo; }
    public void setContentInfo(ChapterContentInfo contentInfo) { this.contentInfo = contentInfo; }
    public boolean isHadShowAd() { return hadShowAd; }
    public void setHadShowAd(boolean hadShowAd) { this.hadShowAd = hadShowAd; }
}
