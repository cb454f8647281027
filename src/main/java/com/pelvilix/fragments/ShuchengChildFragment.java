/*
 * Shows one tab of the bookstore: a banner, shortcut buttons and a paged list of book blocks, each
 * block holding a list of books. The tab's kind comes from the ChildType argument read in onAttach
 * and goes into every index and ranking request. A refresh loads the index with getIndex, and each
 * load-more fetches one more block through getBlockById using the presenter's next block id. After
 * each result the onSuccess overrides switch load-more on or off according to hadMore. Adding a
 * book to the shelf posts an AddSelfEvent, which ShuJiaFragment listens for to reload its shelf.
 */
package com.pelvilix.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.base.BaseLazyListFragment;
import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.kit.NLog;

import com.pelvilix.R;
import com.pelvilix.activity.BookAudioDetailActivity;
import com.pelvilix.activity.BookDetailActivity;
import com.pelvilix.activity.RankingListActivity;
import com.pelvilix.activity.VipCenterActivity;
import com.pelvilix.adapter.BookAdapter;
import com.pelvilix.adapter.BookModelAdapter;
import com.pelvilix.beans.BannerInfo;
import com.pelvilix.beans.BookBlockInfo;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.interfaces.MainActivityCallBack;
import com.pelvilix.present.ShuchengChildPresent;
import com.pelvilix.views.MyXBanner;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;

public class ShuchengChildFragment extends BaseLazyListFragment<BookBlockInfo, ShuchengChildPresent> implements BookAdapter.ItemClickListener {

    @BindView(R.id.banner)
    MyXBanner banner;
    @BindView(R.id.btnLayout)
    LinearLayout btnLayout;

    /**
     * Read from the arguments in onAttach. A missing "ChildType" key gives 0, and missing
     * arguments throw NullPointerException.
     */
    private int childType;
    /**
     * Set only through setCallBackListener; a tap on the fenlei shortcut needs it to be set.
     */
    MainActivityCallBack callBackListener;

    @Override
    public BaseRecyclerAdapter getAdapter() {
        // This fragment receives book taps through itemBookInfoClick. The inner listener only
        // handles the add-to-shelf button on a single book.
        return new BookModelAdapter(getActivity(), this, new BookModelAdapter.ItemListViewChildClickListener() {
            @Override
            public void itemChildClick(BookInfo bookInfo, int childId) {
                switch (childId) {
                    case R.id.addBookrackTv:
                        getP().addSelfTack(bookInfo);
                        break;
                }
            }
        });
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
        // A refresh reloads the index from the start, while a load-more asks for the block after
        // the last one fetched.
        if (isRefresh) {
            getP().getIndex(childType, false);
        } else {
            getP().getBlockById(false, getP().getNextBlockId());
        }
    }

    @Override
    public void itemClick(int position) {

    }

    @Override
    public void itemChildClick(int position, int id) {
        super.itemChildClick(position, id);
        BookBlockInfo info = mBaseAdapter.getItemByPosition(position);
        switch (id) {
            case R.id.repeatLayout:
                // Reloads just this block, using its own id.
                getP().getBlockById(true, info.getBlockid());
                break;
            case R.id.addBookrackTv:
                // Adds only the block's first book, so the block's list must not be empty or
                // get(0) throws IndexOutOfBoundsException.
                getP().addSelfTack(info.getList().get(0));
                break;
        }
    }

    @Override
    public void getDataFromServer() {
        // The same index request as a refresh in getListDatas, but with true instead of false.
        getP().getIndex(childType, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before the view is created, so getIndex and the ranking shortcuts already have
        // the tab's kind.
        childType = getArguments().getInt("ChildType");
    }

    @Override
    public boolean showNoDataPage() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_shuchengchild;
    }

    @Override
    public ShuchengChildPresent newP() {
        return new ShuchengChildPresent();
    }

    @OnClick({R.id.fenleiLayout, R.id.paihangbangLayout, R.id.qiangxiankanLayout, R.id.wanjieLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fenleiLayout:
                callBackListener.toFenLei();
                break;
            case R.id.paihangbangLayout:
                // Each ranking shortcut opens the ranking list for this tab's kind. The last two
                // also pass a list kind and a title.
                RankingListActivity.lunch(getActivity(), childType);
                break;
            case R.id.qiangxiankanLayout:
                RankingListActivity.lunch(getActivity(), childType, 3, "新书榜");
                break;
            case R.id.wanjieLayout:
                RankingListActivity.lunch(getActivity(), childType, 2, "完结榜");
                break;
        }
    }

    /**
     * Works like the shelf's banner, except that a tap passes the whole BannerInfo to clickBanner.
     * The list is captured by both anonymous classes, so positions index the list that was passed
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
                ILFactory.getLoader().loadNet((ImageView) view, list.get(position).getUrl(), new ILoader.Options(R.mipmap.defaultbook, R.mipmap.defaultbook));
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                BannerInfo bannerInfo = list.get(position);
                clickBanner(bannerInfo);
            }
        });
    }

    @Override
    public void itemBookInfoClick(BookInfo bookInfo) {
        // Text books open the detail page with the full BookInfo; other books open the audio page
        // with only the bid.
        if (bookInfo.isReadBook()) {
            BookDetailActivity.lunch(getActivity(), bookInfo);
        } else {
            BookAudioDetailActivity.lunch(getActivity(), bookInfo.getBid());
        }
    }

    public void clickBanner(BannerInfo bannerInfo) {
        // Unlike the shelf's clickBanner, type "3" passes the banner's id, not its val. A null
        // type throws NullPointerException from the string switch, and any other unmatched type
        // does nothing.
        switch (bannerInfo.getType()) {
            case "1":
                BookDetailActivity.lunch(getActivity(), bannerInfo.getVal());
                break;
            case "2":
                BookAudioDetailActivity.lunch(getActivity(), bannerInfo.getVal());
                break;
            case "3":
                VipCenterActivity.lunch(this, bannerInfo.getId());
                break;
            case "4":

                break;
        }
    }

    @Override
    public void onSuccess(List<BookBlockInfo> list) {
        super.onSuccess(list);
        NLog.e("ShuchengChildFragment", "list-getP().hadMore()=" + getP().hadMore());
        // Load-more stays available only while the presenter reports more blocks. Otherwise
        // auto-load and load-more are both switched off.
        if (getP().hadMore()) {
            mRefreshLayout.setEnableLoadmore(true);
        } else {
            mRefreshLayout.setAutoLoadMore(false);
            NLog.e("ShuchengChildFragment", "list-getP().hadMore()=" + getP().hadMore());
            mRefreshLayout.setEnableLoadmore(false);
        }
    }

    @Override
    public void onSuccess(BookBlockInfo bookBlockInfo) {
        super.onSuccess(bookBlockInfo);
        NLog.e("ShuchengChildFragment", "BookBlockInfo-getP().hadMore()=" + getP().hadMore());
        // The same load-more rule applies after a single block has been loaded.
        if (getP().hadMore()) {
            mRefreshLayout.setEnableLoadmore(true);
        } else {
            mRefreshLayout.setAutoLoadMore(false);
            NLog.e("ShuchengChildFragment", "BookBlockInfo-setEnableLoadmore(false)");
            mRefreshLayout.setEnableLoadmore(false);
        }
    }

    public void addSelfTackSuccess(String msg) {
        showToast(msg);
        // The posted event makes ShuJiaFragment reload its shelf through its AddSelfEvent
        // subscription.
        BusProvider.getBus().post(new AddSelfEvent());
    }

    public void setCallBackListener(MainActivityCallBack callBackListener) {
        this.callBackListener = callBackListener;
    }
}
