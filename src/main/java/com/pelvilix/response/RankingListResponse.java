/*
 * Holds one list of books; getList returns null when the list is absent.
 */
package com.pelvilix.response;

import com.pelvilix.beans.BookInfo;

import java.util.ArrayList;

public class RankingListResponse {
    private ArrayList<BookInfo> list;

    public ArrayList<BookInfo> getList() {
        return list;
    }
}
