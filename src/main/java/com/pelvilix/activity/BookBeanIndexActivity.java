/*
 * Paged history list for one of two balances: type 1 lists E-coin records and any other type lists
 * book coupon records. The list base class owns the adapter, the refresh layout and mStartIndex.
 * This class only chooses the presenter call for the type and binds rows. The first load passes
 * true for the dialog flag, while refresh and paging go through load(false).
 */
package com.pelvilix.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.droidlover.xdroidmvp.base.BaseListActivity;
import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;

import com.pelvilix.R;
import com.pelvilix.present.ListPresent;
import com.pelvilix.response.BookBeanResponse;
import com.pelvilix.response.BookTicketResponse;

/**
 * type 1: E币明细, 其他: 书券明细(cacheId 原样带给服务器); 分页
 */
public class BookBeanIndexActivity extends BaseListActivity<Object, ListPresent> {

    /**
     * Defaults to 1 (E-coin) when the extra is missing; cacheId defaults to 0.
     */
    private int type;
    private int cacheId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_booklist;
    }

    @Override
    public void getIntentData() {
        type = getIntent().getIntExtra("type", 1);
        cacheId = getIntent().getIntExtra("cacheid", 0);
    }

    @Override
    public BaseRecyclerAdapter<Object> getAdapter() {
        return new BaseRecyclerAdapter<Object>(this) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_textrow;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position) {
                Object item = getItemByPosition(position);
                // Rows are told apart by runtime class, not by type; anything that is not an
                // E-coin item is cast to a coupon item, so the coupon list must only contain
                // those.
                if (item instanceof BookBeanResponse.Item) {
                    BookBeanResponse.Item bean = (BookBeanResponse.Item) item;
                    holder.setText(R.id.itemTitleTv, bean.getTitle());
                    holder.setText(R.id.itemDescTv, bean.getAdd_time());
                    holder.setText(R.id.itemValueTv, bean.getEgold() + " E币");
                } else {
                    BookTicketResponse.Item ticket = (BookTicketResponse.Item) item;
                    holder.setText(R.id.itemTitleTv, ticket.getTitle());
                    holder.setText(R.id.itemDescTv, "有效期至 " + ticket.getEnd_time());
                    holder.setText(R.id.itemValueTv, ticket.getEcoupon() + " 书券");
                }
            }
        };
    }

    @Override
    public void initView() {
        super.initView();
        titleTv.setText(type == 1 ? "E币明细" : "书券明细");
    }

    @Override
    public void getDataFromServer() {
        load(true);
    }

    @Override
    public void getListDatas(boolean pullToRefresh) {
        // super runs first; load then reads mStartIndex to pick the page to fetch.
        super.getListDatas(pullToRefresh);
        load(false);
    }

    /**
     * Sends mStartIndex as the page position for either list.
     */
    private void load(boolean showDialog) {
        if (type == 1) {
            // egoldList takes no dialog flag, so showDialog only affects the coupon request.
            getP().egoldList(mStartIndex);
        } else {
            getP().ecouponList(showDialog, cacheId, mStartIndex);
        }
    }

    @Override
    public void itemClick(int position) {
    }

    @Override
    public ListPresent newP() {
        return new ListPresent();
    }

    /**
     * cacheId is only used by the coupon request; it is passed through unchanged.
     */
    public static void lunch(Fragment fragment, int type, int cacheId) {
        Intent intent = new Intent(fragment.getActivity(), BookBeanIndexActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cacheid", cacheId);
        fragment.startActivity(intent);
    }
}
