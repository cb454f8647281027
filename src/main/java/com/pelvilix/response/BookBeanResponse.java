/*
 * Holds a list of records, each with a title, an egold amount and a time, all kept as strings;
 * list stays null when absent.
 */
package com.pelvilix.response;

import java.util.ArrayList;

/**
 * E币流水
 */
public class BookBeanResponse {
    private ArrayList<Item> list;

    public ArrayList<Item> getList() {
        return list;
    }

    public static class Item {
        private String title;
        private String egold;
        private String add_time;

        public String getTitle() {
            return title;
        }

        public String getEgold() {
            return egold;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
