/*
 * Shows taste groups, each with a three-column grid of its categories that the user toggles on and
 * off. The chosen state lives on the shared FlavorCategoryInfo objects, not in the views, so it
 * survives rebinding and getSelectList can collect it by walking mList.
 */
package com.pelvilix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.ListViewItemClickListener;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;
import cn.droidlover.xdroidmvp.view.FullyGridLayoutManager;
import cn.droidlover.xdroidmvp.view.MarginDecoration;

import com.pelvilix.R;
import com.pelvilix.beans.FlavorCategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Category groups, each with its categories in a grid; a tap toggles a category (cellClick),
 * the chosen ones are drawn in red.
 */
public class FlavorAdapter extends BaseRecyclerAdapter<FlavorCategoryInfo> {

    public FlavorAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_category_group;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position) {
        FlavorCategoryInfo group = getItemByPosition(position);
        holder.setText(R.id.groupNameTv, group.getName());
        RecyclerView recyclerView = holder.getView(R.id.childRecyclerview);
        // The manager and decoration are added only the first time a view is bound; a recycled
        // view keeps them, so margins are not stacked once per bind.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 3));
            recyclerView.addItemDecoration(new MarginDecoration(mContext));
        }
        // A new cell adapter is built on every bind; how each cell is drawn comes wholly from its
        // category's select flag.
        final BaseRecyclerAdapter<FlavorCategoryInfo> cellAdapter = new BaseRecyclerAdapter<FlavorCategoryInfo>(mContext) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_raning_category;
            }

            @Override
            public void bindData(RecyclerViewHolder cellHolder, int cellPosition) {
                FlavorCategoryInfo info = getItemByPosition(cellPosition);
                cellHolder.setText(R.id.itemNameTv, info.getName());
                // Chosen: red background with white text; otherwise page background with dark grey
                // text.
                cellHolder.setBackground(R.id.itemNameTv, info.isSelect() ? R.color.main_red : R.color.page_color);
                cellHolder.getTextView(R.id.itemNameTv).setTextColor(info.isSelect() ? Color.WHITE : Color.DKGRAY);
            }
        };
        cellAdapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int cellPosition) {
                // Toggle first, then redraw the whole cell grid so the colours follow the new
                // flag.
                cellClick(cellAdapter.getItemByPosition(cellPosition));
                cellAdapter.notifyDataSetChanged();
            }
        });
        cellAdapter.addList(group.getList());
        recyclerView.setAdapter(cellAdapter);
    }

    /**
     * Flips the flag, so two calls restore the original state; it does not redraw anything itself.
     */
    public void cellClick(FlavorCategoryInfo info) {
        info.setSelect(!info.isSelect());
    }

    /** The chosen category ids joined with commas; empty when none. */
    public String getSelectList() {
        // Ids are gathered group by group in list order; e.g. chosen id 3 in the first group and 7
        // in the second give "3,7". Each group's list must be non-null, or the inner loop throws
        // NullPointerException.
        List<String> ids = new ArrayList<>();
        for (FlavorCategoryInfo group : mList) {
            for (FlavorCategoryInfo info : group.getList()) {
                if (info.isSelect()) {
                    ids.add(info.getId());
                }
            }
        }
        return TextUtils.join(",", ids);
    }
}
