package com.pelvilix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.pelvilix.activity.LoginActivity;
import com.pelvilix.db.DaoSession;
import com.pelvilix.db.EntityManager;

import cn.droidlover.xdroidmvp.cache.SharedPref;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Runs the app under Robolectric against the stand-in server; io work runs in place, main-thread work on idle. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        // Reset after start so each test begins with the server's state cleared.
        StubServer.start();
        StubServer.reset();
        // With io work on the trampoline, the app's requests finish inside performClick, so
        // assertions need no waiting.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetRx() throws Exception {
        // Puts RxJava's own schedulers back for the next test.
        RxJavaPlugins.reset();
        // The app's singletons outlive a test in Robolectric's shared sandbox: the next application makes them anew
        Field session = EntityManager.class.getDeclaredField("session");
        session.setAccessible(true);
        ((DaoSession) session.get(EntityManager.getInstance())).getDatabase().close();
        for (Class<?> c : new Class<?>[]{SharedPref.class, EntityManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // ButterKnife drops a click until its re-enabling post runs; a post left by this test never does
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    protected static void idle() {
        // Runs every task posted to the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (real time passes for RxJava timers). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 20 ms, about 6 seconds, before the test fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** Signs in through the app's own login screen with the code the server sent to the phone. */
    protected static LoginActivity signIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneEt)).setText(phone);
        login.findViewById(R.id.getCodeBtn).performClick();
        idle();
        ((EditText) login.findViewById(R.id.codeEt)).setText(StubServer.issuedCode(phone));
        login.findViewById(R.id.submitBtn).performClick();
        idle();
        return login;
    }

    /** Builds the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started as well as when another screen was.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but started " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and everything under them are skipped, and so are empty texts.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first with children in index order, the order the expected lists are written
            // in.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
