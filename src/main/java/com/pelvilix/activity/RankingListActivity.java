/*
 * Shows a paged ranking list of books, filtered by a category id and a bigType of 1 to 3. Three
 * lunch variants choose the layout: a supplied category list shows the tabs and the left category
 * column; a bigType with category and title hides both and shows the title; a bigType alone shows
 * the tabs and fetches categories through getSearchIndexList, and getCategorySuccess then receives
 * them. initData picks the path, and loadData marks the selected category, fills the column and
 * requests the first page. Tab and category clicks reset the list through getListDatas, and
 * tapping a book opens the reading or the audio detail screen.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.base.BaseListActivity;
import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.ListViewItemClickListener;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;

import com.pelvilix.R;
import com.pelvilix.adapter.BookAdapter;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.HotRecommendInfo;
import com.pelvilix.beans.TabEntity;
import com.pelvilix.present.RankingListPresent;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class RankingListActivity extends BaseListActivity<BookInfo, RankingListPresent> {


    @BindView(R.id.leftRView)
    RecyclerView leftRView;
    @BindView(R.id.tableLayout)
    CommonTabLayout tableLayout;
    @BindView(R.id.titleNameTv)
    TextView titleNameTv;


    /**
     * Comes from the intent or from getCategorySuccess; each item's selected flag decides its
     * background in the left column.
     */
    ArrayList<HotRecommendInfo> categoryList;
    BaseRecyclerAdapter<HotRecommendInfo> leftAdapter;
    /**
     * -1 means that no category was given; loadData replaces it with the first category's id.
     */
    private int categoryId;
    /**
     * 1 to 3, matching the tab order in mTitles; the default is 1.
     */
    private int bigType = 1;
    private boolean showtitletable;
    private String titleName;
    /**
     * Tab position p maps to bigType p + 1.
     */
    String[] mTitles = {"男频", "女频", "有声"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_rankinglist;
    }

    @Override
    public int getTitleLayoutResId() {
        return R.layout.activity_ranking_title;
    }

    @Override
    public BaseRecyclerAdapter getAdapter() {
        return new BookAdapter(this, 8);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A supplied list goes through loadData; otherwise a known category is requested directly,
        // and a missing one triggers a category fetch first.
        if (categoryList != null) {
            loadData();
        } else {
            if (categoryId != -1) {
                getP().rankingListByCategory(true, categoryId, bigType, mStartIndex);
            } else {
                getP().getSearchIndexList();
            }
        }
    }

    /**
     * Fills leftAdapter, which only initLeftRecyleView creates, and with categoryId -1 it needs a
     * non-empty list.
     */
    private void loadData() {
        if (categoryId != -1) {
            // Every item with a matching id is marked; the flags of all other items are left
            // unchanged.
            for (HotRecommendInfo hotRecommendInfo : categoryList) {
                if (hotRecommendInfo.getId() == categoryId) {
                    hotRecommendInfo.setSelected(true);
                }
            }
        } else {
            // Example: with ids [7, 9, 12] and categoryId -1, categoryId becomes 7, the first row
            // is selected, and category 7 is requested.
            categoryId = categoryList.get(0).getId();
            categoryList.get(0).setSelected(true);
        }
        leftAdapter.addList(categoryList);
        getP().rankingListByCategory(true, categoryId, bigType, mStartIndex);
    }

    @Override
    public void getIntentData() {
        categoryList = getIntent().getParcelableArrayListExtra("categorylist");
        // An absent "categoryid" gives -1, which is the case the bigType-only lunch produces.
        categoryId = getIntent().getIntExtra("categoryid", -1);
        bigType = getIntent().getIntExtra("bigtype", 1);
        showtitletable = getIntent().getBooleanExtra("showtitletable", true);
        titleName = getIntent().getStringExtra("titlename");
    }

    @Override
    public void initView() {
        super.initView();
        if (showtitletable) {
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new TabEntity(mTitles[i]));
            }
            tableLayout.setTabData(mTabEntities);
            // the highlighted tab is the one of the bigType that the requests use
            tableLayout.setCurrentTab(bigType - 1);
            tableLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Positions 0, 1 and 2 give bigType 1, 2 and 3; any other position leaves
                    // bigType unchanged before the reload.
                    switch (position) {
                        case 0:
                            bigType = 1;
                            break;
                        case 1:
                            bigType = 2;
                            break;
                        case 2:
                            bigType = 3;
                            break;
                    }
                    getListDatas(true);
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            initLeftRecyleView();
        } else {
            // INVISIBLE keeps the tab bar's space, while GONE removes the category column from the
            // layout.
            tableLayout.setVisibility(View.INVISIBLE);
            leftRView.setVisibility(View.GONE);
            titleNameTv.setText(titleName);
        }

    }

    private void initLeftRecyleView() {
        // The selected category row gets a white background and every other row page_color, so the
        // selection is shown purely through the flags in categoryList.
        leftAdapter = new BaseRecyclerAdapter<HotRecommendInfo>(this) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_raning_category;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position) {
                super.bindData(holder, position);
                HotRecommendInfo info = getItemByPosition(position);
                holder.setText(R.id.itemNameTv, info.getCategoryName());
                if (info.isSelected()) {
                    holder.setBackground(R.id.itemNameTv, R.color.white);
                } else {
                    holder.setBackground(R.id.itemNameTv, R.color.page_color);
                }
            }
        };
        ListViewItemClickListener itemClickListener = new ListViewItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Single selection: all flags are cleared, the clicked row is set,
                // notifyDataSetChanged redraws the backgrounds, and the list reloads for the new
                // id.
                categoryId = categoryList.get(position).getId();
                for (HotRecommendInfo info : categoryList) {
                    info.setSelected(false);
                }
                categoryList.get(position).setSelected(true);
                leftAdapter.notifyDataSetChanged();
                getListDatas(true);
            }
        };
        leftAdapter.setItemClickListener(itemClickListener);
        leftRView.setLayoutManager(new LinearLayoutManager(this));
        leftRView.setAdapter(leftAdapter);
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public RankingListPresent newP() {
        return new RankingListPresent();
    }

    @Override
    public void hideTitle() {

    }

    @Override
    public void itemClick(int position) {
        BookInfo bookInfo = mBaseAdapter.getItemByPosition(position);
        // Books flagged as read books open BookDetailActivity, and all others open the audio
        // detail screen.
        if (bookInfo.isReadBook()) {
            BookDetailActivity.lunch(this, bookInfo);
        } else {
            BookAudioDetailActivity.lunch(this, bookInfo);
        }

    }

    @Override
    public void getListDatas(boolean isrefresh) {
        // super runs before mStartIndex is read for the request.
        super.getListDatas(isrefresh);
        getP().rankingListByCategory(false, categoryId, bigType, mStartIndex);
    }

    /**
     * The supplied category list drives the left column, and the given id is preselected by
     * loadData.
     */
    public static void lunch(Context context, ArrayList<HotRecommendInfo> categoryList, int categoryId) {
        Intent intent = new Intent(context, RankingListActivity.class);
        intent.putExtra("categorylist", categoryList);
        intent.putExtra("categoryid", categoryId);
        intent.putExtra("showtitletable", true);
        context.startActivity(intent);
    }

    public static void lunch(Context context, int bigType, int categoryId, String titleName) {
        Intent intent = new Intent(context, RankingListActivity.class);
        intent.putExtra("bigtype", bigType);
        intent.putExtra("categoryid", categoryId);
        intent.putExtra("showtitletable", false);
        intent.putExtra("titlename", titleName);
        context.startActivity(intent);
    }

    /**
     * No category id is sent, so initData falls through to getSearchIndexList.
     */
    public static void lunch(Context context, int bigType) {
        Intent intent = new Intent(context, RankingListActivity.class);
        intent.putExtra("bigtype", bigType);
        intent.putExtra("showtitletable", true);
        context.startActivity(intent);
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        SearchActivity.lunch(this);
    }

    /**
     * Stores the fetched categories and runs the same path as a supplied list, which also sends
     * the first ranking request.
     */
    public void getCategorySuccess(ArrayList<HotRecommendInfo> categoryList) {
        this.categoryList = categoryList;
        loadData();
    }
}
