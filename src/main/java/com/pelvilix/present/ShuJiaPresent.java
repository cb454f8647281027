/*
 * Loads the bookshelf tab. One request returns the server shelf together with banners, broadcast
 * items, read time, sign status and a recommended block. These are parsed out of a raw JsonObject
 * and handed to the fragment one piece at a time. The server list is merged with the local shelf
 * from EntityManager, and if the request fails the local shelf is still shown. Other methods fetch
 * a replacement block, call the sign endpoint, and remove books. Removal always deletes locally
 * and asks the server only about books not flagged as local.
 */
package com.pelvilix.present;

import android.text.TextUtils;

import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvilix.beans.BannerInfo;
import com.pelvilix.beans.BookBlockInfo;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.BroadCastInfo;
import com.pelvilix.beans.UserInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.fragments.ShuJiaFragment;
import com.pelvilix.net.Api;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class ShuJiaPresent extends BasePresent<ShuJiaFragment> {

    /**
     * 书架页: 服务器书架(含轮播, 公告, 阅读时长, 签到状态, 推荐书块)加上本地书架
     */
    public void myShelf(boolean showDialog) {
        if (showDialog) {
            getV().showLoadDialog();
        }
        Api.getApiService().myShelf()
                .compose(XApi.<JsonObject>getApiTransformer())
                .compose(XApi.<JsonObject>getScheduler())
                .compose(getV().<JsonObject>bindToLifecycle())
                .subscribe(new SuccessConsumer<JsonObject>() {
                    @Override
                    public void accept2(JsonObject response) {
                        // Each anonymous TypeToken subclass captures the full generic type, such
                        // as List<BookInfo>, so Gson builds typed elements instead of generic
                        // maps.
                        Gson gson = new Gson();
                        List<BookInfo> list = gson.fromJson(response.get("list"), new TypeToken<List<BookInfo>>() {
                        }.getType());
                        List<BannerInfo> banners = gson.fromJson(response.get("banner"), new TypeToken<List<BannerInfo>>() {
                        }.getType());
                        List<BroadCastInfo> broadCasts = gson.fromJson(response.get("broadcast"), new TypeToken<List<BroadCastInfo>>() {
                        }.getType());
                        getV().loadBanner(banners);
                        getV().loadViewFlipper(broadCasts);
                        // read_time and sign_status are read with getAsInt. JsonObject.get returns
                        // null for a missing key, so both must be present in the response.
                        getV().getDataSuccess(response.get("read_time").getAsInt(), response.get("sign_status").getAsInt(),
                                gson.fromJson(response.get("block"), BookBlockInfo.class));
                        // Server books come first, and local-only books are appended after them.
                        getV().onSuccess(joinLocalShelf(list));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 请求失败时仍显示本地书架
                        failConsumer.accept(throwable);
                        // failConsumer handles the error first. Then the local shelf alone is
                        // shown, starting from a fresh mutable list because joinLocalShelf appends
                        // to it.
                        getV().onSuccess(joinLocalShelf(new ArrayList<BookInfo>()));
                    }
                });
    }

    /**
     * 本地书架中服务器书架没有的书排在后面
     */
    private List<BookInfo> joinLocalShelf(List<BookInfo> list) {
        // Server bids are collected first, and a local book whose bid is already among them is
        // skipped. Example: server [A, B] and local [B, C] give [A, B, C]. The passed list itself
        // is appended to and returned, so it must be mutable.
        List<String> bids = new ArrayList<>();
        for (BookInfo info : list) {
            bids.add(info.getBid());
        }
        for (BookInfo info : EntityManager.getInstance().queryLocalShelf()) {
            if (!bids.contains(info.getBid())) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 换一批
     */
    public void getBlockById(boolean showDialog, String blockId) {
        if (showDialog) {
            getV().showLoadDialog();
        }
        Api.getApiService().getBlockById(blockId)
                .compose(XApi.<BookBlockInfo>getApiTransformer())
                .compose(XApi.<BookBlockInfo>getScheduler())
                .compose(getV().<BookBlockInfo>bindToLifecycle())
                .subscribe(new SuccessConsumer<BookBlockInfo>() {
                    @Override
                    public void accept2(BookBlockInfo response) {
                        // Only the block's book list is passed to onGroupSuccess.
                        getV().onGroupSuccess(response.getList());
                    }
                }, failConsumer);
    }

    public void userSign() {
        getV().showLoadDialog();
        Api.getApiService().userSign()
                .compose(XApi.<UserInfo>getApiTransformer())
                .compose(XApi.<UserInfo>getScheduler())
                .compose(getV().<UserInfo>bindToLifecycle())
                .subscribe(new SuccessConsumer<UserInfo>() {
                    @Override
                    public void accept2(UserInfo response) {
                        getV().signSuccess();
                    }
                }, failNeedLoginConsumer);
    }

    /**
     * 本地书直接去掉本地标记, 服务器书架上的书再请求移除
     */
    public void removeLocalShelf(List<BookInfo> list) {
        List<String> bids = new ArrayList<>();
        for (BookInfo info : list) {
            // Books flagged as local need no server call, so only the other bids are collected.
            if (!info.getIsLocal()) {
                bids.add(info.getBid());
            }
        }
        // Every passed book goes to removeLocalShelf. This happens before the server call and
        // whatever its outcome.
        EntityManager.getInstance().removeLocalShelf(list);
        // When every book was local, delSuccess is reported at once, with no request and no
        // loading dialog.
        if (bids.isEmpty()) {
            getV().delSuccess();
            return;
        }
        getV().showLoadDialog();
        // Bids are sent as one comma-joined string, for example "12,34".
        Api.getApiService().userRemoveShelf(TextUtils.join(",", bids))
                .compose(XApi.<Object>getApiTransformer())
                .compose(XApi.<Object>getScheduler())
                .compose(getV().<Object>bindToLifecycle())
                .subscribe(new SuccessConsumer<Object>() {
                    @Override
                    public void accept2(Object response) {
                        getV().delSuccess();
                    }
                }, failNeedLoginConsumer);
    }
}
