/*
 * Carries one book along three paths: server data into its fields, a Parcel for passing between
 * components, and the BOOK_INFO table through BookInfoDao. The parcel constructor and
 * writeToParcel must keep the same field order, and BookInfoDao's bind and read positions follow
 * the fields from _ID through isLocal. The selected flag takes none of these paths and exists only
 * for the shelf's select mode.
 */
package com.pelvilix.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book as the server sends it (Gson names), also the BOOK_INFO row: durChapter, durChapterPage,
 * currentPostion and isLocal are local state. type "2" is an audio book, anything else text.
 */
public class BookInfo implements Parcelable {
    /**
     * Nullable row key; null until the DAO inserts the row and writes the new row id back.
     */
    private Long _ID;
    private String bid;
    private String book_name;
    private String author;
    private String thumb;
    private String description;
    private String type;
    private String category_name;
    private String words;
    private String last_chapter;
    private String last_chapter_time;
    private String chapter;
    private String paragraph;
    private String offline;
    public int is_done;
    private int durChapter;
    private int durChapterPage;
    private int currentPostion;
    private boolean isLocal;
    /**
     * Transient and left out of writeToParcel, so a parcelled copy always starts unselected;
     * MyselfAdapter sets, reads and clears it.
     */
    private transient boolean selected;

    public BookInfo() {
    }

    protected BookInfo(Parcel in) {
        // readValue pairs with writeValue so a null _ID survives the round trip, which a plain
        // long read would not allow.
        _ID = (Long) in.readValue(Long.class.getClassLoader());
        bid = in.readString();
        book_name = in.readString();
        author = in.readString();
        thumb = in.readString();
        description = in.readString();
        type = in.readString();
        category_name = in.readString();
        words = in.readString();
        last_chapter = in.readString();
        last_chapter_time = in.readString();
        chapter = in.readString();
        paragraph = in.readString();
        offline = in.readString();
        // The reads must follow writeToParcel's order exactly; swapping two reads puts values into
        // the wrong fields without any error.
        is_done = in.readInt();
        durChapter = in.readInt();
        durChapterPage = in.readInt();
        currentPostion = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false.
        isLocal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(_ID);
        dest.writeString(bid);
        dest.writeString(book_name);
        dest.writeString(author);
        dest.writeString(thumb);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(category_name);
        dest.writeString(words);
        dest.writeString(last_chapter);
        dest.writeString(last_chapter_time);
        dest.writeString(chapter);
        dest.writeString(paragraph);
        dest.writeString(offline);
        dest.writeInt(is_done);
        dest.writeInt(durChapter);
        dest.writeInt(durChapterPage);
        dest.writeInt(currentPostion);
        dest.writeByte((byte) (isLocal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // The content holds no file descriptors, so no flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild BookInfo instances from a Parcel.
     */
    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };

    public boolean isReadBook() {
        // Anything but "2" counts as a text book, null included: "2" gives false, "1" or null
        // gives true.
        return !"2".equals(type);
    }

    public Long get_ID() { return _ID; }
    public void set_ID(Long _ID) { this._ID = _ID; }
    public String getBid() { return bid; }
    public void setBid(String bid) { this.bid = bid; }
    public String getBook_name() { return book_name; }
    public void setBook_name(String book_name) { this.book_name = book_name; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getWords() { return words; }
    public void setWords(String words) { this.words = words; }
    public String getLast_chapter() { return last_chapter; }
    public void setLast_chapter(String last_chapter) { this.last_chapter = last_chapter; }
    public String getLast_chapter_time() { return last_chapter_time; }
    public void setLast_chapter_time(String last_chapter_time) { this.last_chapter_time = last_chapter_time; }
    public String getChapter() { return chapter; }
    public void setChapter(String chapter) { this.chapter = chapter; }
    public String getParagraph() { return paragraph; }
    public void setParagraph(String paragraph) { this.paragraph = paragraph; }
    public String getOffline() { return offline; }
    public void setOffline(String offline) { this.offline = offline; }
    public int getIs_done() { return is_done; }
    public void setIs_done(int is_done) { this.is_done = is_done; }
    public int getDurChapter() { return durChapter; }
    public void setDurChapter(int durChapter) { this.durChapter = durChapter; }
    public int getDurChapterPage() { return durChapterPage; }
    public void setDurChapterPage(int durChapterPage) { this.durChapterPage = durChapterPage; }
    public int getCurrentPostion() { return currentPostion; }
    public void setCurrentPostion(int currentPostion) { this.currentPostion = currentPostion; }
    /**
     * Named getIsLocal rather than isIsLocal; BookInfoDao calls it by this name.
     */
    public boolean getIsLocal() { return isLocal; }
    public void setIsLocal(boolean isLocal) { this.isLocal = isLocal; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
