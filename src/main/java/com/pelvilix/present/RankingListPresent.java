/*
 * Fetches the ranking categories, and then pages of one category's ranking, for the ranking
 * activity. Both calls use the shared transformer, scheduler and lifecycle chain and send failures
 * to failConsumer.
 */
package com.pelvilix.present;

import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.activity.RankingListActivity;
import com.pelvilix.net.Api;
import com.pelvilix.response.RankingListResponse;
import com.pelvilix.response.SearchHotResponse;

public class RankingListPresent extends BasePresent<RankingListActivity> {

    public void getSearchIndexList() {
        // Sends an empty keyword, and only the rank categories from the reply are passed on to the
        // view.
        Api.getApiService().getSearchIndexList("")
                .compose(XApi.<SearchHotResponse>getApiTransformer())
                .compose(XApi.<SearchHotResponse>getScheduler())
                .compose(getV().<SearchHotResponse>bindToLifecycle())
                .subscribe(new SuccessConsumer<SearchHotResponse>() {
                    @Override
                    public void accept2(SearchHotResponse response) {
                        getV().getCategorySuccess(response.getRankCategory());
                    }
                }, failConsumer);

    }

    /**
     * bigType and page go to the server unchanged; the dialog is optional so load-more can skip
     * it.
     */
    public void rankingListByCategory(boolean showDialog, int categoryId, int bigType, int page) {
        if (showDialog) {
            getV().showLoadDialog();
        }
        Api.getApiService().rankingListByCategory(categoryId, bigType, page)
                .compose(XApi.<RankingListResponse>getApiTransformer())
                .compose(XApi.<RankingListResponse>getScheduler())
                .compose(getV().<RankingListResponse>bindToLifecycle())
                .subscribe(new SuccessConsumer<RankingListResponse>() {
                    @Override
                    public void accept2(RankingListResponse response) {
                        // Only the reply's list reaches the view, through the same onSuccess used
                        // for each page.
                        getV().onSuccess(response.getList());
                    }
                }, failConsumer);
    }
}
