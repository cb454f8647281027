// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): list fragment base, same members as BaseListActivity.
package cn.droidlover.xdroidmvp.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.droidlover.xdroidmvp.R;
import cn.droidlover.xdroidmvp.mvp.IPresent;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.view.XRefreshLayout;

import java.util.List;

public abstract class BaseListFragment<T, P extends IPresent> extends XFragment<P> implements ListViewItemClickListener {
    protected XRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerview;
    protected BaseRecyclerAdapter<T> mBaseAdapter;
    protected int mStartIndex = BaseListActivity.FIRST_PAGE;
    protected boolean isRefresh = true;

    public abstract BaseRecyclerAdapter<T> getAdapter();

    @Override
    public void initView() {
        View view = getView();
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerview = view.findViewById(R.id.recyclerview);
        mBaseAdapter = getAdapter();
        mBaseAdapter.setItemClickListener(this);
        initRecyclerView(view);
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

    public void initRecyclerView(View view) {
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void getListDatas(boolean pullToRefresh) {
        isRefresh = pullToRefresh;
        mStartIndex = pullToRefresh ? BaseListActivity.FIRST_PAGE : mStartIndex + 1;
    }

    public void onSuccess(List<T> list) {
        dismissLoadDialog();
        mBaseAdapter.addList(isRefresh, list);
        if (showNoDataPage()) mRefreshLayout.showEmpty(mBaseAdapter.getItemCount() == 0);
    }

    public void onSuccess(T item) {
        dismissLoadDialog();
        List<T> list = mBaseAdapter.getmList();
        int i = list.indexOf(item);
        if (i < 0) list.add(item);
        else list.set(i, item);
        mBaseAdapter.notifyDataSetChanged();
    }

    public boolean showNoDataPage() {
        return false;
    }
}
