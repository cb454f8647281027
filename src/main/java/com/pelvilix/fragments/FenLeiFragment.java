/*
 * Lists the book categories fetched from the server on a single page and opens a book list for a
 * tapped category. The first load and each pull-to-refresh both go through loadCategory.
 * loadCategory runs the request, hands the returned list to onSuccess and routes failures to the
 * presenter's consumer. Taps are handled by the adapter's cellClick.
 */
package com.pelvilix.fragments;

import cn.droidlover.xdroidmvp.base.BaseListFragment;
import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.R;
import com.pelvilix.activity.BookListActivity;
import com.pelvilix.adapter.FlavorAdapter;
import com.pelvilix.beans.FlavorCategoryInfo;
import com.pelvilix.interfaces.SuccessConsumer;
import com.pelvilix.net.Api;
import com.pelvilix.present.BasePresent;

import java.util.ArrayList;

/**
 * Categories tab: the server's category groups; a category opens its book list (BookListActivity
 * type 4).
 */
public class FenLeiFragment extends BaseListFragment<FlavorCategoryInfo, BasePresent<FenLeiFragment>> {

    @Override
    public int getContentViewId() {
        return R.layout.activity_booklist;
    }

    @Override
    public BasePresent<FenLeiFragment> newP() {
        return new BasePresent<>();
    }

    @Override
    public BaseRecyclerAdapter<FlavorCategoryInfo> getAdapter() {
        return new FlavorAdapter(getActivity()) {
            @Override
            public void cellClick(FlavorCategoryInfo info) {
                // The category's name and id are handed over together with TYPE_CATEGORY.
                BookListActivity.lunch(getActivity(), info.getName(), BookListActivity.TYPE_CATEGORY, info.getId());
            }
        };
    }

    @Override
    public void initView() {
        super.initView();
        // one page only
        mRefreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void getDataFromServer() {
        // The loading dialog is shown only on this first load; refreshes call loadCategory without
        // it.
        showLoadDialog();
        loadCategory();
    }

    @Override
    public void getListDatas(boolean pullToRefresh) {
        super.getListDatas(pullToRefresh);
        loadCategory();
    }

    @Override
    public void itemClick(int position) {

    }

    private void loadCategory() {
        // The API transformer is applied, then the scheduler, then the lifecycle binding; after
        // these the success consumer receives the list and the presenter's consumer receives any
        // failure.
        Api.getApiService().getCategoryIndex()
                .compose(XApi.<ArrayList<FlavorCategoryInfo>>getApiTransformer())
                .compose(XApi.<ArrayList<FlavorCategoryInfo>>getScheduler())
                .compose(this.<ArrayList<FlavorCategoryInfo>>bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<FlavorCategoryInfo>>(this) {
                    @Override
                    public void accept2(ArrayList<FlavorCategoryInfo> list) {
                        onSuccess(list);
                    }
                }, getP().getFailNeedLoginConsumer());
    }
}
