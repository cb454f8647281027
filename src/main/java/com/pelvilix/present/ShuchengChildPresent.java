/*
 * Loads one channel of the store. The index request returns the first blocks, the banner and the
 * ordered ids of all the channel's blocks, and later blocks are fetched one at a time by id.
 * blockIds and nextIndex act as a cursor: getNextBlockId and hadMore read it, and getBlockById
 * advances it only when the fetched id is the next one not yet loaded. A refresh of a block
 * already on screen therefore leaves the cursor alone. addSelfTack checks login and then sends one
 * book's bid to the shelf endpoint.
 */
package com.pelvilix.present;

import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvilix.beans.BannerInfo;
import com.pelvilix.beans.BookBlockInfo;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.fragments.ShuchengChildFragment;
import com.pelvilix.net.Api;
import com.pelvilix.net.BaseObjBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class ShuchengChildPresent extends BasePresent<ShuchengChildFragment> {

    /**
     * 频道的全部书块 id, 首页已带回前 nextIndex 个
     */
    private List<String> blockIds = new ArrayList<>();
    /**
     * Position in blockIds of the first block not yet loaded; it is 0 until getIndex succeeds.
     */
    private int nextIndex;

    /**
     * 频道首页: 1男频 2女频 3有声
     */
    public void getIndex(int channel, boolean showDialog) {
        if (showDialog) {
            getV().showLoadDialog();
        }
        Api.getApiService().getIndex(channel)
                .compose(XApi.<JsonObject>getApiTransformer())
                .compose(XApi.<JsonObject>getScheduler())
                .compose(getV().<JsonObject>bindToLifecycle())
                .subscribe(new SuccessConsumer<JsonObject>() {
                    @Override
                    public void accept2(JsonObject response) {
                        Gson gson = new Gson();
                        List<BookBlockInfo> list = gson.fromJson(response.get("list"), new TypeToken<List<BookBlockInfo>>() {
                        }.getType());
                        // Each index load replaces blockIds and resets the cursor to the number of
                        // blocks returned. Example: five ids with two blocks returned gives
                        // nextIndex 2, so the next id is the third.
                        blockIds = gson.fromJson(response.get("blockids"), new TypeToken<List<String>>() {
                        }.getType());
                        nextIndex = list.size();
                        getV().loadBanner(gson.<List<BannerInfo>>fromJson(response.get("banner"), new TypeToken<List<BannerInfo>>() {
                        }.getType()));
                        getV().onSuccess(list);
                    }
                }, failConsumer);
    }

    /**
     * 加载下一个书块, 或给已有书块换一批
     */
    public void getBlockById(boolean showDialog, final String blockId) {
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
                        // The check runs when the response arrives, against the cursor as it
                        // stands then. Continuing the example: fetching the third id moves
                        // nextIndex to 3, while fetching the first id as a refresh leaves it at 2.
                        if (blockId.equals(getNextBlockId())) {
                            nextIndex++;
                        }
                        getV().onSuccess(response);
                    }
                }, failConsumer);
    }

    public String getNextBlockId() {
        // Returns null once every id has been consumed.
        return hadMore() ? blockIds.get(nextIndex) : null;
    }

    public boolean hadMore() {
        return nextIndex < blockIds.size();
    }

    /**
     * 加入书架
     */
    public void addSelfTack(BookInfo bookInfo) {
        // Without login the user is sent to log in and no request is made.
        if (!isLogin()) {
            getV().toLogin();
            return;
        }
        getV().showLoadDialog();
        // The book is identified only by its bid, sent as a form field.
        FormBody body = new FormBody.Builder().add("bid", bookInfo.getBid()).build();
        Api.getApiService().userAddShelf(body)
                .compose(XApi.<BaseObjBean>getApiTransformer())
                .compose(XApi.<BaseObjBean>getScheduler())
                .compose(getV().<BaseObjBean>bindToLifecycle())
                .subscribe(new SuccessConsumer2<BaseObjBean>() {
                    // This success handler closes the dialog itself and passes the response
                    // message to addSelfTackSuccess.
                    @Override
                    public void accept(BaseObjBean baseObjBean) {
                        getV().dismissLoadDialog();
                        getV().addSelfTackSuccess(baseObjBean.getMessage());
                    }
                }, failNeedLoginConsumer);
    }
}
