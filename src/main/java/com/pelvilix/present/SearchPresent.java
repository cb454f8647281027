/*
 * Runs the search screen: saved search history, typeahead suggestions, hot and recommended books,
 * and the final search request. The set*Adapter methods each build an adapter and hand it to the
 * activity. They must run before the loading methods, which write into those adapters. History is
 * held in records, newest first, and saved to SharedPref as a single newline-joined string. Typed
 * text goes through a debounced subject that fetches suggestions, and both reloading history and
 * submitting a search tear that pipeline down. Clicks on a record, a suggestion or a hot book only
 * pass text to setSearchEdit, while a recommended book opens a text or audio detail screen.
 */
package com.pelvilix.present;

import android.text.TextUtils;
import android.view.ViewGroup;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.ListViewItemClickListener;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;
import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.R;
import com.pelvilix.activity.BookAudioDetailActivity;
import com.pelvilix.activity.BookDetailActivity;
import com.pelvilix.activity.SearchActivity;
import com.pelvilix.adapter.BookAdapter;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.net.Api;
import com.pelvilix.response.SearchHotResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class SearchPresent extends BasePresent<SearchActivity> {

    /**
     * SharedPref key whose value is every history entry joined by "\n".
     */
    private static final String RECORD_KEY = "search_record";
    // 收起时显示的历史条数, 最多保存的条数
    private static final int PART_COUNT = 3;
    private static final int MAX_COUNT = 10;

    /**
     * Newest entry first; saveRecord keeps it at MAX_COUNT entries or fewer, and showAllRecord
     * chooses between the first PART_COUNT entries and all of them.
     */
    private List<String> records = new ArrayList<>();
    private boolean showAllRecord;
    private BaseRecyclerAdapter<String> recordAdapter;
    private BaseRecyclerAdapter<String> autoAdapter;
    private BookAdapter hotAdapter;
    private BookAdapter tuijianAdapter;
    /**
     * autoSubject and autoDisposable are assigned together in autoSearch and cleared together in
     * dropAutoSearch, so autoDisposable is non-null whenever autoSubject is.
     */
    private PublishSubject<String> autoSubject;
    private Disposable autoDisposable;

    public void setRecordAdapter() {
        recordAdapter = textAdapter();
        getV().setRecordAdapter(recordAdapter);
    }

    public void setAutoAdapter() {
        autoAdapter = textAdapter();
        getV().setAutoAdapter(autoAdapter);
    }

    public void setHotAdapter() {
        hotAdapter = bookAdapter(true);
        getV().setHotAdapter(hotAdapter);
    }

    public void setTuijianAdapter() {
        tuijianAdapter = bookAdapter(false);
        getV().setTuijianAdapter(tuijianAdapter);
    }

    /**
     * 历史记录和联想词: 点击即搜索
     */
    private BaseRecyclerAdapter<String> textAdapter() {
        // History rows and suggestion rows share this layout, and each row binds just its string.
        final BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(getV()) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_search_text;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position) {
                holder.setText(R.id.itemNameTv, getItemByPosition(position));
            }
        };
        adapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Only the row's text goes to the activity; what follows is up to setSearchEdit.
                getV().setSearchEdit(adapter.getItemByPosition(position));
            }
        });
        return adapter;
    }

    /**
     * 热门书: 点击即搜索书名; 推荐书: 点击看详情
     */
    private BookAdapter bookAdapter(final boolean hot) {
        final BookAdapter adapter = new BookAdapter(getV(), 0) {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerViewHolder holder = super.onCreateViewHolder(parent, viewType);
                // Worked number: on a screen 1080 pixels wide each hot cell gets 1080 / 4 = 270
                // pixels, while recommended cells keep the width from their layout.
                if (hot) {
                    // the hot list runs sideways: a cell as wide as a column of the shelf's four-column grids
                    holder.itemView.getLayoutParams().width = parent.getResources().getDisplayMetrics().widthPixels / 4;
                }
                return holder;
            }
        };
        adapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int position) {
                BookInfo bookInfo = adapter.getItemByPosition(position);
                // A hot book passes only its name. A recommended book is routed by isReadBook to
                // the text detail screen or to the audio one.
                if (hot) {
                    getV().setSearchEdit(bookInfo.getBook_name());
                } else if (bookInfo.isReadBook()) {
                    BookDetailActivity.lunch(getV(), bookInfo);
                } else {
                    BookAudioDetailActivity.lunch(getV(), bookInfo);
                }
            }
        });
        return adapter;
    }

    public void getSearchRecord() {
        // Pending suggestions are cancelled before the history list is rebuilt.
        dropAutoSearch();
        String saved = SharedPref.getInstance(getV()).getString(RECORD_KEY, "");
        // An empty or missing value gives an empty list rather than a list holding one blank
        // entry. "".split("\n") would yield [""]. The result is wrapped in an ArrayList because
        // Arrays.asList is fixed-size, and saveRecord adds to and removes from it. Example: "b\na"
        // gives [b, a].
        records = TextUtils.isEmpty(saved) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
        showRecord();
    }

    private void showRecord() {
        // With no history the adapter is left untouched and the activity is told through
        // recordIsEmpty.
        if (records.isEmpty()) {
            getV().recordIsEmpty();
            return;
        }
        // Example: with 5 records and showAllRecord false, only the first 3 are shown and
        // controlOpenLayout gets true. With 3 or fewer records it gets false and all of them are
        // shown.
        boolean more = records.size() > PART_COUNT;
        getV().controlOpenLayout(more);
        recordAdapter.addList(true, more && !showAllRecord ? records.subList(0, PART_COUNT) : records);
    }

    public void changeRecordShowCount(boolean showAll) {
        // The flag stays set for later showRecord calls, including the one made after
        // getSearchRecord reloads.
        showAllRecord = showAll;
        showRecord();
    }

    public void clearRecord() {
        // Memory, storage and the adapter are all emptied here, so no stale entry comes back on
        // the next getSearchRecord.
        records.clear();
        SharedPref.getInstance(getV()).remove(RECORD_KEY);
        recordAdapter.removeAll();
    }

    private void saveRecord(String keyword) {
        // Removing first and inserting at 0 moves a repeated keyword to the front: saving b into
        // [a, b, c] gives [b, a, c]. A new keyword added to 10 entries makes 11, and index 10, the
        // oldest, is dropped. The whole list is rewritten to storage on every save.
        records.remove(keyword);
        records.add(0, keyword);
        if (records.size() > MAX_COUNT) {
            records.remove(MAX_COUNT);
        }
        SharedPref.getInstance(getV()).putString(RECORD_KEY, TextUtils.join("\n", records));
    }

    /**
     * 热门和推荐
     */
    public void getSearchIndexList(String keyword) {
        // Hot and recommended books come back in one response. setHotAdapter and setTuijianAdapter
        // must have run first, or the success handler hits null adapters.
        getV().showLoadDialog();
        Api.getApiService().getSearchIndexList(keyword)
                .compose(XApi.<SearchHotResponse>getApiTransformer())
                .compose(XApi.<SearchHotResponse>getScheduler())
                .compose(getV().<SearchHotResponse>bindToLifecycle())
                .subscribe(new SuccessConsumer<SearchHotResponse>() {
                    @Override
                    public void accept2(SearchHotResponse response) {
                        hotAdapter.addList(true, response.getHot());
                        tuijianAdapter.addList(true, response.getRecommend());
                    }
                }, failConsumer);
    }

    /**
     * 输入停顿 1.5 秒后取联想词
     */
    public void autoSearch(String keyword) {
        // The first call after creation, or after dropAutoSearch, builds the pipeline. Later calls
        // only push the new text into it.
        if (autoSubject == null) {
            autoSubject = PublishSubject.create();
            // Only text followed by a 1.5 second pause gets through. Example: "a" at 0 ms and "ab"
            // at 500 ms means only "ab" reaches getAutoList, at about 2000 ms, on the main thread.
            // The chain is also tied to the view's lifecycle.
            autoDisposable = autoSubject.debounce(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .compose(getV().<String>bindToLifecycle())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            getAutoList(s);
                        }
                    });
        }
        autoSubject.onNext(keyword);
    }

    /**
     * 回到历史页或去搜索时, 丢掉还没到的联想, 免得盖住当前页面
     */
    private void dropAutoSearch() {
        if (autoSubject != null) {
            // Disposing discards any keyword still waiting out the debounce window. Nulling the
            // subject makes the next autoSearch build a fresh one.
            autoDisposable.dispose();
            autoSubject = null;
        }
    }

    private void getAutoList(String keyword) {
        // Errors here go to failNotDealConsumer, not to the failConsumer that the other requests
        // in this class use.
        Api.getApiService().searchAuto(keyword)
                .compose(XApi.<ArrayList<String>>getApiTransformer())
                .compose(XApi.<ArrayList<String>>getScheduler())
                .compose(getV().<ArrayList<String>>bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<String>>() {
                    @Override
                    public void accept2(ArrayList<String> response) {
                        // Suggestions replace the list, and then shwoAutoSearchResult switches the
                        // activity to them.
                        autoAdapter.addList(true, response);
                        getV().shwoAutoSearchResult();
                    }
                }, failNotDealConsumer);
    }

    public void getSearchList(String keyword) {
        // This runs before validation, so even an empty submit cancels pending suggestions.
        dropAutoSearch();
        // keyword must not be null. Trimming means "  ab " is stored and searched as "ab", and
        // input made only of spaces counts as empty.
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            getV().showToast("请输入搜索内容");
            return;
        }
        // The keyword is saved before the request is sent, so it stays in history even if the
        // search fails.
        saveRecord(keyword);
        getV().showLoadDialog();
        Api.getApiService().search(keyword)
                .compose(XApi.<ArrayList<BookInfo>>getApiTransformer())
                .compose(XApi.<ArrayList<BookInfo>>getScheduler())
                .compose(getV().<ArrayList<BookInfo>>bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<BookInfo>>() {
                    @Override
                    public void accept2(ArrayList<BookInfo> response) {
                        getV().onSuccess(response);
                    }
                }, failConsumer);
    }
}
