/*
 * Holds only a nullable Long row key, set in the constructor or later.
 */
package com.pelvilix.beans;

/** SELF_BOOK_INFO row: only its key. */
public class SelfBookInfo {
    private Long _ID;

    public SelfBookInfo(Long _ID) {
        this._ID = _ID;
    }

    public Long get_ID() { return _ID; }
    public void set_ID(Long _ID) { this._ID = _ID; }
}
