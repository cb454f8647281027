/*
 * Checks MainActivity's behaviour across its lifecycle: which single tab page is visible, what
 * Back does in two states, and whether the turning music cover follows the play record and player
 * state. Visible pages are read from the support fragment manager, and bus subscriptions are
 * counted through reflection so a test can show the activity leaves the bus as it found it. The
 * cover test changes the player control's state and puts it back to IDLE even when an assertion
 * fails.
 */
package com.pelvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.pelvilix.activity.MainActivity;
import com.pelvilix.activity.PlayaudioActivity;
import com.pelvilix.adapter.MyselfAdapter;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.fragments.FenLeiFragment;
import com.pelvilix.fragments.MineFragment;
import com.pelvilix.fragments.ShuChengFragment;
import com.pelvilix.fragments.ShuJiaFragment;
import com.pelvilix.utils.MyMediaPlayerControl;
import com.pelvilix.utils.MyMediaPlayerControl.PlayerState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity: the four tabs, recreation, Back and the bus left as found, the shelf's share/delete bar on Back, the turning cover. */
public class MainScreenTest extends AppTest {

    /**
     * Keeps the class of every non-null visible fragment; callers compare the result with a
     * one-element list, so exactly one page may be showing.
     */
    private static List<Class<?>> shown(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) shown.add(f.getClass());
        }
        return shown;
    }

    /** How many subscriptions the event bus holds. */
    private static int busObservers() {
        // Walks private fields by reflection: the bus's "subject", that object's "actual", and its
        // "subscribers" array inside an AtomicReference; the array length is the count returned.
        Object serialized = ReflectionHelpers.getField(BusProvider.getBus(), "subject");
        AtomicReference<Object[]> subscribers = ReflectionHelpers.getField(ReflectionHelpers.getField(serialized, "actual"), "subscribers");
        return subscribers.get().length;
    }

    private static void pressBack(MainActivity main) {
        // A down and an up event form a full key press, so handlers acting on either phase see it;
        // idle then runs the work they posted.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void tabsShowOneFragmentAndBackSendsTheTaskHome() {
        // Counted before the activity exists, so the final comparison shows destroy removed every
        // subscription the activity added.
        int listeners = busObservers();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        assertEquals(List.of(ShuJiaFragment.class), shown(main));
        // tabs and pages are parallel: clicking the i-th tab must leave only the i-th page
        // visible, and the last tab brings back the shelf page shown at start.
        int[] tabs = {R.id.rb_home, R.id.rb_chujie, R.id.rb_mine, R.id.rb_find};
        Class<?>[] pages = {ShuChengFragment.class, FenLeiFragment.class, MineFragment.class, ShuJiaFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(List.of(pages[i]), shown(main));
        }
        // recreate hands back a new instance, which must again show the shelf page alone.
        main = controller.recreate().get();
        idle();
        assertEquals(List.of(ShuJiaFragment.class), shown(main));
        pressBack(main);
        // Back starts a home-category intent while the activity stays unfinished, so the task goes
        // to the background instead of closing.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
        // Tearing the activity down must bring the subscription count back to where it was.
        controller.pause().stop().destroy();
        assertEquals(listeners, busObservers());
    }

    @Test
    public void backWithTheShareDeleteBarOpenOnlyClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView shelf = main.findViewById(R.id.recyclerview);
        MyselfAdapter adapter = (MyselfAdapter) shelf.getAdapter();
        // A long press on the first shelf item enters select mode and shows the share/delete bar.
        shelf.getChildAt(0).performLongClick();
        View bar = main.findViewById(R.id.sharedelLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(adapter.isSelectModel());

        // With the bar open, Back only hides it and leaves select mode: no activity is started and
        // the screen does not finish.
        pressBack(main);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(adapter.isSelectModel());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theTurningCoverFollowsThePlayRecordAndOpensThePlayer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View cover = main.findViewById(R.id.musicCoverView);
        // With no play record saved, the cover starts hidden.
        assertEquals(View.GONE, cover.getVisibility());

        BookInfo book = new BookInfo();
        book.setBid("b301");
        EntityManager.getInstance().savePlayBookInfo(book);
        MyMediaPlayerControl player = MyMediaPlayerControl.getPlayerControl();
        player.setState(PlayerState.PLAYING);
        try {
            // Pause then resume makes the screen look at the saved record and the PLAYING state
            // again, which shows the cover.
            controller.pause().resume();
            assertEquals(View.VISIBLE, cover.getVisibility());
            float angle = cover.getRotation();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // While playing, one second of main-looper time must turn the cover by more than 0.01.
            assertNotEquals(angle, cover.getRotation(), 0.01f);

            // Signed out, a click on the cover asks for login instead of opening the player.
            cover.performClick();
            assertEquals(XActivity.ACTION_LOGIN, shadowOf(main).getNextStartedActivity().getAction());
            signIn("13800000002");
            cover.performClick();
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals(PlayaudioActivity.class.getName(), play.getComponent().getClassName());
            // The player intent carries the saved book under "bookinfo".
            assertEquals("b301", play.<BookInfo>getParcelableExtra("bookinfo").getBid());

            // After PAUSED and another resume, the angle must stay within 0.01 over a second.
            player.setState(PlayerState.PAUSED);
            controller.pause().resume();
            angle = cover.getRotation();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(angle, cover.getRotation(), 0.01f);
        } finally {
            // Done in finally so a failed assertion does not leave PLAYING set on the control
            // getPlayerControl returns.
            player.setState(PlayerState.IDLE);
        }
    }
}
