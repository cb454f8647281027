/*
 * Lists store blocks, each bound to a header, block-level click targets and a nested list of its
 * books. Block-level taps go to the base class's position-based listener with the view id. A book
 * tap goes to the BookAdapter.ItemClickListener with the BookInfo, and a book's own add button
 * goes to ItemListViewChildClickListener with that book. Each bind builds a fresh layout manager
 * and BookAdapter for the nested list, so nothing carries over from the block a recycled view
 * showed before.
 */
package com.pelvilix.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.ListViewItemClickListener;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;
import cn.droidlover.xdroidmvp.view.FullyGridLayoutManager;
import cn.droidlover.xdroidmvp.view.FullyLinearLayoutManager;

import com.pelvilix.R;
import com.pelvilix.beans.BookBlockInfo;
import com.pelvilix.beans.BookInfo;

/**
 * Store blocks: the name, 加入书架 (the block's first book) and 换一换 as child clicks of the block,
 * then its books laid out by the block type; a book row's own 加入书架 goes to the child listener.
 */
public class BookModelAdapter extends BaseRecyclerAdapter<BookBlockInfo> {
    private final BookAdapter.ItemClickListener itemClickListener;
    private final ItemListViewChildClickListener childClickListener;

    public BookModelAdapter(Context context, BookAdapter.ItemClickListener itemClickListener, ItemListViewChildClickListener childClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
        this.childClickListener = childClickListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_book_model;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position) {
        BookBlockInfo blockInfo = getItemByPosition(position);
        holder.setText(R.id.groupNameTv, blockInfo.getName());
        View.OnClickListener blockClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, so it stays right
                // after items move; a view no longer in the list yields RecyclerView.NO_POSITION
                // (-1).
                mItemClickListener.itemChildClick(holder.getAdapterPosition(), v.getId());
            }
        };
        holder.getView(R.id.addBookrackTv).setOnClickListener(blockClick);
        holder.getView(R.id.repeatLayout).setOnClickListener(blockClick);

        RecyclerView recyclerView = holder.getView(R.id.childRecyclerview);
        // Block type 0 gives a four-column grid; 3, 8 and any other type give a vertical list.
        recyclerView.setLayoutManager(blockInfo.getType() == 0 ? new FullyGridLayoutManager(mContext, 4)
                : new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The block type also becomes the book item type, so grid blocks use the cell layout and
        // the others the row layout.
        final BookAdapter bookAdapter = new BookAdapter(mContext, blockInfo.getType()) {
            @Override
            public void bindData(final RecyclerViewHolder bookHolder, int bookPosition) {
                super.bindData(bookHolder, bookPosition);
                View addTv = bookHolder.getView(R.id.addBookrackTv);
                // Layouts without this view get no add button.
                if (addTv == null) {
                    return;
                }
                addTv.setVisibility(View.VISIBLE);
                addTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getItemByPosition here resolves to the inner BookAdapter's inherited
                        // method, not the outer block adapter's, so it yields the book and not the
                        // block.
                        childClickListener.itemChildClick(getItemByPosition(bookHolder.getAdapterPosition()), R.id.addBookrackTv);
                    }
                });
            }
        };
        bookAdapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int bookPosition) {
                itemClickListener.itemBookInfoClick(bookAdapter.getItemByPosition(bookPosition));
            }
        });
        // Books are added before the adapter is attached, so the first layout already sees them.
        bookAdapter.addList(blockInfo.getList());
        recyclerView.setAdapter(bookAdapter);
    }

    public interface ItemListViewChildClickListener {
        void itemChildClick(BookInfo bookInfo, int childId);
    }
}
