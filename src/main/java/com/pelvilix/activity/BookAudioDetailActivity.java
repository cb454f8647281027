/*
 * Shows an audiobook's details and chapter list, and starts playback when a chapter is tapped. The
 * book id comes from either a parcelled BookInfo extra or a plain bid extra. With a parcel,
 * initView fills the header before any request. getDataFromServer then sends two separate
 * requests, one for details and one for chapters, and writes each reply to the local database
 * through EntityManager before updating the view. A tapped chapter plays only if it is free or the
 * stored membership expiry is still in the future; otherwise a dialog points to the VIP center.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.ListViewItemClickListener;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;
import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.R;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.dialogs.TipDialog;
import com.pelvilix.interfaces.SuccessConsumer;
import com.pelvilix.net.Api;
import com.pelvilix.present.BasePresent;

import java.util.ArrayList;

/**
 * 有声书详情: 书籍信息和章节, 存到本地后在播放页播放
 */
public class BookAudioDetailActivity extends XActivity<BasePresent<BookAudioDetailActivity>> implements ListViewItemClickListener {

    ImageView coverIv;
    TextView bookNameTv, authorTv, descTv;
    private BaseRecyclerAdapter<ChapterInfo> chapterAdapter;
    /**
     * Null until the intent carries a book or the details request succeeds; itemClick ignores taps
     * while it is null.
     */
    private BookInfo bookInfo;
    /**
     * Key for both requests and for the local book and chapter rows; it stays null if the intent
     * has neither extra.
     */
    private String bid;

    @Override
    public int getContentViewId() {
        return R.layout.activity_bookaudiodetail;
    }

    @Override
    public void getIntentData() {
        // A parcelled book wins over the bid extra, and bid is read from it, so both launch paths
        // end with the same key.
        bookInfo = getIntent().getParcelableExtra("bookinfo");
        bid = bookInfo != null ? bookInfo.getBid() : getIntent().getStringExtra("bid");
    }

    @Override
    public void initView() {
        super.initView();
        titleTv.setText("有声详情");
        coverIv = findViewById(R.id.coverIv);
        bookNameTv = findViewById(R.id.bookNameTv);
        authorTv = findViewById(R.id.authorTv);
        descTv = findViewById(R.id.descTv);
        chapterAdapter = new BaseRecyclerAdapter<ChapterInfo>(this) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_audiochapter;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position) {
                ChapterInfo info = getItemByPosition(position);
                holder.setText(R.id.itemNameTv, info.getTitle());
                // Only the exact string "0" in is_free marks a free chapter, labelled as a
                // preview; any other value, null included, shows VIP.
                holder.setText(R.id.isVipTv, TextUtils.equals("0", info.getIs_free()) ? "试听" : "VIP");
            }
        };
        // Taps on chapter rows come back to this activity's itemClick.
        chapterAdapter.setItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(chapterAdapter);
        // Only the launch that passed a parcelled book can fill the header before the network
        // replies.
        if (bookInfo != null) {
            setBookInfoToView();
        }
    }

    @Override
    public void getDataFromServer() {
        showLoadDialog();
        Api.getApiService().getBookInfoDetail(bid)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(bindToLifecycle())
                .subscribe(new SuccessConsumer<BookInfo>(this) {
                    @Override
                    public void accept2(BookInfo info) {
                        // 播放服务从本地读书名, 保留已存的播放章节和位置
                        BookInfo old = EntityManager.getInstance().queryBookInfo(bid);
                        // On a first visit there is no stored row, so the server copy is saved
                        // with its own chapter and position values.
                        if (old != null) {
                            info.setDurChapter(old.getDurChapter());
                            info.setCurrentPostion(old.getCurrentPostion());
                        }
                        EntityManager.getInstance().saveBookInfo(info);
                        // Assigning the field here also enables itemClick for launches that only
                        // carried a bid.
                        bookInfo = info;
                        setBookInfoToView();
                    }
                }, getP().getFailNeedLoginConsumer());
        Api.getApiService().getbookListInfo(bid)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<ChapterInfo>>(this) {
                    @Override
                    public void accept2(ArrayList<ChapterInfo> list) {
                        // The chapter list is saved under the same bid as the book row before it
                        // is shown.
                        EntityManager.getInstance().saveChapterList(bid, list);
                        chapterAdapter.addList(true, list);
                    }
                }, getP().getFailNeedLoginConsumer());
    }

    /**
     * Copies name, author, description and cover into the header; the default book image is passed
     * for both image-loader option slots.
     */
    private void setBookInfoToView() {
        bookNameTv.setText(bookInfo.getBook_name());
        authorTv.setText(bookInfo.getAuthor());
        descTv.setText(bookInfo.getDescription());
        ILFactory.getLoader().loadNet(coverIv, bookInfo.getThumb(), new ILoader.Options(R.mipmap.defaultbook, R.mipmap.defaultbook));
    }

    @Override
    public void itemClick(int position) {
        if (bookInfo == null) {
            return;
        }
        // 收费章节只给未过期的会员播放
        long expriesTime = SharedPref.getInstance(this).getLong("expries_time", 0L) * 1000;
        if (TextUtils.equals("0", chapterAdapter.getItemByPosition(position).getIs_free())
                || expriesTime > System.currentTimeMillis()) {
            // The adapter position of the tapped chapter goes to the player together with the
            // whole book.
            PlayaudioActivity.lunch(this, bookInfo, position, false);
        } else {
            // Only the confirm button acts and opens the VIP center; cancel just closes the
            // dialog.
            new TipDialog(this, new TipDialog.SlectClickListener() {
                @Override
                public void submitClick() {
                    VipCenterActivity.lunch(BookAudioDetailActivity.this);
                }

                @Override
                public void cancelClick() {
                }
            }, "").display("开通超级会员", "畅听本专辑，海量小说等你听。", "取消", "开通");
        }
    }

    @Override
    public BasePresent<BookAudioDetailActivity> newP() {
        return new BasePresent<>();
    }

    /**
     * This overload lets the header draw at once; the bid overload below waits for the details
     * request.
     */
    public static void lunch(Context context, BookInfo bookInfo) {
        Intent intent = new Intent(context, BookAudioDetailActivity.class);
        intent.putExtra("bookinfo", bookInfo);
        context.startActivity(intent);
    }

    public static void lunch(Context context, String bid) {
        Intent intent = new Intent(context, BookAudioDetailActivity.class);
        intent.putExtra("bid", bid);
        context.startActivity(intent);
    }
}
