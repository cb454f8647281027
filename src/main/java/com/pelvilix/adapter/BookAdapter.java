/*
 * Binds one book per item: every type loads the cover from the network with the default cover as
 * placeholder and error image, and sets the name; types other than 0 also fill the author line and
 * description. The type is fixed per adapter, so all items share one layout.
 */
package com.pelvilix.adapter;

import android.content.Context;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.pelvilix.R;
import com.pelvilix.beans.BookInfo;

/**
 * Books by item type: 0 a grid cell (cover, name), 3 a row (cover, name, author, description),
 * 8 a row that also names the category.
 */
public class BookAdapter extends BaseRecyclerAdapter<BookInfo> {
    private final int type;

    public BookAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return type == 0 ? R.layout.item_book_type0 : R.layout.item_book_row;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position) {
        BookInfo bookInfo = getItemByPosition(position);
        ILFactory.getLoader().loadNet(holder.getImageView(R.id.coverIv), bookInfo.getThumb(), new ILoader.Options(R.mipmap.defaultbook, R.mipmap.defaultbook));
        holder.setText(R.id.bookNameTv, bookInfo.getBook_name());
        if (type == 0) {
            return;
        }
        // Type 8 joins author and category, e.g. A and Poetry give "A · Poetry"; a null part
        // prints as "null".
        holder.setText(R.id.authorTv, type == 8 ? bookInfo.getAuthor() + " · " + bookInfo.getCategory_name() : bookInfo.getAuthor());
        holder.setText(R.id.descTv, bookInfo.getDescription());
    }

    public interface ItemClickListener {
        void itemBookInfoClick(BookInfo bookInfo);
    }
}
