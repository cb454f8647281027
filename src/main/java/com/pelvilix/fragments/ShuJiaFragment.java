/*
 * Shows the user's bookshelf as a four-column grid, together with a banner, a scrolling broadcast
 * strip, a reading-time figure, a sign-in label and a second grid of books from one block. Results
 * arrive through the public methods loadBanner, loadViewFlipper, getDataSuccess, signSuccess and
 * delSuccess, which only render them and wire up taps. Taps are either routed to other activities
 * or passed to ShuJiaPresent, many of them only after a login check. The host supplies a
 * MainActivityCallBack through setItemLongClickListener and drives delete mode through
 * toChangeSelectModel and toDel.
 */
package com.pelvilix.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.base.BaseListFragment;
import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.ListViewItemClickListener;
import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.kit.NToast;
import cn.droidlover.xdroidmvp.view.FullyGridLayoutManager;
import cn.droidlover.xdroidmvp.view.MarginDecoration;

import com.pelvilix.R;
import com.pelvilix.activity.BookAudioDetailActivity;
import com.pelvilix.activity.BookBeanIndexActivity;
import com.pelvilix.activity.BookDetailActivity;
import com.pelvilix.activity.ReadRecordActivity;
import com.pelvilix.activity.SearchActivity;
import com.pelvilix.activity.VipCenterActivity;
import com.pelvilix.adapter.BookAdapter;
import com.pelvilix.adapter.MyselfAdapter;
import com.pelvilix.beans.BannerInfo;
import com.pelvilix.beans.BookBlockInfo;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.BroadCastInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.event.LoginStatusEvent;
import com.pelvilix.interfaces.MainActivityCallBack;
import com.pelvilix.present.ShuJiaPresent;
import com.pelvilix.read.NewReadActivity;
import com.stx.xhb.xbanner.XBanner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ShuJiaFragment extends BaseListFragment<BookInfo, ShuJiaPresent> {
    @BindView(R.id.banner)
    XBanner banner;
    @BindView(R.id.viewflipper)
    ViewFlipper viewflipper;
    @BindView(R.id.vipCenterLayout)
    LinearLayout vipCenterLayout;
    @BindView(R.id.childRecyclerview)
    RecyclerView bottomRecyclerView;
    @BindView(R.id.readTimeTv)
    TextView readTimeTv;
    /**
     * Block id of the bottom grid. It is set only by getDataSuccess and sent back to the presenter
     * when repeatLayout is tapped, so it is null until the first getDataSuccess.
     */
    String bookBlockId;
    @BindView(R.id.groupNameTv)
    TextView groupNameTv;
    @BindView(R.id.signStatusTv)
    TextView signStatusTv;

    MyselfAdapter myselfAdapter;
    /**
     * Set only through setItemLongClickListener. initView, itemClick and delSuccess all call into
     * it, so the host has to set it before the view is initialised.
     */
    MainActivityCallBack callBackListener;
    /**
     * Adapter of the bottom block grid. Its contents come from onGroupSuccess, not from the base
     * list flow that fills mRecyclerview.
     */
    BaseRecyclerAdapter<BookInfo> childAdapter;

    @Override
    public BaseRecyclerAdapter<BookInfo> getAdapter() {
        // The adapter is kept as a MyselfAdapter as well as returned, because itemClick, toDel and
        // toChangeSelectModel need its select-mode and delete-list methods.
        myselfAdapter = new MyselfAdapter(getActivity());
        return myselfAdapter;
    }

    @Override
    public void initRecyclerView(View view) {
        mRecyclerview.setLayoutManager(new FullyGridLayoutManager(getActivity(), 4));
        mRecyclerview.addItemDecoration(new MarginDecoration(getActivity()));

        // The bottom grid gets the same four-column layout and margins as the shelf grid.
        bottomRecyclerView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 4));
        bottomRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));

        childAdapter = new BookAdapter(getActivity(), 0);
        bottomRecyclerView.setAdapter(childAdapter);
        childAdapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int position) {
                BookInfo bookInfo = childAdapter.getItemByPosition(position);
                // A book flagged offline with "1" only shows a toast and opens nothing.
                if (TextUtils.equals(bookInfo.getOffline(), "1")) {
                    NToast.shortToast("该书籍已下架");
                    return;
                }
                if (bookInfo.isReadBook()) {
                    BookDetailActivity.lunch(getActivity(), bookInfo);
                } else {
                    BookAudioDetailActivity.lunch(getActivity(), bookInfo);
                }
            }
        });
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void itemClick(int position) {
        // The adapter's last position acts as an extra tile, not a book. For example, if
        // getItemCount() is 6, a tap on position 5 takes this branch, while positions 0 to 4 take
        // the book branch.
        if (position == myselfAdapter.getItemCount() - 1) {
            if (!getP().isLogin()) {
                toLogin();
            } else {
                callBackListener.toShuCheng();
            }
        } else {
            // In select mode a tap only flips the item's selected flag and redraws the list; no
            // book is opened.
            if (myselfAdapter.isSelectModel()) {
                BookInfo temp = myselfAdapter.getItemByPosition(position);
                temp.setSelected(!temp.isSelected());
                myselfAdapter.notifyDataSetChanged();
            } else {
                BookInfo temp = myselfAdapter.getItemByPosition(position);
                // The locally stored BookInfo is preferred, but the chapter and paragraph are
                // taken from the shelf item, so the reader opens at the shelf's position. If there
                // is no local copy, the shelf item itself is opened.
                BookInfo bookInfo = EntityManager.getInstance().queryBookInfo(temp.getBid());
                if (bookInfo != null) {
                    bookInfo.setChapter(temp.getChapter());
                    bookInfo.setParagraph(temp.getParagraph());
                    temp = bookInfo;
                }
                // Text books open the reader directly; other books open the audio detail page.
                if (temp.isReadBook()) {
                    NewReadActivity.lunch(getActivity(), temp, true);
                } else {
                    BookAudioDetailActivity.lunch(getActivity(), temp);
                }
            }
        }
    }

    @Override
    public void getDataFromServer() {
        // The same presenter call as getListDatas, but with true instead of false.
        getP().myShelf(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void initView() {
        super.initView();
        // Load-more is turned off because the shelf is only ever refreshed, never paged.
        mRefreshLayout.setEnableLoadmore(false);
        // Passes whatever callBackListener holds at this point, so setItemLongClickListener has to
        // run first or the adapter gets null.
        mBaseAdapter.setLongClickListener(callBackListener);
        viewflipper.startFlipping();
        vipCenterLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
        getP().myShelf(false);
    }

    @Override
    public ShuJiaPresent newP() {
        return new ShuJiaPresent();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // First load, then reload the shelf whenever a book is added or login status changes,
        // until the view is destroyed.
        getListDatas(true);

        BusProvider.getBus().toObservable(AddSelfEvent.class).
                observeOn(AndroidSchedulers.mainThread()).
                compose(this.<AddSelfEvent>bindToLifecycle()).
                subscribe(new Consumer<AddSelfEvent>() {
                    @Override
                    public void accept(AddSelfEvent addSelfEvent) throws Exception {
                        getListDatas(true);
                    }
                });

        BusProvider.getBus().toObservable(LoginStatusEvent.class).
                observeOn(AndroidSchedulers.mainThread()).
                compose(this.<LoginStatusEvent>bindToLifecycle()).
                subscribe(new Consumer<LoginStatusEvent>() {
                    @Override
                    public void accept(LoginStatusEvent loginStatusEvent) throws Exception {
                        getListDatas(true);
                    }
                });
    }

    @Override
    public boolean showNoDataPage() {
        return true;
    }

    /**
     * An empty list hides the banner, but the data, adapter and click listener are still set. Both
     * anonymous classes capture this same list, so each position indexes the list that was passed
     * in.
     */
    public void loadBanner(List<BannerInfo> list) {
        if (list.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        banner.setData(list, null);
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, View view, int position) {
                // The defaultbook image is used for both image options while the URL loads.
                ILFactory.getLoader().loadNet((ImageView) view, list.get(position).getUrl(), new ILoader.Options(R.mipmap.defaultbook, R.mipmap.defaultbook));
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                BannerInfo bannerInfo = list.get(position);
                clickBanner(bannerInfo.getType(), bannerInfo.getVal());
            }
        });
    }

    public void loadViewFlipper(List<BroadCastInfo> list) {
        // Clearing and stopping before the rebuild makes a second call replace the strip instead
        // of appending to it. An empty list leaves the strip with no children.
        viewflipper.removeAllViews();
        viewflipper.stopFlipping();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        for (BroadCastInfo broadCastInfo : list) {
            // Inflated with no parent; the view is attached by addView below.
            TextView textView = (TextView) layoutInflater.inflate(R.layout.item_viewflipper, null, false);
            textView.setText(broadCastInfo.getTitle());
            // Each broadcast line reuses the banner routing in clickBanner.
            setBroadCastClick(textView, broadCastInfo);
            viewflipper.addView(textView);
        }
        viewflipper.startFlipping();
    }

    public void setBroadCastClick(TextView textView, final BroadCastInfo castInfo) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBanner(castInfo.getType(), castInfo.getVal());
            }
        });
    }

    public void getDataSuccess(int readTime, int signStatus, BookBlockInfo bookBlockInfo) {
        // Integer division, so the value is truncated. For example, 150 shows "2" and 59 shows
        // "0".
        readTimeTv.setText(String.valueOf(readTime / 60));
        if (signStatus == 1) {
            signStatusTv.setText("已签到");
        } else {
            signStatusTv.setText("签到");
        }
        ((View) signStatusTv.getParent()).setClickable(signStatus != 1);
        groupNameTv.setText(bookBlockInfo.getName());
        bookBlockId = bookBlockInfo.getBlockid();
        // Fills the bottom grid with the block's books.
        onGroupSuccess(bookBlockInfo.getList());
    }

    public void onGroupSuccess(List<BookInfo> list) {
        // Passes the block's list to the bottom adapter with the refresh flag set.
        childAdapter.addList(true, list);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_shujia;
    }

    @OnClick({R.id.readTimeLayout, R.id.searchLayout, R.id.readRecordLayout,
            R.id.repeatLayout, R.id.signStatusLayout, R.id.vipCenterLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vipCenterLayout:

                break;
            case R.id.readTimeLayout:
                // Reading time, the read record and sign-in need a login; search does not.
                if (!getP().isLogin()) {
                    toLogin();
                } else {
                    BookBeanIndexActivity.lunch(this, 1, 3);
                }
                break;
            case R.id.searchLayout:
                SearchActivity.lunch(getActivity());
                break;
            case R.id.readRecordLayout:
                if (!getP().isLogin()) {
                    toLogin();
                } else {
                    ReadRecordActivity.lunch(getActivity());
                }
                break;
            case R.id.repeatLayout:
                // Reloads the current block by its id. A tap before any getDataSuccess passes
                // null.
                getP().getBlockById(true, bookBlockId);
                break;
            case R.id.signStatusLayout:
                if (!getP().isLogin()) {
                    toLogin();
                } else {
                    getP().userSign();
                }
                break;
        }
    }

    /**
     * Despite the name, this is the only setter for callBackListener. That listener serves long
     * clicks, the last-tile tap and delete results.
     */
    public void setItemLongClickListener(MainActivityCallBack callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void toDel() {
        // Sends the adapter's delete list to the presenter; the outcome comes back through
        // delSuccess.
        getP().removeLocalShelf(myselfAdapter.getDelList());
    }

    public void toChangeSelectModel(boolean selectable) {
        // Switches the tap behaviour in itemClick between opening books and toggling selection.
        myselfAdapter.setSelectModel(selectable);
    }

    public void delSuccess() {
        // Lets the adapter update itself first, then tells the host the operation finished.
        myselfAdapter.delSuccess();
        callBackListener.operateSuccess();
    }

    public void toShare() {

    }

    public void clickBanner(String type, String val) {
        // The type picks the target: "1" opens the text detail page with val, "2" opens the audio
        // detail page with val, and "3" opens the VIP center from this fragment. Any other value
        // does nothing, and a null type throws NullPointerException from the string switch.
        switch (type) {
            case "1":
                BookDetailActivity.lunch(getActivity(), val);
                break;
            case "2":
                BookAudioDetailActivity.lunch(getActivity(), val);
                break;
            case "3":
                VipCenterActivity.lunch(this, val);
                break;
            case "4":

                break;
        }
    }

    public void signSuccess() {
        signStatusTv.setText("已签到");
        // Turns off further taps after signing in (the taps go to the label's layout);
        // getDataSuccess turns them back on for a user who has not signed in today.
        ((View) signStatusTv.getParent()).setClickable(false);
    }
}
