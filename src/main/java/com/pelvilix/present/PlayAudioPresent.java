/*
 * Backs the audio player. It looks up chapters in the local database, adds a book to the server or
 * local shelf, checks shelf state, and tests VIP expiry against the stored time. Network calls
 * share the transformer, scheduler and lifecycle chain and report failures to
 * failNeedLoginConsumer. The shelf methods end in the view's addSelfSuccess when the book is, or
 * becomes, shelved.
 */
package com.pelvilix.present;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.activity.PlayaudioActivity;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.net.Api;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;

public class PlayAudioPresent extends BasePresent<PlayaudioActivity> {

    /**
     * Filled on the first lookup and then kept for the rest of the presenter's life; later calls
     * do not query the database again.
     */
    List<ChapterInfo> chapterInfoList;

    public ChapterInfo getChpaterByPosition(String bid, int position) {
        // bid is used only on this first call, while the list is still null.
        if (chapterInfoList == null)
            chapterInfoList = EntityManager.getInstance().queryChapterListBean(bid);
        // Positions 0 to size-1 return a chapter; a negative position throws.
        if (chapterInfoList.size() > position) {
            return chapterInfoList.get(position);
        } else
            return null;
    }

    /**
     * 加入书架
     *
     * @param bookId
     */
    public void userAddShelf(String bookId) {
        // isLogin comes from BasePresent; when it returns false no request is made and the view is
        // sent to login.
        if (!isLogin()) {
            getV().toLogin();
        } else {
            getV().showLoadDialog();
            FormBody requestBody = new FormBody.Builder()
                    .add("bid", bookId)
                    .build();
            Api.getApiService().userAddShelf(requestBody)
                    .compose(XApi.<Object>getApiTransformer())
                    .compose(XApi.<Object>getScheduler())
                    .compose(getV().<Object>bindToLifecycle())
                    .subscribe(new SuccessConsumer<Object>() {
                        @Override
                        public void accept2(Object response) {

                            getV().addSelfSuccess();
                        }

                    }, failNeedLoginConsumer);
        }
    }


    public void addLocalShelf(BookInfo bookInfo) {
        // Flagged as local before saving, so the stored record is marked local, and the view gets
        // the same success callback as a server add.
        bookInfo.setIsLocal(true);
        EntityManager.getInstance().saveBookInfo(bookInfo);
        getV().addSelfSuccess();
    }

    /**
     * 是否在书架上
     *
     * @param bid
     */
    public void isOnShelf(String bid) {

        // No login check or loading dialog here, so the request runs without visible feedback
        // until it succeeds.
        FormBody requestBody = new FormBody.Builder()
                .add("bid", bid)
                .build();
        Api.getApiService().isOnShelf(requestBody)
                .compose(XApi.<JsonObject>getApiTransformer())
                .compose(XApi.<JsonObject>getScheduler())
                .compose(getV().<JsonObject>bindToLifecycle())
                .subscribe(new SuccessConsumer<JsonObject>() {
                    @Override
                    public void accept2(JsonObject response) {
                        JsonElement onshelf = response.get("onshelf");
                        // A missing onshelf key or a value of 0 leaves the view unchanged; any
                        // other number marks the book as shelved.
                        if (onshelf != null && onshelf.getAsInt() != 0) {
                            getV().addSelfSuccess();
                        }
                    }
                }, failNeedLoginConsumer);
    }

    public boolean isLegalVip() {
        //       会员过期时间
        long expries_time = SharedPref.getInstance(getV()).getLong("expries_time", 0l) * 1000;

        Calendar instance = Calendar.getInstance();
        long currentTimeMillis = instance.getTimeInMillis();
        // Only a time strictly later than now counts as valid, so an expiry equal to the current
        // millisecond is treated as expired.
        if (expries_time > currentTimeMillis) {
            return true;
        }
        return false;
    }



}
