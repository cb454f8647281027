// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): list screen base. The content layout holds an
// XRefreshLayout with id refreshLayout around (or above) a RecyclerView with id recyclerview.
package cn.droidlover.xdroidmvp.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.droidlover.xdroidmvp.R;
import cn.droidlover.xdroidmvp.mvp.IPresent;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.view.XRefreshLayout;

import java.util.List;

public abstract class BaseListActivity<T, P extends IPresent> extends XActivity<P> implements ListViewItemClickListener {
    public static final int FIRST_PAGE = 1;

    protected XRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerview;
    protected BaseRecyclerAdapter<T> mBaseAdapter;
    protected int mStartIndex = FIRST_PAGE;
    protected boolean isRefresh = true;

    public abstract BaseRecyclerAdapter<T> getAdapter();

    @Override
    public void initView() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerview = findViewById(R.id.recyclerview);
        mBaseAdapter = getAdapter();
        mBaseAdapter.setItemClickListener(this);
        initRecyclerView(mRecyclerview);
        mRecyclerview.setAdapter(mBaseAdapter);
        mRefreshLayout.setOnRefreshListener(new XRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListDatas(true);
            }

            @Override
            public void onLoadMore() {
                getListDatas(false);
            }
        });
    }

    /** Sets the layout manager (a plain vertical list unless overridden). */
    public void initRecyclerView(View view) {
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
    }

    /** Refresh goes back to the first page, load more goes one page on; subclasses then ask for mStartIndex. */
    public void getListDatas(boolean pullToRefresh) {
        isRefresh = pullToRefresh;
        mStartIndex = pullToRefresh ? FIRST_PAGE : mStartIndex + 1;
    }

    /** A page arrived: replaces the list after a refresh, else is appended. */
    public void onSuccess(List<T> list) {
        dismissLoadDialog();
        mBaseAdapter.addList(isRefresh, list);
        if (showNoDataPage()) mRefreshLayout.showEmpty(mBaseAdapter.getItemCount() == 0);
    }

    /** One item arrived: replaces the equal item, else is appended. */
    public void onSuccess(T item) {
        dismissLoadDialog();
        List<T> list = mBaseAdapter.getmList();
        int i = list.indexOf(item);
        if (i < 0) list.add(item);
        else list.set(i, item);
        mBaseAdapter.notifyDataSetChanged();
    }

    /** true: an empty list shows the "no data" line. */
    public boolean showNoDataPage() {
        return false;
    }
}
