/*
 * Robolectric tests of the store screens at a tall w360dp-h1600dp configuration, so long lists lay
 * out more items at once. Screens are reached either through MainActivity's tabs or through the
 * static lunch methods from a plain host Activity, whose started intents next and started follow.
 * Views are found by what is visible: views walks visible views depth-first, tap clicks the first
 * TextView with the given text through its nearest clickable ancestor, and named collects texts by
 * id. toEnd scrolls a list or pulls it up to load more, while type and shown serve the search
 * tests around the 1.5 s suggestion debounce.
 */
package com.pelvilix;

import static java.util.List.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.pelvilix.activity.BookAudioDetailActivity;
import com.pelvilix.activity.BookDetailActivity;
import com.pelvilix.activity.BookListActivity;
import com.pelvilix.activity.MainActivity;
import com.pelvilix.activity.RankingListActivity;
import com.pelvilix.activity.SearchActivity;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.read.NewReadActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Store channels, categories, rankings, search and book detail, each from its own screen. */
@Config(qualifiers = "w360dp-h1600dp")
public class StoreTest extends AppTest {
    /**
     * A bare activity built for each test instance; the lunch methods start screens from it, so
     * their intents can be read back from its shadow.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Both are set by openSearch and replaced on each call.
     */
    private SearchActivity search;
    private EditText box;

    @Test
    public void channelPagesToItsLastBlockRepeatsABlockAddsToTheShelfAndHasItsEntries() {
        signIn("13800000071");
        // The toast record is cleared so the later null check sees only toasts from this test.
        ShadowToast.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(page(main), "书城");
        // The store's root is the parent of its child container, so named and tap search the whole
        // store page.
        View store = (View) main.findViewById(R.id.childContainer).getParent();
        assertEquals(of("主编力荐", "热门连载"), named(store, R.id.groupNameTv));
        // The first page holds two blocks, and "星河剑骨" appears in both.
        assertEquals(of("星河剑骨", "铁甲归途", "云岭少年行", "星河剑骨"), named(store, R.id.bookNameTv));
        // The first pull loads the third block.
        toEnd(store);
        assertEquals(of("主编力荐", "热门连载", "完本精选"), named(store, R.id.groupNameTv));
        toEnd(store); // past the last block load-more is off: no request for a block that is not there
        assertEquals(3, named(store, R.id.groupNameTv).size());
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(store, "加入书架"); // the first block's, for its first book
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        // "换一换" replaces the first block's books in place: the block count stays at 3 while its
        // first two names change.
        tap(store, "换一换");
        assertEquals(3, named(store, R.id.groupNameTv).size());
        assertEquals(of("云岭少年行", "长街捕快"), named(store, R.id.bookNameTv).subList(0, 2));

        // From the female channel the ranking opens with bigtype 2 and no categoryid extra, so the
        // default −1 comes back.
        tap(store, "女频");
        tap(store, "排行榜");
        Intent ranking = started(main, RankingListActivity.class);
        assertEquals(of(2, -1), of(ranking.getIntExtra("bigtype", 0), ranking.getIntExtra("categoryid", -1)));
        // A named ranking also passes its category, its title and showtitletable false.
        tap(store, "新书榜");
        ranking = started(main, RankingListActivity.class);
        assertEquals(of(2, 3, "新书榜", false), of(ranking.getIntExtra("bigtype", 0), ranking.getIntExtra("categoryid", 0),
                ranking.getStringExtra("titlename"), ranking.getBooleanExtra("showtitletable", true)));
        tap(store, "完结榜");
        assertEquals(2, started(main, RankingListActivity.class).getIntExtra("categoryid", 0));
        tap(store, "宫墙柳");
        assertEquals("b202", bid(started(main, BookDetailActivity.class)));
        tap(store, "有声");
        tap(store, "夜航船上的故事");
        assertEquals("b301", started(main, BookAudioDetailActivity.class).getStringExtra("bid"));
        // This entry switches the main tab to rb_chujie instead of starting a screen.
        tap(store, "分类");
        assertEquals(R.id.rb_chujie, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());

        // The book added to the shelf earlier is now on it.
        tap(page(main), "书架");
        View shelf = ((ViewGroup) main.findViewById(R.id.container_main)).getChildAt(0);
        assertEquals(of("星河剑骨", "+ 添加"), texts(shelf.findViewById(R.id.recyclerview)));
    }

    @Test
    public void categoryListIsPagedAndTheShortageListIsOnePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(page(main), "分类");
        assertTrue(texts(page(main)).containsAll(of("玄幻", "现代言情", "评书故事")));
        // The category is chosen through its text inside container_main, and the list screen shows
        // the category name as its title.
        tap(main.findViewById(R.id.container_main), "玄幻");
        BookListActivity list = next(main, BookListActivity.class);
        assertEquals("玄幻", text(list, R.id.titleTv));
        assertEquals(of("星河剑骨", "云岭少年行"), named(page(list), R.id.bookNameTv));
        toEnd(page(list)); // page 2 is empty; page 1 again would double the list
        assertEquals(of("星河剑骨", "云岭少年行"), named(page(list), R.id.bookNameTv));
        tap(page(list), "云岭少年行");
        assertEquals("b104", bid(started(list, BookDetailActivity.class)));

        openSearch();
        // The shortage list is reached from search; pulling at its end keeps the same two books,
        // so it is a single page.
        tap(page(search), "闹书荒？看看书荒书单");
        list = next(search, BookListActivity.class);
        assertEquals("书荒书单", text(list, R.id.titleTv));
        toEnd(page(list));
        assertEquals(of("铁甲归途", "宫墙柳"), named(page(list), R.id.bookNameTv));
    }

    @Test
    public void rankingTabsAndCategoriesReloadFromPageOneAndTheFixedFormShowsItsTitle() {
        // The two-argument lunch opens the tabbed form for bigtype 2.
        RankingListActivity.lunch(host, 2);
        RankingListActivity ranking = next(host, RankingListActivity.class);
        View page = page(ranking);
        assertTrue(texts(page).containsAll(of("男频", "有声", "热销榜", "字数榜")));
        assertEquals(of("宫墙柳", "栀子花开时", "医女长安"), named(page, R.id.bookNameTv));
        // A pull appends the fourth book after the first three.
        toEnd(page);
        assertEquals(of("宫墙柳", "栀子花开时", "医女长安", "雾港来信"), named(page, R.id.bookNameTv));
        // Choosing another ranking or channel reloads from page one, replacing the list rather
        // than appending to it.
        tap(page, "新书榜");
        assertEquals(of("宫墙柳", "雾港来信", "医女长安"), named(page, R.id.bookNameTv));
        tap(page, "有声");
        assertEquals(of("星河剑骨（有声版）", "夜航船上的故事", "山海异闻录"), named(page, R.id.bookNameTv));
        tap(page, "夜航船上的故事");
        started(ranking, BookAudioDetailActivity.class);
        tap(page, "搜索");
        started(ranking, SearchActivity.class);

        // The four-argument lunch gives the fixed form: tabs invisible, the left list gone, and
        // the given title and that ranking's books shown.
        RankingListActivity.lunch(host, 1, 2, "完结榜");
        ranking = next(host, RankingListActivity.class);
        assertEquals(View.INVISIBLE, ranking.findViewById(R.id.tableLayout).getVisibility());
        assertEquals(View.GONE, ranking.findViewById(R.id.leftRView).getVisibility());
        assertEquals("完结榜", text(ranking, R.id.titleNameTv));
        assertEquals(of("长街捕快", "铁甲归途"), named(page(ranking), R.id.bookNameTv));
        tap(page(ranking), "长街捕快");
        started(ranking, BookDetailActivity.class);
    }

    @Test
    public void searchTakesSuggestionsHotBooksAndHistoryIntoTheBoxAndAResultOpensTheBook() {
        openSearch();
        assertTrue(texts(page(search)).containsAll(of("星河剑骨", "雾港来信", "医女长安")));
        // Suggestions appear for "星" and hide the start page.
        type("星");
        assertEquals(of("星河剑骨", "星河剑骨（有声版）"), shown(R.id.autoRecyclerView));
        assertEquals(of(), shown(R.id.initPageLayout));
        // Whitespace-only input counts as empty: suggestions clear and the start page returns.
        type("  ");
        assertEquals(of(), shown(R.id.autoRecyclerView));
        assertTrue(shown(R.id.initPageLayout).contains("热门搜索"));

        type("星");
        // Picking a suggestion fills the box and searches. Waiting out the debounce without new
        // text shows that this change of the box starts no new round of suggestions.
        tap(search.findViewById(R.id.autoRecyclerView), "星河剑骨（有声版）");
        type(null); // no second round of suggestions
        assertEquals("星河剑骨（有声版）", box.getText().toString());
        assertEquals(of("星河剑骨（有声版）"), named(page(search), R.id.bookNameTv));
        assertEquals(of(), shown(R.id.autoRecyclerView));
        // Emptying the box shows the history with the term just searched.
        type("");
        assertEquals(of("星河剑骨（有声版）"), shown(R.id.recordRecyclerView));
        tap(search.findViewById(R.id.hotRecyclerView), "星河剑骨");
        assertEquals("星河剑骨", box.getText().toString());
        assertEquals(of("星河剑骨", "星河剑骨（有声版）"), named(page(search), R.id.bookNameTv));

        // After typing and pressing search, the debounce still runs out, yet no suggestions appear
        // over the results.
        box.setText("长街");
        tap(page(search), "搜索");
        type(null); // the suggestions typed for do not cover the results
        assertEquals(of("长街捕快"), named(page(search), R.id.bookNameTv));
        tap(page(search), "长街捕快");
        assertEquals("b102", bid(started(search, BookDetailActivity.class)));
        // Clearing empties the box and shows the history newest first.
        search.findViewById(R.id.clearItn).performClick();
        idle();
        assertEquals("", box.getText().toString());
        assertEquals(of("长街", "星河剑骨", "星河剑骨（有声版）"), shown(R.id.recordRecyclerView));
        tap(search.findViewById(R.id.recordRecyclerView), "星河剑骨（有声版）");
        assertEquals(of("星河剑骨（有声版）"), named(page(search), R.id.bookNameTv));
    }

    @Test
    public void searchHistoryKeepsTheTenLatestOnceEachAndShowsThreeUntilOpened() {
        openSearch();
        // Eleven distinct terms, then k5 again, then a single space. The space is refused with a
        // toast. k5 moves to the front without a duplicate, and only ten are kept, so k1 is
        // dropped.
        for (String k : "k1,k2,k3,k4,k5,k6,k7,k8,k9,k10,k11,k5, ".split(",")) {
            box.setText(k);
            tap(page(search), "搜索");
        }
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type("");
        // Only the three newest show until "显示全部" is tapped.
        assertEquals(of("k5", "k11", "k10"), shown(R.id.recordRecyclerView));
        tap(page(search), "显示全部");
        assertEquals(of("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"), shown(R.id.recordRecyclerView));
        // After "清空" a new search screen also shows no history, so the clearing is stored.
        tap(page(search), "清空");
        assertEquals(of(), shown(R.id.recordRecyclerView));
        openSearch();
        assertEquals(of(), shown(R.id.recordRecyclerView));
    }

    @Test
    public void detailShowsTheBookOpensTheReaderAndAddsToTheShelf() throws Exception {
        // The name, author and the first four characters of the description come from the book's
        // data.
        BookDetailActivity.lunch(host, "b102");
        BookDetailActivity detail = next(host, BookDetailActivity.class);
        assertEquals(of("长街捕快", "顾北辰", "雨夜长街"), of(text(detail, R.id.bookNameTv), text(detail, R.id.authorTv), text(detail, R.id.descTv).substring(0, 4)));
        ImageView cover = detail.findViewById(R.id.coverIv);
        waitUntil(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 90); // the server's, not the 60 px placeholder
        // While signed out, add starts login, and the reader opens with hadaddself false.
        tap(page(detail), "加入书架");
        assertEquals(XActivity.ACTION_LOGIN, shadowOf(detail).getNextStartedActivity().getAction());
        tap(page(detail), "开始阅读");
        Intent read = started(detail, NewReadActivity.class);
        assertFalse(read.getBooleanExtra("hadaddself", true));

        signIn("13800000072");
        // The screen is reopened with the BookInfo parcel the reader received; adding then posts
        // one AddSelfEvent and disables the add button.
        BookDetailActivity.lunch(host, read.<BookInfo>getParcelableExtra("bookinfo"));
        detail = next(host, BookDetailActivity.class);
        AtomicInteger events = new AtomicInteger();
        BusProvider.getBus().toObservable(AddSelfEvent.class).subscribe(e -> events.incrementAndGet());
        tap(page(detail), "加入书架");
        assertEquals(1, events.get());
        assertFalse(detail.findViewById(R.id.addShelfBtn).isEnabled());
        tap(page(detail), "开始阅读");
        assertTrue(started(detail, NewReadActivity.class).getBooleanExtra("hadaddself", false));
        // Reopening by bid shows "已在书架", so the added state comes from the server.
        BookDetailActivity.lunch(host, "b102");
        assertTrue(texts(page(next(host, BookDetailActivity.class))).contains("已在书架"));
    }

    private void openSearch() {
        SearchActivity.lunch(host);
        search = next(host, SearchActivity.class);
        box = search.findViewById(R.id.searchEt);
    }

    /** Puts text (if any) in the search box, then lets the 1.5 s suggestion debounce run out. */
    private void type(String text) {
        if (text != null) box.setText(text);
        // Simulated time on the main looper moves on 1500 ms.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    private List<String> shown(int id) {
        View view = search.findViewById(id);
        // isShown needs the view and every ancestor to be visible, so a hidden list compares equal
        // to the empty list.
        return view.isShown() ? texts(view) : of();
    }

    private static View page(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String bid(Intent intent) {
        return intent.<BookInfo>getParcelableExtra("bookinfo").getBid();
    }

    private static Intent started(Activity from, Class<? extends Activity> type) {
        // The intent is taken from the queue, so each started screen is checked once; the class is
        // checked by its full name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the first shown view with this text (through its nearest clickable parent). */
    private static void tap(View root, String text) {
        // Only visible views are walked, so hidden views with the same text are skipped;
        // contentEquals compares against the TextView's CharSequence, spans included.
        for (View v : views(root, new ArrayList<>())) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                while (!v.isClickable()) v = (View) v.getParent();
                v.performClick();
                idle();
                return;
            }
        }
        // When nothing matches, the error lists every text found under root.
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    /** Scrolls the first list under root to its end, or pulls it up when it is there already. */
    private static void toEnd(View root) {
        // The list is the first child of refreshLayout. If it can still scroll down, one 100000 px
        // scroll reaches its end; otherwise a DOWN, MOVE, UP drag from y 600 up to 50 on its
        // parent pulls it up to load more.
        View list = ((ViewGroup) root.findViewById(R.id.refreshLayout)).getChildAt(0);
        if (list.canScrollVertically(1)) {
            list.scrollBy(0, 100000);
        } else {
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 50}}) {
                ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
            }
        }
        idle();
    }

    /** Texts of the shown views with this id (such as every book's name), in layout order. */
    private static List<String> named(View root, int id) {
        List<String> out = new ArrayList<>();
        // Each view with the id is cast to TextView.
        for (View v : views(root, new ArrayList<>())) if (v.getId() == id) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static List<View> views(View v, List<View> out) {
        // The walk is depth-first in layout order; a view that is not VISIBLE, including one that
        // is INVISIBLE, is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return out;
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
