/*
 * Runs the book search screen. SearchPresent supplies adapters for the history, hot,
 * recommendation and autocomplete lists. This activity only switches which area is visible: the
 * start page (initPageLayout), the autocomplete list or the inherited result list mRecyclerview.
 * Non-blank typing asks for autocomplete, and an emptied box returns to the start page and reloads
 * history. A full search starts from onRightClick or setSearchEdit, and onSuccess reveals its
 * results. The alowAutoGet flag lets setSearchEdit fill the box without triggering autocomplete.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.base.BaseListActivity;
import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.view.FullyGridLayoutManager;
import cn.droidlover.xdroidmvp.view.FullyLinearLayoutManager;

import com.pelvilix.R;
import com.pelvilix.adapter.BookAdapter;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.present.SearchPresent;

import java.util.List;

public class SearchActivity extends BaseListActivity<BookInfo, SearchPresent> {

    @BindView(R.id.autoRecyclerView)
    RecyclerView autoRecyclerView;
    @BindView(R.id.recordRecyclerView)
    RecyclerView recordRecyclerView;
    @BindView(R.id.repeatLayout)
    LinearLayout repeatLayout;
    @BindView(R.id.tuijianRecyclerView)
    RecyclerView tuijianRecyclerView;
    @BindView(R.id.hotRecyclerView)
    RecyclerView hotRecyclerView;
    @BindView(R.id.hotbookLayout)
    LinearLayout hotbookLayout;
    @BindView(R.id.shuhuangLayout)
    LinearLayout shuhuangLayout;
    @BindView(R.id.initPageLayout)
    NestedScrollView initPageLayout;
    @BindView(R.id.clearTv)
    TextView clearTv;
    @BindView(R.id.shwoAllTv)
    TextView showAllTv;
    @BindView(R.id.arrowIv)
    ImageView arrowIv;
    /**
     * One-shot switch read by the text watcher. While it is false, the next text change skips
     * autocomplete and sets the flag back to true. Only setSearchEdit sets it to false.
     */
    boolean alowAutoGet = true;
    @BindView(R.id.openLayout)
    LinearLayout openLayout;
    @BindView(R.id.clearItn)
    ImageButton clearItn;
    @BindView(R.id.searchEt)
    EditText searchEt;

    @Override
    public int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    public BaseRecyclerAdapter getAdapter() {
        return new BookAdapter(this, 3);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getP().getSearchRecord();
    }

    @Override
    public void initView() {
        super.initView();
        setSearchListener();
        // The three lists on the start page use the Fully* layout managers, while the autocomplete
        // list uses a plain LinearLayoutManager. All managers are set here, before initAdapter
        // attaches the adapters.
        recordRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        hotRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tuijianRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 2));
        autoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    /**
     * Asks the presenter for the four side lists. The public setAutoAdapter, setRecordAdapter,
     * setTuijianAdapter and setHotAdapter methods below attach an adapter to each RecyclerView.
     */
    private void initAdapter() {
        getP().setRecordAdapter();
        getP().setHotAdapter();
        getP().setAutoAdapter();
        getP().setTuijianAdapter();
    }

    public void setSearchListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed length decides the branch. "  " counts as empty and goes back to the
                // start page, while " ab" sends the untrimmed " ab" to autoSearch.
                if (editable.toString().trim().length() > 0 && alowAutoGet) {
                    getP().autoSearch(editable.toString());
                } else {
                    // Resetting here limits the suppression to one change. The setText in
                    // setSearchEdit lands in this branch, which shows the start page until
                    // onSuccess swaps in the results.
                    alowAutoGet = true;
                    getP().getSearchRecord();
                    initPageLayout.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                    autoRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getTitleLayoutResId() {
        return 0;
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void getDataFromServer() {
        getP().getSearchIndexList("");
    }

    @Override
    public SearchPresent newP() {
        return new SearchPresent();
    }

    @Override
    public void itemClick(int position) {
        BookDetailActivity.lunch(SearchActivity.this, mBaseAdapter.getItemByPosition(position));
    }

    public void setAutoAdapter(BaseRecyclerAdapter adapter) {
        autoRecyclerView.setAdapter(adapter);
    }

    public void setRecordAdapter(BaseRecyclerAdapter adapter) {
        recordRecyclerView.setAdapter(adapter);
    }

    public void setTuijianAdapter(BaseRecyclerAdapter adapter) {
        tuijianRecyclerView.setAdapter(adapter);
    }

    public void setHotAdapter(BaseRecyclerAdapter adapter) {
        hotRecyclerView.setAdapter(adapter);
    }


    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // Removes the current results, then searches for the box's text as it stands, untrimmed.
        mBaseAdapter.removeAll();
        getP().getSearchList(searchEt.getText().toString());

    }

    @OnClick({R.id.repeatLayout, R.id.shuhuangLayout, R.id.clearTv, R.id.openLayout, R.id.clearItn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.repeatLayout:
                getDataFromServer();
                break;
            case R.id.shuhuangLayout:
                BookListActivity.lunch(this, "书荒书单", 5);
                break;
            case R.id.clearTv:
                // Resetting showAllRecord means the next openLayout tap flips it to true and
                // expands the list: false, then changeArrow, then true, with clearTv shown and the
                // arrow at 180.
                showAllRecord = false;
                getP().clearRecord();
                showAllTv.setVisibility(View.GONE);
                clearTv.setVisibility(View.GONE);
                recordRecyclerView.setVisibility(View.GONE);
                break;
            case R.id.openLayout:
                // changeArrow runs next and hides clearTv again when it collapses, so clearTv
                // stays visible only in the expanded state.
                clearTv.setVisibility(View.VISIBLE);
                changeArrow();
                break;
            case R.id.clearItn:
                searchEt.setText("");
                break;
        }
    }

    /**
     * Starts false. changeArrow flips it, and the clearTv branch of onViewClicked sets it back to
     * false.
     */
    private boolean showAllRecord; // 控制是否显示所有历史记录

    private void changeArrow() {
        showAllRecord = !showAllRecord;
        // Putting the pivot at the centre makes the 180 degree turn flip the arrow in place. The
        // division is integer, so a width of 49 gives a pivot of 24.
        arrowIv.setPivotX(arrowIv.getWidth() / 2);
        arrowIv.setPivotY(arrowIv.getHeight() / 2);
        if (!showAllRecord) { // 显示部分记录
            showAllTv.setVisibility(View.VISIBLE);
            arrowIv.setRotation(0);
            clearTv.setVisibility(View.GONE);
        } else { // 显示所有
            clearTv.setVisibility(View.VISIBLE);
            showAllTv.setVisibility(View.GONE);
            arrowIv.setRotation(180);
        }
        // The presenter learns the new mode after the views change: true means all records, false
        // means the partial list.
        getP().changeRecordShowCount(showAllRecord);
    }

    // 显示隐藏openLayout
    public void controlOpenLayout(boolean ishow) {
        // Runs whatever ishow is, undoing recordIsEmpty or the clear branch of onViewClicked.
        // ishow only decides whether the expand row shows.
        recordRecyclerView.setVisibility(View.VISIBLE);
        if (ishow) {
            openLayout.setVisibility(View.VISIBLE);
        } else {
            openLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the expand row, the clear button and the record list together.
     */
    public void recordIsEmpty() {
        openLayout.setVisibility(View.GONE);
        clearTv.setVisibility(View.GONE);
        recordRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(List<BookInfo> result) {
        super.onSuccess(result);
        // After super handles the data, the result list replaces both the start page and the
        // autocomplete list.
        mRecyclerview.setVisibility(View.VISIBLE);
        initPageLayout.setVisibility(View.GONE);
        autoRecyclerView.setVisibility(View.GONE);
    }

    public void shwoAutoSearchResult() {
        initPageLayout.setVisibility(View.GONE);
        mRecyclerview.setVisibility(View.GONE);
        autoRecyclerView.setVisibility(View.VISIBLE);
    }


    public static void lunch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * Trace for "abc": alowAutoGet becomes false and setText fires afterTextChanged. That takes
     * the else branch, which shows the start page, reloads history and sets the flag back to true.
     * Then getSearchList("abc") runs, and its onSuccess shows the results.
     */
    public void setSearchEdit(String name) {
        isRefresh = true;
        alowAutoGet = false;
        searchEt.setText(name);
        getP().getSearchList(name);
    }
}
