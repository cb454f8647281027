/*
 * Loads lists from the remote API and hands each result to the bound list activity's onSuccess.
 * Every request uses the same chain: the API transformer, then the scheduler, then a lifecycle
 * binding so the subscription ends with the view. Failures go to the shared failConsumer. Callers
 * choose whether a loading dialog opens in the list-by-type entry and the coupon list, while the
 * help, feature-column and coin-history calls always open it. Two replies are wrapper objects, and
 * only their getList() result is forwarded.
 */
package com.pelvilix.present;

import cn.droidlover.xdroidmvp.base.BaseListActivity;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.FlavorCategoryInfo;
import com.pelvilix.beans.HelpQuestion;
import com.pelvilix.net.Api;
import com.pelvilix.response.BookBeanResponse;
import com.pelvilix.response.BookTicketResponse;

import java.util.ArrayList;

public class ListPresent extends BasePresent<BaseListActivity> {


    @SuppressWarnings("unchecked")
    public void getBookList(boolean showDialog, int type, String id, int page) {
        // Dispatches on type: 4 loads the category list for id and page, and 5 loads the shortage
        // list, which ignores id and page. Any other value sends no request and opens no dialog,
        // so onSuccess is never called.
        switch (type) {
            case 4:
                getCategory(showDialog, id, page);
                break;
            case 5:
                getshortageBookList(showDialog);
                break;
            default:
                break;

        }
    }

    /**
     * 获取分类书单
     */
    private void getCategory(boolean showDialog, String id, int page) {
        if (showDialog) {
            getV().showLoadDialog();
        }
        // The id and page go to the server as given. The list arrives on the thread set by
        // getScheduler, and only while the view's lifecycle binding is active.
        Api.getApiService().getCategoryList(id, page)
                .compose(XApi.<ArrayList<BookInfo>>getApiTransformer())
                .compose(XApi.<ArrayList<BookInfo>>getScheduler())
                .compose(getV().<ArrayList<BookInfo>>bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<BookInfo>>() {
                    @Override
                    public void accept2(ArrayList<BookInfo> response) {

                        getV().onSuccess(response);
                    }
                }, failConsumer);
    }

    /**
     * 获取特价书
     */
    private void getshortageBookList(boolean showDialog) {
        if (showDialog) {
            getV().showLoadDialog();
        }
        // Takes no paging argument, so repeated calls fetch the same whole list.
        Api.getApiService().shortageBookList()
                .compose(XApi.<ArrayList<BookInfo>>getApiTransformer())
                .compose(XApi.<ArrayList<BookInfo>>getScheduler())
                .compose(getV().<ArrayList<BookInfo>>bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<BookInfo>>() {
                    @Override
                    public void accept2(ArrayList<BookInfo> response) {

                        getV().onSuccess(response);
                    }
                }, failConsumer);
    }

    /**
     * app帮助信息
     */
    public void appHelp() {
        getV().showLoadDialog();
        Api.getApiService().helpList()
                .compose(XApi.<ArrayList<HelpQuestion>>getApiTransformer())
                .compose(XApi.<ArrayList<HelpQuestion>>getScheduler())
                .compose(getV().<ArrayList<HelpQuestion>>bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<HelpQuestion>>() {
                    @Override
                    public void accept2(ArrayList<HelpQuestion> response) {

                        getV().onSuccess(response);
                    }
                }, failConsumer);
    }

    /**
     * 特色栏目
     */
    public void getFlavorCategory() {
        getV().showLoadDialog();
        // The category key is fixed in the call, so every caller gets the same column set.
        Api.getApiService().getFlavorCategory("9")
                .compose(XApi.<ArrayList<FlavorCategoryInfo>>getApiTransformer())
                .compose(XApi.<ArrayList<FlavorCategoryInfo>>getScheduler())
                .compose(getV().<ArrayList<FlavorCategoryInfo>>bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<FlavorCategoryInfo>>() {
                    @Override
                    public void accept2(ArrayList<FlavorCategoryInfo> response) {

                        getV().onSuccess(response);
                    }
                }, failConsumer);
    }


    /**
     * E币流水
     */
    public void egoldList(int page) {
        getV().showLoadDialog();
        // Only the wrapper's list reaches the view, so it receives the items and not the paging
        // wrapper.
        Api.getApiService().egoldList(page)
                .compose(XApi.<BookBeanResponse>getApiTransformer())
                .compose(XApi.<BookBeanResponse>getScheduler())
                .compose(getV().<BookBeanResponse>bindToLifecycle())
                .subscribe(new SuccessConsumer<BookBeanResponse>() {
                    @Override
                    public void accept2(BookBeanResponse response) {

                        getV().onSuccess(response.getList());
                    }
                }, failConsumer);
    }

    /**
     * Passing showDialog false lets a load-more or refresh skip the dialog. The cacheId and page
     * values are passed to the server unchanged.
     */
    public void ecouponList(boolean showDialog, int cacheId, int page) {
        if (showDialog)
            getV().showLoadDialog();
        Api.getApiService().ecouponList(cacheId, page)
                .compose(XApi.<BookTicketResponse>getApiTransformer())
                .compose(XApi.<BookTicketResponse>getScheduler())
                .compose(getV().<BookTicketResponse>bindToLifecycle())
                .subscribe(new SuccessConsumer<BookTicketResponse>() {
                    @Override
                    public void accept2(BookTicketResponse response) {

                        getV().onSuccess(response.getList());
                    }
                }, failConsumer);

    }
}
