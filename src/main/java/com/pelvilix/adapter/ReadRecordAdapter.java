/*
 * Binds one history row per ReadRecordInfo on the shared book row layout, with the shelf state
 * drawn on the add button and a checkbox for select mode. Taps on the add button go to the base
 * class's position-based listener with its view id. Marks live on the records, which
 * setSelectModel, selectAll and getDelList write and read.
 */
package com.pelvilix.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.pelvilix.R;
import com.pelvilix.beans.ReadRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading history rows: the chapter reached and when; addBookrackTv is a child click. In select
 * mode each row shows its mark.
 */
public class ReadRecordAdapter extends BaseRecyclerAdapter<ReadRecordInfo> {
    private boolean selectModel;

    public ReadRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_book_row;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position) {
        ReadRecordInfo info = getItemByPosition(position);
        ILFactory.getLoader().loadNet(holder.getImageView(R.id.coverIv), info.getThumb(), new ILoader.Options(R.mipmap.defaultbook, R.mipmap.defaultbook));
        holder.setText(R.id.bookNameTv, info.getBook_name());
        // The author slot shows the chapter title reached and the description slot the read time;
        // read_time must be a decimal string or Long.parseLong throws, e.g. "120" becomes 120000
        // ms.
        holder.setText(R.id.authorTv, "读到: " + info.getTitle());
        // read_time is in seconds
        holder.setText(R.id.descTv, DateFormat.format("yyyy-MM-dd HH:mm", Long.parseLong(info.getRead_time()) * 1000));
        // Only is_shelf 1 counts as on the shelf; any other value shows the red add label.
        boolean onShelf = info.getIs_shelf() == 1;
        TextView addTv = holder.getTextView(R.id.addBookrackTv);
        addTv.setVisibility(View.VISIBLE);
        addTv.setText(onShelf ? "已在书架" : "加入书架");
        addTv.setTextColor(mContext.getResources().getColor(onShelf ? R.color.text_grey : R.color.main_red));
        // the reader marks every record is_shelf 1: the add stays open, the server's message tells
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time so it matches the current list, not the one at
                // bind time.
                mItemClickListener.itemChildClick(holder.getAdapterPosition(), R.id.addBookrackTv);
            }
        });
        CheckBox checkbox = holder.getView(R.id.checkbox);
        checkbox.setVisibility(selectModel ? View.VISIBLE : View.GONE);
        // The checked state comes from the record, so a recycled row shows the right mark.
        checkbox.setChecked(info.isSelected());
    }

    public boolean isSelectModel() {
        return selectModel;
    }

    /** Leaving select mode drops the marks. */
    public void setSelectModel(boolean selectModel) {
        this.selectModel = selectModel;
        if (!selectModel) {
            for (ReadRecordInfo info : mList) {
                info.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every record and redraws; it does not switch select mode on by itself.
     */
    public void selectAll() {
        for (ReadRecordInfo info : mList) {
            info.setSelected(true);
        }
        notifyDataSetChanged();
    }

    public List<ReadRecordInfo> getDelList() {
        // A new list in display order holding the same record objects as mList.
        List<ReadRecordInfo> list = new ArrayList<>();
        for (ReadRecordInfo info : mList) {
            if (info.isSelected()) {
                list.add(info);
            }
        }
        return list;
    }
}
