/*
 * Holds a list of coupons, each with a title, an ecoupon value and an end time, all kept as
 * strings; list stays null when absent.
 */
package com.pelvilix.response;

import java.util.ArrayList;

/**
 * 书券列表
 */
public class BookTicketResponse {
    private ArrayList<Item> list;

    public ArrayList<Item> getList() {
        return list;
    }

    public static class Item {
        private String title;
        private String ecoupon;
        private String end_time;

        public String getTitle() {
            return title;
        }

        public String getEcoupon() {
            return ecoupon;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
