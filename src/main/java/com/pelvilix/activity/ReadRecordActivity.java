/*
 * Shows the user's reading history as a paged list and lets them reopen a book where they stopped,
 * add it to the shelf, or delete records in bulk. The title bar's right button switches the
 * adapter's select mode, which changes what an item tap does and shows or hides sharedelLayout.
 * Loading, shelving and deletion go through ReadRecordPresent, and results come back through
 * delSuccess and addSelfTackSuccess.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.PageListActivity;
import cn.droidlover.xdroidmvp.event.BusProvider;

import com.pelvilix.R;
import com.pelvilix.adapter.ReadRecordAdapter;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ReadRecordInfo;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.present.ReadRecordPresent;
import com.pelvilix.read.NewReadActivity;

public class ReadRecordActivity extends PageListActivity<ReadRecordInfo, ReadRecordPresent> {

    /**
     * Created in getAdapter, which has to run before itemClick, onRightClick or onViewClicked use
     * this field.
     */
    ReadRecordAdapter recordAdapter;


    @BindView(R.id.sharedelLayout)
    LinearLayout sharedelLayout;

    @Override
    public void initView() {
        super.initView();
        titleTv.setText("阅读记录");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("编辑");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_readrecord;
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public BaseRecyclerAdapter<ReadRecordInfo> getAdapter() {
        recordAdapter = new ReadRecordAdapter(this);
        return
                recordAdapter;
    }

    @Override
    public void getDataFromServer() {
        // Both this and getListDatas request history from mStartIndex; they differ only in the
        // boolean passed to myHistory.
        getP().myHistory(true, mStartIndex);
    }

    @Override
    public ReadRecordPresent newP() {
        return new ReadRecordPresent();
    }


    @Override
    public void itemClick(int position) {
        ReadRecordInfo recordInfo = mBaseAdapter.getItemByPosition(position);

        // In select mode a tap only flips the record's selection; otherwise it opens the reader.
        if (recordAdapter.isSelectModel()) {
            recordInfo.setSelected(!recordInfo.isSelected());
            recordAdapter.notifyDataSetChanged();
        } else {
            // An is_shelf of 1 tells the reader the book is already on the shelf; any other value
            // counts as not shelved.
            boolean isCollection = recordInfo.getIs_shelf() == 1;
            BookInfo bookInfo = new BookInfo();
            bookInfo.setBook_name(recordInfo.getBook_name());
            bookInfo.setBid(recordInfo.getBid());
            // Chapter and paragraph are held as strings, so Integer.parseInt throws
            // NumberFormatException if either is null or not numeric; "12" becomes chapter 12.
            bookInfo.setDurChapter(Integer.parseInt(recordInfo.getChapter()));
            bookInfo.setDurChapterPage(Integer.parseInt(recordInfo.getParagraph()));
            NewReadActivity.lunch(this, bookInfo, isCollection);
        }

    }

    @Override
    public void itemChildClick(int position, int id) {
        super.itemChildClick(position, id);
        // Only the addBookrackTv child adds the tapped record's book to the shelf; other child ids
        // get just the base handling.
        if (id == R.id.addBookrackTv) {
            getP().userAddShelf(mBaseAdapter.getItemByPosition(position));
        }
    }

    @Override
    public void getListDatas(boolean pullToRefresh) {
        super.getListDatas(pullToRefresh);
        getP().myHistory(false, mStartIndex);
    }

    public static void lunch(Context context) {
        Intent intent = new Intent(context, ReadRecordActivity.class);
        context.startActivity(intent);
    }

    public void delSuccess() {
        // callOnClick runs rightTv's attached click listener, and the list then reloads as a
        // pull-to-refresh.
        rightTv.callOnClick();
        getListDatas(true);
    }

    @Override
    public void onRightClick(View v) {
        // The label names the action the next tap takes: 编辑 while browsing, 取消 while selecting.
        if (recordAdapter.isSelectModel()) {
            rightTv.setText("编辑");
            recordAdapter.setSelectModel(false);
            sharedelLayout.setVisibility(View.GONE);
        } else {
            rightTv.setText("取消");
            recordAdapter.setSelectModel(true);
            sharedelLayout.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.allBtn, R.id.deleteTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.allBtn:
                recordAdapter.selectAll();
                break;
            case R.id.deleteTv:
                // Hands the adapter's list of selected records to the presenter for removal.
                getP().removeRecord(recordAdapter.getDelList());
                break;
        }
    }

    public void addSelfSuccess() {

    }

    /**
     * Redraws the list so the changed shelf state shows, toasts the message, and posts
     * AddSelfEvent on the bus for any other subscribers.
     */
    public void addSelfTackSuccess(String msg) {
        mBaseAdapter.notifyDataSetChanged();
        showToast(msg);
        BusProvider.getBus().post(new AddSelfEvent());
    }
}
