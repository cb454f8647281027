/*
 * Extends the type 0 book grid with one trailing add cell and a select mode that shows each book's
 * checkbox from its selected flag. Marks live on the BookInfo objects: getDelList collects them,
 * and delSuccess removes those same objects and redraws.
 */
package com.pelvilix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;

import com.pelvilix.R;
import com.pelvilix.beans.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shelf grid: the books, then one last "add" cell. In select mode each book shows its mark.
 */
public class MyselfAdapter extends BookAdapter {
    private boolean selectModel;

    public MyselfAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add cell: 3 books give 4 items, positions 0 to 2 are books and 3
        // is the add cell; an empty shelf shows only the add cell.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks the add cell; books use 0, which BookAdapter maps to its grid layout.
        return position == mList.size() ? 1 : 0;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return viewType == 1 ? R.layout.item_shelf_add : super.getItemLayoutId(viewType);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position) {
        // The add cell has no book behind it, so nothing is bound.
        if (position == mList.size()) {
            return;
        }
        super.bindData(holder, position);
        CheckBox checkbox = holder.getView(R.id.checkbox);
        checkbox.setVisibility(selectModel ? View.VISIBLE : View.GONE);
        checkbox.setChecked(getItemByPosition(position).isSelected());
    }

    public boolean isSelectModel() {
        return selectModel;
    }

    /** Leaving select mode drops the marks. */
    public void setSelectModel(boolean selectModel) {
        this.selectModel = selectModel;
        if (!selectModel) {
            for (BookInfo bookInfo : mList) {
                bookInfo.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public List<BookInfo> getDelList() {
        List<BookInfo> list = new ArrayList<>();
        for (BookInfo bookInfo : mList) {
            if (bookInfo.isSelected()) {
                list.add(bookInfo);
            }
        }
        return list;
    }

    /** The marked books are gone from the shelf. */
    public void delSuccess() {
        // BookInfo does not override equals, so removeAll drops exactly the marked instances, not
        // other books with equal fields.
        mList.removeAll(getDelList());
        notifyDataSetChanged();
    }
}
