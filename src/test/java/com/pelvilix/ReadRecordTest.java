/*
 * Builds a reading history by opening two books in the reader, then reaches it from the main
 * screen once signed in. The list is checked for order and for the chapter reached; a row reopens
 * the book at its page, adds it to the shelf, and the edit mode selects all rows and deletes them.
 * Records are polled with waitUntil, since the reader writes them apart from the UI thread.
 */
package com.pelvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvilix.activity.MainActivity;
import com.pelvilix.activity.ReadRecordActivity;
import com.pelvilix.db.EntityManager;
import com.pelvilix.read.NewReadActivity;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Reading history from the shelf, over the records the reader wrote. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadRecordTest extends AppTest {

    static RecyclerView list(ReadRecordActivity history) {
        // Advances the main looper 100 ms so posted list work has run before the views are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return history.findViewById(R.id.recyclerview);
    }

    @Test
    public void historyListsNewestFirstOpensSelectsDeletesAndAddsToShelf() throws Exception {
        ActivityController<NewReadActivity> c = ReaderTest.open("b101");
        NewReadActivity b101 = c.get();
        // Two taps at 0.9 of the width, then a wait until a record with chapter "1" is stored for
        // b101.
        ReaderTest.tap(b101, 0.9f);
        ReaderTest.tap(b101, 0.9f);
        waitUntil(() -> EntityManager.getInstance().queryReadRecordList().stream().anyMatch(r -> r.getChapter().equals("1")));
        c.pause().stop().destroy();
        // Over a second passes before b102 opens, so its record is later and sorts first.
        Thread.sleep(1100);
        c = ReaderTest.open("b102");
        waitUntil(() -> EntityManager.getInstance().queryReadRecordList().size() == 2);
        c.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.readRecordLayout).performClick();
        // Signed out, the history entry asks for login.
        assertEquals(XActivity.ACTION_LOGIN, shadowOf(main).getNextStartedActivity().getAction());
        signIn("13800000013");
        main.findViewById(R.id.readRecordLayout).performClick();
        ReadRecordActivity history = next(main, ReadRecordActivity.class);
        RecyclerView rv = list(history);
        // The first row's first text belongs to b102, the newest record.
        assertEquals("长街捕快", texts(rv).get(0));
        assertTrue(texts(rv.getChildAt(1)).contains("读到: 第二章 剑骨"));

        rv.getChildAt(1).performClick();
        NewReadActivity read = next(history, NewReadActivity.class);
        // Opening b101 from its row resumes at page "1:1/1".
        assertEquals("1:1/1", ReaderTest.page(read));

        rv.getChildAt(1).findViewById(R.id.addBookrackTv).performClick();
        idle();
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());

        TextView edit = history.findViewById(R.id.rightTv);
        // Edit turns its label to cancel; select-all then checks every row.
        edit.performClick();
        history.findViewById(R.id.allBtn).performClick();
        rv = list(history);
        assertEquals("取消", edit.getText());
        assertTrue(((CheckBox) rv.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) rv.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        history.findViewById(R.id.deleteTv).performClick();
        // Deleting all rows empties the list and turns the label back to edit.
        assertEquals("编辑", edit.getText());
        assertEquals(0, list(history).getAdapter().getItemCount());
    }
}
