/*
 * One list screen for several kinds of content, chosen by the type extra: book lists fetched by
 * type and optional category id, and help questions for type 6. getAdapter returns a BookAdapter
 * for every book type and a plain text-row adapter for help. load sends type, category id and
 * mStartIndex to ListPresent, or asks it for help content. Tapping a book opens the text or audio
 * detail screen, depending on isReadBook; help rows ignore taps.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;

import cn.droidlover.xdroidmvp.base.BaseListActivity;
import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;

import com.pelvilix.R;
import com.pelvilix.adapter.BookAdapter;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.HelpQuestion;
import com.pelvilix.present.ListPresent;

/**
 * 书单: 4 分类书单(分页), 5 书荒书单(一页); 6 帮助(问题和解答)
 */
public class BookListActivity extends BaseListActivity<BookInfo, ListPresent> {

    public static final int TYPE_CATEGORY = 4;
    public static final int TYPE_HELP = 6;
    private int type;
    private String categoryId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_booklist;
    }

    @Override
    public void getIntentData() {
        // A missing type falls back to the category list; the id can be null when the
        // three-argument lunch is used.
        type = getIntent().getIntExtra("type", TYPE_CATEGORY);
        categoryId = getIntent().getStringExtra("id");
    }

    /**
     * The adapter is returned raw because the two branches hold different item types; for type 6,
     * mBaseAdapter holds help questions even though the base is typed BookInfo.
     */
    @Override
    public BaseRecyclerAdapter getAdapter() {
        if (type != TYPE_HELP) {
            return new BookAdapter(this, 8);
        }
        return new BaseRecyclerAdapter<HelpQuestion>(this) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_textrow;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position) {
                HelpQuestion question = getItemByPosition(position);
                holder.setText(R.id.itemTitleTv, question.getTitle());
                holder.setText(R.id.itemDescTv, question.getContent());
            }
        };
    }

    @Override
    public void initView() {
        super.initView();
        titleTv.setText(getIntent().getStringExtra("title"));
        // 只有分类书单分页
        mRefreshLayout.setEnableLoadmore(type == TYPE_CATEGORY);
    }

    @Override
    public void getDataFromServer() {
        load(true);
    }

    @Override
    public void getListDatas(boolean pullToRefresh) {
        super.getListDatas(pullToRefresh);
        load(false);
    }

    private void load(boolean showDialog) {
        if (type == TYPE_HELP) {
            // appHelp takes no start index, which matches load-more being turned off for every
            // type except category.
            getP().appHelp();
        } else {
            // showDialog is true only for the first load, so pull-to-refresh and paging run
            // without the loading dialog.
            getP().getBookList(showDialog, type, categoryId, mStartIndex);
        }
    }

    @Override
    public void itemClick(int position) {
        // Must return before the BookInfo read below, since help rows are not books.
        if (type == TYPE_HELP) {
            return;
        }
        BookInfo bookInfo = mBaseAdapter.getItemByPosition(position);
        // The whole book is passed, so either detail screen can draw its header before its own
        // request returns.
        if (bookInfo.isReadBook()) {
            BookDetailActivity.lunch(this, bookInfo);
        } else {
            BookAudioDetailActivity.lunch(this, bookInfo);
        }
    }

    @Override
    public ListPresent newP() {
        return new ListPresent();
    }

    public static void lunch(Context context, String title, int type) {
        // For list types without a category, the id is sent as null.
        lunch(context, title, type, null);
    }

    /**
     * 分类书单: type 4, id 为分类 id
     */
    public static void lunch(Context context, String title, int type, String id) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
