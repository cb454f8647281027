/*
 * Robolectric tests drive the book reader the way a user reaches it: a BookDetailActivity is built
 * for a book id, its read button is clicked, and the intent it starts builds NewReadActivity.
 * Helpers read the current page as "chapter:label", tap the content view at a fraction of its
 * width, find views in the latest popup window, and click and then let one simulated second pass.
 * The tests cover line layout and page turns across chapter ends, the menu and its popups, stored
 * progress and leaving, reading time reaching the shelf, and the error layout. Several tests read
 * or change stored book state through EntityManager.
 */
package com.pelvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvilix.activity.BookDetailActivity;
import com.pelvilix.activity.MainActivity;
import com.pelvilix.activity.ReadingAloudActivity;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ReadRecordInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.read.ContentSwitchView;
import com.pelvilix.read.NewReadActivity;
import com.pelvilix.read.NewReadPresent;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The reader opened from a book's detail (b101: chapters of 2, 1 and 1 pages at the default size). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends AppTest {

    /** The reader as the book's detail starts it on 开始阅读. */
    static ActivityController<NewReadActivity> open(String bid) {
        // The detail screen is set up and idled so its book has loaded before the read button is
        // clicked; the reader is then built from the very intent the detail started, so it gets
        // the extras the app itself passes.
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bid", bid)).setup().get();
        idle();
        detail.findViewById(R.id.readBtn).performClick();
        ActivityController<NewReadActivity> c = Robolectric.buildActivity(NewReadActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    /**
     * Joins the shown content view's chapter index to the page label, so the first of two pages in
     * chapter 0 reads "0:1/2"; the tests compare these strings directly.
     */
    static String page(NewReadActivity read) {
        ContentSwitchView csv = read.findViewById(R.id.csv_book);
        return csv.getDurContentView().getDurChapterIndex() + ":" + ((TextView) read.findViewById(R.id.pageTv)).getText();
    }

    static void tap(NewReadActivity read, float fx) {
        View v = read.findViewById(R.id.csv_book);
        // Only an ACTION_UP at the vertical centre is sent. The tests use 0.9 of the width to go
        // forward, 0.1 to go back and 0.5 to open the menu.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, v.getWidth() * fx, v.getHeight() / 2f, 0));
        idle();
    }

    static View popup(int id) {
        // The latest popup shown anywhere in the application is used, so this must run after the
        // action that opens the popup and before another popup replaces it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    static void click(XActivity<?> a, int id) {
        a.findViewById(id).performClick();
        // Simulated time moves on by a full second rather than only running what is due now, so
        // work posted with a delay of up to a second also runs before the screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void linesFitTheWidthAndPagesTurnAcrossChapterEnds() {
        // The controller is dropped because this test needs no lifecycle steps.
        NewReadActivity read = open("b101").get();
        ContentSwitchView csv = read.findViewById(R.id.csv_book);
        List<String> lines = read.getP().getmChapterlist().get(0).getContentInfo().getLineContent();
        // Each line of chapter 0, with its newline removed, must measure no wider than the content
        // width under the view's own paint.
        for (String line : lines) {
            assertTrue(line, csv.getTextPaint().measureText(line.replace("\n", "")) <= csv.getContentWidth());
        }
        // Joining the lines with nothing between them must give back the chapter text, so the
        // split neither drops nor adds characters; newlines stay inside the lines.
        assertEquals(read.getP().getmChapterlist().get(0).getContentInfo().getDurCapterContent(), String.join("", lines));
        float density = read.getResources().getDisplayMetrics().density;
        // Lines per page: the height less 56 dp, divided by a line height of 1.5 times the text
        // size, truncated. For example, 1000 px at density 2 with 40 px text gives (1000 − 112) /
        // 60 = 14.8, so 14 lines.
        int visible = (int) ((csv.getHeight() - 56 * density) / (csv.getTextPaint().getTextSize() * 1.5f));
        // (lines + visible − 1) / visible rounds the page count up. For example, 20 lines at 14
        // per page gives 33 / 14 = 2, so the label is "0:1/2".
        assertEquals("0:1/" + (lines.size() + visible - 1) / visible, page(read));
        assertTrue(((TextView) read.findViewById(R.id.timeTv)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) read.findViewById(R.id.tipTv)).getText().length() > 0);

        // Volume down turns forward like a right-side tap, so the recorded list starts on chapter
        // 0's second page.
        read.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle();
        List<String> seen = new ArrayList<>(List.of(page(read)));
        // Three forward taps reach chapters 1 and 2 and then stay on "2:1/1", because b101 has no
        // fourth chapter; that last tap shows "没有下一章".
        for (int i = 0; i < 3; i++) {
            tap(read, 0.9f);
            seen.add(page(read));
        }
        assertEquals("没有下一章", ShadowToast.getTextOfLatestToast());
        // Four backward taps retrace to chapter 0's first page; the last one cannot go further,
        // leaves "0:1/2" and shows "已经是第一页了".
        for (int i = 0; i < 4; i++) {
            tap(read, 0.1f);
            seen.add(page(read));
        }
        assertEquals(List.of("0:2/2", "1:1/1", "2:1/1", "2:1/1", "1:1/1", "0:2/2", "0:1/2", "0:1/2"), seen);
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensChaptersSettingsAndMore() {
        NewReadActivity read = open("b101").get();
        // A tap in the middle opens the menu instead of turning the page.
        tap(read, 0.5f);
        assertEquals(View.VISIBLE, read.findViewById(R.id.fl_menu).getVisibility());

        click(read, R.id.settingLayout);
        // Two font-size steps from the settings popup make chapter 0 need three pages instead of
        // two.
        popup(R.id.fontPlusTv).performClick();
        popup(R.id.fontPlusTv).performClick();
        idle();
        assertEquals("0:1/3", page(read));

        click(read, R.id.menuLayout);
        ListView list = read.findViewById(R.id.chapterLv);
        assertTrue(texts(read.findViewById(R.id.clp_chapterlist)).contains("共3章"));
        // Clicking position 2 of the chapter list jumps to chapter index 2 and closes the list.
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals("2:1/1", page(read));
        assertEquals(View.GONE, read.findViewById(R.id.clp_chapterlist).getVisibility());

        // One click on each toggle switches to night and turns on the tint overlay, so its
        // background colour is no longer 0.
        click(read, R.id.dayNightLayout);
        click(read, R.id.huyanLayout);
        assertEquals("夜间", ((TextView) read.findViewById(R.id.dayNightTv)).getText());
        assertNotEquals(0, ((ColorDrawable) read.findViewById(R.id.huayangView).getBackground()).getColor());
        // both are remembered: a reader opened again switches back to day and turns the tint off
        NewReadActivity again = open("b101").get();
        click(again, R.id.dayNightLayout);
        click(again, R.id.huyanLayout);
        assertEquals("日间", ((TextView) again.findViewById(R.id.dayNightTv)).getText());
        assertEquals(0, ((ColorDrawable) again.findViewById(R.id.huayangView).getBackground()).getColor());

        // The first reader still answers after the second one opened; its more-menu description
        // entry opens the detail with b101's BookInfo as a parcel.
        click(read, R.id.ivMenuMoreIv);
        popup(R.id.descTv).performClick();
        Intent detail = shadowOf(read).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("b101", ((BookInfo) detail.getParcelableExtra("bookinfo")).getBid());

        // While signed out, listening starts the login action. After signing in, the same button
        // opens ReadingAloudActivity at startindex 2, the chapter chosen earlier from the list.
        click(read, R.id.listenIv);
        assertEquals(XActivity.ACTION_LOGIN, shadowOf(read).getNextStartedActivity().getAction());
        signIn("13800000007");
        click(read, R.id.listenIv);
        Intent listen = shadowOf(read).getNextStartedActivity();
        assertEquals(ReadingAloudActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals(2, listen.getIntExtra("startindex", -1));
    }

    @Test
    public void progressIsRecordedAndLeavingOffersTheShelf() throws Exception {
        // The controller is kept so the reader can later be paused and resumed.
        ActivityController<NewReadActivity> c = open("b101");
        NewReadActivity read = c.get();
        // Two forward taps pass chapter 0's two pages into chapter 1. The record is written
        // asynchronously, so the test waits until some record no longer shows chapter "0".
        tap(read, 0.9f);
        tap(read, 0.9f);
        waitUntil(() -> !EntityManager.getInstance().queryReadRecordList().stream().allMatch(r -> r.getChapter().equals("0")));
        ReadRecordInfo record = EntityManager.getInstance().queryReadRecordList().get(0);
        assertEquals("1/0/第二章 剑骨", record.getChapter() + "/" + record.getParagraph() + "/" + record.getTitle());
        // Pausing stores the current chapter on the book's stored info.
        c.pause();
        assertEquals(1, EntityManager.getInstance().queryBookInfo("b101").getDurChapter());

        List<Object> events = new ArrayList<>();
        // The subscription is made before Back so the AddSelfEvent posted by adding to the shelf
        // is caught; exactly one is expected.
        BusProvider.getBus().toObservable(AddSelfEvent.class).subscribe(events::add);
        c.resume();
        // Back on a book that is not on the shelf opens a popup instead of finishing; its add
        // entry marks the book local and then finishes.
        read.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(read.isFinishing());
        popup(R.id.addShelfTv).performClick();
        assertTrue(read.isFinishing());
        assertTrue(EntityManager.getInstance().queryBookInfo("b101").getIsLocal());
        assertEquals(1, events.size());

        // For b102, the return icon opens the same popup, and its exit entry finishes without
        // marking the book local.
        NewReadActivity other = open("b102").get();
        click(other, R.id.iv_return);
        popup(R.id.exitTv).performClick();
        assertTrue(other.isFinishing());
        assertFalse(EntityManager.getInstance().queryBookInfo("b102").getIsLocal());
    }

    @Test
    public void readingTimeReachesTheShelf() throws Exception {
        signIn("13800000008");
        // MainActivity is built and left in place before the reader opens, so its minutes label
        // must update while the reader is in front; it starts at "0".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TextView minutes = main.findViewById(R.id.readTimeTv);
        assertEquals("0", minutes.getText().toString());
        NewReadActivity read = open("b101").get();
        // the first page started the reader's clock: let 130 s pass on it before the page turns
        Field last = NewReadPresent.class.getDeclaredField("lastReadTime");
        last.setAccessible(true);
        // The clock value is moved back by 130, and the next forward tap reports that time, which
        // shows as "2" on the shelf.
        last.setLong(read.getP(), last.getLong(read.getP()) - 130);
        tap(read, 0.9f);
        assertEquals("2", minutes.getText().toString());
    }

    @Test
    public void aLoadErrorShowsTheErrorLayoutWhoseRetryLoadsAgain() {
        BookInfo missing = new BookInfo();
        // No data exists for "b999", so loading fails. The reader is built directly with a
        // bookinfo extra, skipping the detail screen.
        missing.setBid("b999");
        NewReadActivity read = Robolectric.buildActivity(NewReadActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewReadActivity.class).putExtra("bookinfo", missing)).setup().get();
        idle();
        TextView info = read.findViewById(R.id.error_info);
        assertEquals(View.VISIBLE, read.findViewById(R.id.errorLayout).getVisibility());
        assertEquals("获取数据失败22", info.getText());
        // Clearing the message before retrying shows that the retry sets it again rather than
        // leaving the old text.
        info.setText("");
        read.findViewById(R.id.load_again).performClick();
        idle();
        assertEquals("获取数据失败22", info.getText());
    }
}
