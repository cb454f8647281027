/*
 * Shows a text book's details with a read button and an add-to-shelf button. getIntentData
 * resolves the book id the same way as the audio screen and checks the local database for a shelf
 * copy. getDataFromServer always fetches details, and for a logged-in user not already marked it
 * asks the server whether the book is on the shelf. The hadAddSelf flag ties these together: it
 * can be set by the local row, the server check or a successful add, it disables the shelf button,
 * and it is passed to the reader.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvilix.R;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.interfaces.SuccessConsumer;
import com.pelvilix.net.Api;
import com.pelvilix.present.BasePresent;
import com.pelvilix.read.NewReadActivity;

import okhttp3.FormBody;

/**
 * 书籍详情: 阅读, 加入书架
 */
public class BookDetailActivity extends XActivity<BasePresent<BookDetailActivity>> implements View.OnClickListener {

    ImageView coverIv;
    TextView bookNameTv, authorTv, descTv, addShelfBtn;
    private BookInfo bookInfo;
    private String bid;
    /**
     * True once the book is known to be on the shelf; nothing in this class sets it back to false.
     */
    private boolean hadAddSelf;

    @Override
    public int getContentViewId() {
        return R.layout.activity_bookdetail;
    }

    @Override
    public void getIntentData() {
        bookInfo = getIntent().getParcelableExtra("bookinfo");
        bid = bookInfo != null ? bookInfo.getBid() : getIntent().getStringExtra("bid");
        // 本地书架上的书
        BookInfo local = EntityManager.getInstance().queryBookInfo(bid);
        // A stored row with isLocal false does not count, so a cached-only copy still leaves the
        // add button enabled.
        hadAddSelf = local != null && local.getIsLocal();
    }

    @Override
    public void initView() {
        super.initView();
        titleTv.setText("书籍详情");
        coverIv = findViewById(R.id.coverIv);
        bookNameTv = findViewById(R.id.bookNameTv);
        authorTv = findViewById(R.id.authorTv);
        descTv = findViewById(R.id.descTv);
        addShelfBtn = findViewById(R.id.addShelfBtn);
        addShelfBtn.setOnClickListener(this);
        findViewById(R.id.readBtn).setOnClickListener(this);
        if (bookInfo != null) {
            setBookInfoToView();
        }
        // Button state is applied here rather than in getIntentData because the views do not exist
        // until initView.
        if (hadAddSelf) {
            addSelfSuccess();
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
                        // The server copy replaces the parcelled one in memory only; this screen
                        // saves nothing locally.
                        bookInfo = info;
                        setBookInfoToView();
                    }
                }, getP().getFailNeedLoginConsumer());
        // Skipped when logged out, and when the flag is already set because the answer could only
        // confirm it.
        if (getP().isLogin() && !hadAddSelf) {
            Api.getApiService().isOnShelf(new FormBody.Builder().add("bid", bid).build())
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .compose(bindToLifecycle())
                    .subscribe(new SuccessConsumer<JsonObject>(this) {
                        @Override
                        public void accept2(JsonObject response) {
                            // A missing onshelf field or 0 leaves the button as it is; any other
                            // integer marks the book as shelved.
                            JsonElement onshelf = response.get("onshelf");
                            if (onshelf != null && onshelf.getAsInt() != 0) {
                                addSelfSuccess();
                            }
                        }
                    }, getP().getFailNeedLoginConsumer());
        }
    }

    private void setBookInfoToView() {
        bookNameTv.setText(bookInfo.getBook_name());
        authorTv.setText(bookInfo.getAuthor());
        descTv.setText(bookInfo.getDescription());
        ILFactory.getLoader().loadNet(coverIv, bookInfo.getThumb(), new ILoader.Options(R.mipmap.defaultbook, R.mipmap.defaultbook));
    }

    @Override
    public void onClick(View v) {
        // 详情未到时不能操作
        if (bookInfo == null) {
            return;
        }
        // Reading is open to everyone; adding to the shelf needs a login, otherwise the user is
        // sent to log in.
        if (v.getId() == R.id.readBtn) {
            // The shelf flag goes to the reader along with the book.
            NewReadActivity.lunch(this, bookInfo, hadAddSelf);
        } else if (!getP().isLogin()) {
            toLogin();
        } else {
            addToShelf();
        }
    }

    /**
     * Posts the book id to the user's shelf; the button only changes after the server confirms.
     */
    private void addToShelf() {
        showLoadDialog();
        Api.getApiService().userAddShelf(new FormBody.Builder().add("bid", bid).build())
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(bindToLifecycle())
                .subscribe(new SuccessConsumer<Object>(this) {
                    @Override
                    public void accept2(Object o) {
                        addSelfSuccess();
                        // Posted after the local state is updated, so bus subscribers are told
                        // that a book joined the shelf.
                        BusProvider.getBus().post(new AddSelfEvent());
                    }
                }, getP().getFailNeedLoginConsumer());
    }

    /**
     * Shared by the local check, the server check and a successful add; disabling the button
     * prevents a second add from this screen.
     */
    private void addSelfSuccess() {
        hadAddSelf = true;
        addShelfBtn.setText("已在书架");
        addShelfBtn.setEnabled(false);
    }

    @Override
    public BasePresent<BookDetailActivity> newP() {
        return new BasePresent<>();
    }

    public static void lunch(Context context, BookInfo bookInfo) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("bookinfo", bookInfo);
        context.startActivity(intent);
    }

    public static void lunch(Context context, String bid) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("bid", bid);
        context.startActivity(intent);
    }
}
