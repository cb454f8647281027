/*
 * One reading-history entry: the book's identity and cover, the chapter title and position
 * reached, when it was read and whether the book is on the shelf.
 */
package com.pelvilix.beans;

/** A reading record (READ_RECORD_INFO row, one per book); chapter and paragraph count from 0. */
public class ReadRecordInfo {
    /**
     * Nullable row key, null before the row has been inserted.
     */
    private Long _ID;
    private String bid;
    private String book_name;
    private String thumb;
    private String author;
    private String type;
    private String title;
    private String chapter;
    private String paragraph;
    /**
     * Unix seconds held as a string; ReadRecordAdapter parses it as a long and multiplies by 1000
     * for display, so it must be a plain decimal number.
     */
    private String read_time;
    /**
     * ReadRecordAdapter treats 1 as on the shelf and every other value as not.
     */
    private int is_shelf;
    private int isDone;
    /**
     * Transient select-mode mark, false on each new instance; ReadRecordAdapter sets, reads and
     * clears it.
     */
    private transient boolean selected;

    public Long get_ID() { return _ID; }
    public void set_ID(Long _ID) { this._ID = _ID; }
    public String getBid() { return bid; }
    public void setBid(String bid) { this.bid = bid; }
    public String getBook_name() { return book_name; }
    public void setBook_name(String book_name) { this.book_name = book_name; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getChapter() { return chapter; }
    public void setChapter(String chapter) { this.chapter = chapter; }
    public String getParagraph() { return paragraph; }
    public void setParagraph(String paragraph) { this.paragraph = paragraph; }
    public String getRead_time() { return read_time; }
    public void setRead_time(String read_time) { this.read_time = read_time; }
    public int getIs_shelf() { return is_shelf; }
    public void setIs_shelf(int is_shelf) { this.is_shelf = is_shelf; }
    public int getIsDone() { return isDone; }
    public void setIsDone(int isDone) { this.isDone = isDone; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
