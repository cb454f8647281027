/*
 * Robolectric tests of the shelf fragment inside MainActivity: the signed-out blocks and entries,
 * merging server and local books, select-and-delete mode, and the daily sign-in. open builds
 * MainActivity, keeps the ShuJiaFragment's view and waits for "猜你喜欢"; list lays a RecyclerView out
 * at 1080 px so its item holders exist before tapItem clicks them. Books reach the shelf in two
 * ways: saveLocal stores a BookInfo marked local through EntityManager, while addOnServer clicks
 * add on a detail screen; report posts signed reading time through the Api service. startedIntent
 * takes the next started intent and checks it by short class name.
 */
package com.pelvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvilix.activity.BookDetailActivity;
import com.pelvilix.activity.MainActivity;
import com.pelvilix.adapter.MyselfAdapter;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.fragments.ShuJiaFragment;
import com.pelvilix.net.Api;
import com.pelvilix.present.BasePresent;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import java.util.List;

import okhttp3.FormBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The bookshelf tab: the shelf, its editing, the daily sign-in. */
public class ShelfTest extends AppTest {
    /**
     * Both are set by open and replaced on each call, so a test that opens twice checks the newest
     * screen.
     */
    private MainActivity main;
    private View shelf;

    @Test
    public void signedOutShelfShowsBannersBroadcastsBlockAndEntries() throws Exception {
        open();
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.banner).getVisibility());
        // While signed out, the shelf list holds only the add item.
        assertEquals(List.of("+ 添加"), texts(list(R.id.recyclerview)));
        ViewGroup flipper = shelf.findViewById(R.id.viewflipper);
        // The flipper's three entries open screens by bid string: the first a text detail for
        // b202, the second an audio detail for b301. The banner's first image opens
        // VipCenterActivity.
        assertEquals(3, flipper.getChildCount());
        click(flipper.getChildAt(0));
        assertEquals("b202", startedIntent("BookDetailActivity").getStringExtra("bid"));
        click(flipper.getChildAt(1));
        assertEquals("b301", startedIntent("BookAudioDetailActivity").getStringExtra("bid"));
        click(((ViewGroup) ((ViewGroup) shelf.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0));
        startedIntent("VipCenterActivity");

        assertEquals(List.of("星河剑骨", "宫墙柳", "夜航船上的故事"), texts(list(R.id.childRecyclerview)));
        // Recommended items pass a BookInfo parcel under "bookinfo", not a bid string.
        tapItem(R.id.childRecyclerview, 0);
        assertEquals("b101", ((BookInfo) startedIntent("BookDetailActivity").getParcelableExtra("bookinfo")).getBid());
        tapItem(R.id.childRecyclerview, 2);
        startedIntent("BookAudioDetailActivity");
        // repeatLayout swaps in a new set of recommendations; the third one is off sale, so
        // tapping it only shows a toast and starts nothing.
        click(shelf.findViewById(R.id.repeatLayout));
        assertEquals(List.of("铁甲归途", "栀子花开时", "星河剑骨（有声版）"), texts(list(R.id.childRecyclerview)));
        tapItem(R.id.childRecyclerview, 2);
        assertEquals("该书籍已下架", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The record, time and sign-in entries, and the add item, all start login while signed
        // out; search opens without login.
        for (int id : new int[]{R.id.readRecordLayout, R.id.readTimeLayout, R.id.signStatusLayout}) {
            click(shelf.findViewById(id));
            assertEquals(XActivity.ACTION_LOGIN, shadowOf(main).getNextStartedActivity().getAction());
        }
        tapItem(R.id.recyclerview, 0);
        assertEquals(XActivity.ACTION_LOGIN, shadowOf(main).getNextStartedActivity().getAction());
        click(shelf.findViewById(R.id.searchLayout));
        startedIntent("SearchActivity");
    }

    @Test
    public void shelfJoinsServerAndLocalBooksAndOpensThemWhereReadingStopped() throws Exception {
        // Two local books are saved: b103 at chapter 2, paragraph 4, and b301 with type "2" and no
        // position. The signed-in account gets b101 and b301 on the server, plus 150 s of reading
        // on b101.
        saveLocal("b103", "1", "2", "4");
        saveLocal("b301", "2", null, null);
        signIn("13800000005");
        addOnServer("b101");
        addOnServer("b301");
        report("b101", 150);
        open();
        // Server books come first, then local ones; b301, which is in both, is listed once, and
        // the add item is last.
        assertEquals(List.of("星河剑骨", "夜航船上的故事", "铁甲归途", "+ 添加"), texts(list(R.id.recyclerview)));
        assertEquals("2", ((TextView) shelf.findViewById(R.id.readTimeTv)).getText().toString());

        // A text book opens the reader at its stored position: b101 at the reported chapter 0,
        // paragraph 3, and b103 at its saved 2 and 4.
        tapItem(R.id.recyclerview, 0);
        BookInfo opened = startedIntent("NewReadActivity").getParcelableExtra("bookinfo");
        assertEquals("b101 0 3", opened.getBid() + " " + opened.getChapter() + " " + opened.getParagraph());
        tapItem(R.id.recyclerview, 2);
        opened = startedIntent("NewReadActivity").getParcelableExtra("bookinfo");
        assertEquals("b103 2 4", opened.getBid() + " " + opened.getChapter() + " " + opened.getParagraph());
        // b301 opens the audio detail, and the add item switches the main tab to home.
        tapItem(R.id.recyclerview, 1);
        startedIntent("BookAudioDetailActivity");
        tapItem(R.id.recyclerview, 3);
        assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());

        // Signing in as another user replaces the first user's server books and reading time at
        // once; the local books stay and are now listed first.
        signIn("13800000006");
        assertEquals(List.of("铁甲归途", "夜航船上的故事", "+ 添加"), texts(list(R.id.recyclerview)));
        assertEquals("0", ((TextView) shelf.findViewById(R.id.readTimeTv)).getText().toString());
    }

    @Test
    public void deleteRemovesMarkedBooksLocallyAndOnServerAndBackClosesTheBar() throws Exception {
        // The shelf is opened before signing in, so it has to refresh in place when the sign-in
        // happens.
        saveLocal("b103", "1", "0", "0");
        saveLocal("b104", "1", "0", "0");
        open();
        signIn("13800000005");
        addOnServer("b101");
        View bar = main.findViewById(R.id.sharedelLayout);
        MyselfAdapter adapter = (MyselfAdapter) list(R.id.recyclerview).getAdapter();
        // A long press on the first item turns on select mode and shows the share and delete bar.
        list(R.id.recyclerview).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(adapter.isSelectModel());
        // In select mode taps toggle marks instead of opening books: items 0 and 1 end marked,
        // while item 2, tapped twice, ends unmarked.
        tapItem(R.id.recyclerview, 0);
        tapItem(R.id.recyclerview, 1);
        tapItem(R.id.recyclerview, 2);
        tapItem(R.id.recyclerview, 2);
        assertEquals(List.of(true, true, false), List.of(adapter.getItemByPosition(0).isSelected(),
                adapter.getItemByPosition(1).isSelected(), adapter.getItemByPosition(2).isSelected()));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Delete removes the marked books, hides the bar and leaves select mode; b103's local flag
        // is cleared.
        click(main.findViewById(R.id.deleteTv));
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(adapter.isSelectModel());
        assertEquals(List.of("云岭少年行", "+ 添加"), texts(list(R.id.recyclerview)));
        assertFalse(EntityManager.getInstance().queryBookInfo("b103").getIsLocal());
        // A forced reload brings back nothing, so b101 was removed on the server as well.
        BusProvider.getBus().post(new AddSelfEvent());
        idle();
        assertEquals(List.of("云岭少年行", "+ 添加"), texts(list(R.id.recyclerview)));

        // Back while in select mode closes the bar, leaves the mode and clears the mark just set.
        list(R.id.recyclerview).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tapItem(R.id.recyclerview, 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(adapter.isSelectModel() || adapter.getItemByPosition(0).isSelected());
    }

    @Test
    public void signInOncePerDay() throws Exception {
        signIn("13800000005");
        open();
        TextView label = shelf.findViewById(R.id.signStatusTv);
        assertEquals("签到", label.getText().toString());
        // A real touch turns the label to "已签到"; a second touch shows no toast, so nothing is sent
        // again.
        tap(label);
        assertEquals("已签到", label.getText().toString());
        ShadowToast.reset();
        tap(label);
        assertNull(ShadowToast.getTextOfLatestToast());

        // on the same screen another user who has not signed in today can
        signIn("13800000006");
        assertEquals("签到", label.getText().toString());
        tap(label);
        assertEquals("已签到", label.getText().toString());

        // A fresh MainActivity for the second user still shows the day's sign-in, and tapping
        // again is silent.
        open();
        label = shelf.findViewById(R.id.signStatusTv);
        assertEquals("已签到", label.getText().toString());
        ShadowToast.reset();
        tap(label);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private void open() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            // Data on the shelf loads asynchronously, so open waits for "猜你喜欢" before any test
            // looks at the shelf.
            if (f instanceof ShuJiaFragment) shelf = ((ShuJiaFragment) f).getView();
        }
        waitUntil(() -> texts(shelf).contains("猜你喜欢"));
    }

    private RecyclerView list(int id) {
        RecyclerView view = shelf.findViewById(id);
        // The list is measured at exactly 1080 px wide with unbounded height and laid out at that
        // height, so every item is laid out and findViewHolderForAdapterPosition finds a holder
        // for each position.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private void tapItem(int id, int position) {
        list(id).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A finger tap at the view's centre, delivered through the window as a user's would be. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is taken in window coordinates because the events go to the decor view, so
        // the tap passes through every parent's touch dispatch, unlike performClick; UP follows
        // DOWN by 50 ms.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = main.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private Intent startedIntent(String activity) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The regex strips everything up to the last dot, so
        // "com.pelvilix.activity.BookDetailActivity" becomes "BookDetailActivity"; the intent is
        // taken from the queue, so each one is checked once.
        assertEquals(activity, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        return intent;
    }

    private static void saveLocal(String bid, String type, String chapter, String paragraph) {
        BookInfo info = new BookInfo();
        info.setBid(bid);
        // The name follows the bid: "b103" and "b104" get their own names, and any other bid gets
        // "夜航船上的故事". chapter and paragraph may be null.
        info.setBook_name(bid.equals("b103") ? "铁甲归途" : bid.equals("b104") ? "云岭少年行" : "夜航船上的故事");
        info.setType(type);
        info.setChapter(chapter);
        info.setParagraph(paragraph);
        info.setIsLocal(true);
        EntityManager.getInstance().saveBookInfo(info);
    }

    /** Adds the book to the server shelf from its detail screen, as the user would (the shelf hears AddSelfEvent). */
    private static void addOnServer(String bid) {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("bid", bid)).setup().get();
        idle();
        detail.findViewById(R.id.addShelfBtn).performClick();
        idle();
    }

    /** What the reader reports after reading the book for some seconds (chapter 0, paragraph 3). */
    private static void report(String bid, int seconds) {
        // st is the current Unix time in seconds plus 300. The sign covers st, bid, chapter and
        // paragraph joined as text; for example, st 1000 with b101 signs "1000b10103".
        // blockingFirst waits for the response, so the time is on the server before the shelf
        // loads.
        long st = System.currentTimeMillis() / 1000 + 300;
        Api.getApiService().reportInfo(new FormBody.Builder().add("bid", bid).add("chapter", "0").add("paragraph", "3")
                .add("time", String.valueOf(seconds)).add("st", String.valueOf(st))
                .add("sign", new BasePresent<>().getSign(st + bid + "0" + "3")).build()).blockingFirst();
    }
}
