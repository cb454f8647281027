/*
 * Exercises sign-in by phone code and by a WeChat answer, sign-out, and the pages the mine tab
 * opens, against the stub server. Every test reads results from the UI: toasts, view texts and the
 * intents a tap starts, with the shared preferences showing the stored token. Login events posted
 * on the bus are collected in order, so a test can check the exact sequence of sign-ins and
 * sign-outs. Helpers build activities, tap a view and then idle, so each assertion sees the work
 * the tap posted.
 */
package com.pelvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.event.BusProvider;

import com.andremion.music.MusicCoverView;
import com.pelvilix.activity.*;
import com.pelvilix.adapter.FlavorAdapter;
import com.pelvilix.event.LoginStatusEvent;
import com.pelvilix.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Login and log out, the mine tab and the user's pages behind it: E-coins and coupons, reading taste, help. */
public class MineTest extends AppTest {
    /**
     * Preferences that hold the login token and its "expries_time", read back by the sign-in and
     * sign-out assertions.
     */
    private final SharedPref pref = SharedPref.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Tags of LoginStatusEvent in posting order; JUnit makes a new instance per test, so the
     * initializer subscribes a fresh list each time, with 1 seen on each sign-in and 0 on
     * sign-out.
     */
    private final List<Integer> events = new ArrayList<>();

    { BusProvider.getBus().toObservable(LoginStatusEvent.class).subscribe(e -> events.add(e.getTag())); }

    /** MainActivity on its fourth tab. */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tap idles after the click, so the mine page has loaded when this returns.
        tap(main, R.id.rb_mine);
        return main;
    }

    /** Taps a view of the activity; answers the activity this started, if any. */
    static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        // Null when the tap started nothing, which callers use to show a click stayed on the
        // screen.
        return shadowOf(a).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the whole create-start-resume sequence; idle then lets loading requests
        // answer.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void phoneAndCodeLogin() throws Exception {
        // Both keys are cleared so the test starts signed out and the later checks see only what
        // this login wrote.
        pref.remove("token");
        pref.remove("expries_time");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phoneEt), code = login.findViewById(R.id.codeEt);
        TextView getCode = login.findViewById(R.id.getCodeBtn);
        // empty phone or code: a toast and no request (every request shows the loading dialog first)
        tap(login, R.id.getCodeBtn);
        assertEquals("请输入手机号", toast());
        phone.setText("13800000001");
        tap(login, R.id.submitBtn);
        assertEquals("请输入验证码", toast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        tap(login, R.id.getCodeBtn);
        assertEquals("验证码已发送", toast());
        // The code the stub server issued to this number, needed to build both a wrong and a right
        // submit.
        String issued = StubServer.issuedCode("13800000001");
        // The send button is disabled and counts down; waiting for "59s" shows the timer ticked
        // once.
        assertFalse(getCode.isEnabled());
        waitUntil(() -> getCode.getText().toString().equals("59s"));
        // Picks a code sure to differ from the issued one: 111111 if the issued code is 000000,
        // else 000000.
        code.setText(issued.equals("000000") ? "111111" : "000000");
        tap(login, R.id.submitBtn);
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());

        code.setText(issued);
        tap(login, R.id.submitBtn);
        // The stored token is 32 characters long and the expiry is set to 0, not left at the -1
        // default.
        assertEquals(32, pref.getString("token", "").length());
        assertEquals(0L, pref.getLong("expries_time", -1L));
        // Exactly one login event, tag 1, for this sign-in.
        assertEquals(List.of(1), events);
        assertTrue(login.isFinishing());

        // A fresh login screen's WeChat button only toasts that the client is missing.
        tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.wechatIv);
        assertEquals("您还未安装微信客户端", toast());
    }

    @Test
    public void wechatLoginSignsInTheWechatUser() {
        pref.remove("token");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // WeChat answers the login request: a cancel leaves the login screen as it was
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(answer);
        // A cancelled answer starts nothing from the entry screen.
        assertEquals(null, shadowOf(entry).getNextStartedActivity());

        answer.errCode = BaseResp.ErrCode.ERR_OK;
        // A code the stub server accepts for its WeChat user.
        answer.code = StubServer.wechatCode();
        entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(answer);
        // The intent the entry screen started is delivered to the open login screen through
        // newIntent, which carries the sign-in through; idle lets its request answer.
        login.newIntent(shadowOf(entry).getNextStartedActivity());
        idle();
        assertEquals("登录成功", toast());
        assertEquals(32, pref.getString("token", "").length());
        assertEquals(List.of(1), events);
        assertTrue(login.get().isFinishing());
        // The mine tab then shows the WeChat user's nickname prefix.
        assertTrue(text(mine(), R.id.nickNameTv).startsWith("微信书友"));
    }

    @Test
    public void mineIsFreshOnReturnFromTheVipCenter() {
        signIn("13800000008");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get(), R.id.rb_mine);
        assertEquals("E币: 100  书券: 50", text(main.get(), R.id.egoldTv));
        assertEquals(VipCenterActivity.class.getName(), tap(main.get(), R.id.vipLayout).getComponent().getClassName());
        // Pause and stop stand for leaving the tab to open the VIP centre.
        main.pause().stop();
        // what the user bought meanwhile
        StubServer.gift("13800000008", 5, 7);
        // On restart the tab must load again: the gift of 5 adds to both counts, so 100 and 50
        // become 105 and 55.
        main.restart().resume();
        idle();
        assertEquals("E币: 105  书券: 55", text(main.get(), R.id.egoldTv));
    }

    @Test
    public void logOutClearsUserAndReloadsShelf() {
        signIn("13800000003");
        MainActivity main = mine();
        // Signed in, the status first reads as unsigned; a second signIn posts another login
        // event, which is why two 1s come before the 0 later.
        tap(main, R.id.signTv);
        assertEquals("签到", text(main, R.id.signStatusTv));
        signIn("13800000003");
        assertEquals("已签到", text(main, R.id.signStatusTv));
        MusicCoverView cover = main.findViewById(R.id.musicCoverView);
        // The cover is set turning by hand so the test can show logout stops it.
        cover.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(cover.getRotation() > 0);

        tap(main, R.id.logoutTv);
        // Logout removes the token and expiry, the expiry falling back to the -1 default, and
        // posts tag 0.
        assertEquals("", pref.getString("token", ""));
        assertEquals(-1L, pref.getLong("expries_time", -1L));
        assertEquals(List.of(1, 1, 0), events);
        assertEquals("点击登录", text(main, R.id.nickNameTv));
        assertEquals(View.GONE, main.findViewById(R.id.logoutTv).getVisibility());
        assertEquals("签到", text(main, R.id.signStatusTv));
        // After logout the cover's angle holds still over one second of looper time.
        float rotation = cover.getRotation();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(rotation, cover.getRotation(), 0f);
    }

    @Test
    public void signedOutEntriesAskForLoginAndVersionCheck() {
        pref.remove("token");
        MainActivity main = mine();
        assertEquals("点击登录", text(main, R.id.nickNameTv));
        for (int id : new int[]{R.id.signTv, R.id.vipLayout, R.id.recordLayout, R.id.egoldLayout, R.id.couponLayout, R.id.flavorLayout}) {
            // The started intents are resolved through the package manager because a login intent
            // may carry only an action, as the cover test shows, not a component.
            assertEquals(LoginActivity.class.getName(), main.getPackageManager().resolveActivity(tap(main, id), 0).activityInfo.name);
        }
        // With the stub's current version the check only toasts.
        tap(main, R.id.versionLayout);
        assertEquals("已是最新版本", toast());
        // A higher version number on the stub server makes the same tap show the update dialog
        // with its title and two buttons.
        StubServer.setVersion(99, "9.9.9", false);
        tap(main, R.id.versionLayout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("版本更新", "取消", "升级")));
    }

    @Test
    public void signedInShowsUserSignsAndOpensEntries() {
        signIn("13800000002");
        MainActivity main = mine();
        // texts gathers every text under the user block, so this checks name, member status,
        // balances and sign label together.
        assertTrue(texts(main.findViewById(R.id.userLayout)).containsAll(List.of("书友0002", "未开通会员", "E币: 100  书券: 50", "签到")));
        tap(main, R.id.signTv);
        // Tapping sign while signed in changes its own label to the signed text.
        assertEquals("已签到", text(main, R.id.signTv));
        assertEquals(VipCenterActivity.class.getName(), tap(main, R.id.vipLayout).getComponent().getClassName());
        assertEquals(ReadRecordActivity.class.getName(), tap(main, R.id.recordLayout).getComponent().getClassName());
        assertEquals(UserFlavorActivity.class.getName(), tap(main, R.id.flavorLayout).getComponent().getClassName());
    }

    /** Swipes up over the list, as a user asks for the next page. */
    private static void swipeUp(Activity a) {
        View layout = a.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // Down at y 400 and up at y 50, 100 ms apart and sharing the down time t, make a 350-pixel
        // upward swipe over the refresh layout.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
        idle();
    }

    /** Rows of a list (title, date, amount each), dates left out. */
    private static List<String> rows(Activity a) {
        // Any text holding a yyyy-mm-dd date is dropped, since dates change from run to run.
        return texts(a.findViewById(R.id.recyclerview)).stream().filter(s -> !s.matches(".*\\d{4}-\\d\\d-\\d\\d.*")).toList();
    }

    @Test
    public void egoldLedgerAndCouponsArePaged() {
        signIn("13800000006");
        StubServer.gift("13800000006", 5, 7);
        StubServer.gift("13800000006", 6, -1);
        StubServer.gift("13800000006", 7, 7);
        MainActivity main = mine();
        BookBeanIndexActivity egold = open(BookBeanIndexActivity.class, tap(main, R.id.egoldLayout));
        assertEquals("E币明细", text(egold, R.id.titleTv));
        // The first E-coin page holds three entries, newest first; each entry gives two strings.
        assertEquals(List.of("活动赠送", "+7 E币", "活动赠送", "+6 E币", "活动赠送", "+5 E币"), rows(egold));
        swipeUp(egold);
        // The next page adds the registration gift as the fourth entry, strings six and seven.
        assertEquals(List.of("新用户注册赠送", "+100 E币"), rows(egold).subList(6, 8));
        swipeUp(egold);
        // A further swipe loads nothing, leaving eight strings from four entries.
        assertEquals(8, rows(egold).size());

        BookBeanIndexActivity coupons = open(BookBeanIndexActivity.class, tap(main, R.id.couponLayout));
        assertEquals("书券明细", text(coupons, R.id.titleTv));
        // Coupons come oldest first: the welcome 50, then 5 and 6, with 7 on the next page; the
        // amounts match the E-coin gifts.
        assertEquals(List.of("新人书券", "50 书券", "活动书券", "5 书券", "活动书券", "6 书券"), rows(coupons));
        swipeUp(coupons);
        assertEquals(List.of("活动书券", "7 书券"), rows(coupons).subList(6, 8));
    }

    private static void tapCell(RecyclerView groups, int group, int cell) {
        ((RecyclerView) groups.getChildAt(group).findViewById(R.id.childRecyclerview)).getChildAt(cell).performClick();
        idle();
    }

    @Test
    public void readingTasteIsChosenAndSaved() {
        signIn("13800000007");
        UserFlavorActivity flavor = Robolectric.buildActivity(UserFlavorActivity.class).setup().get();
        idle();
        RecyclerView groups = flavor.findViewById(R.id.recyclerview);
        assertTrue(texts(groups).containsAll(List.of("男生爱看", "热血升级", "女生爱看", "爱听书", "评书")));
        FlavorAdapter adapter = (FlavorAdapter) groups.getAdapter();
        // Each group's first cell, 101, 201 and 301, comes selected.
        assertEquals("101,201,301", adapter.getSelectList());
        tapCell(groups, 0, 0);
        tapCell(groups, 1, 0);
        // Tapping every first cell clears the whole selection.
        tapCell(groups, 2, 0);
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(flavor, R.id.submitBtn);
        assertEquals("口味调整不能为空", toast());
        // An empty selection only toasts; an unchanged dialog count shows no request started,
        // since requests show a loading dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(flavor.isFinishing());

        tapCell(groups, 0, 2);
        // Group 0 cell 2 and group 1 cell 1 are the choices saved, 103 and 202 in the list read
        // back.
        tapCell(groups, 1, 1);
        tap(flavor, R.id.submitBtn);
        assertEquals("调整成功", toast());
        assertTrue(flavor.isFinishing());
        // the saved tastes come back chosen, beside each group's first
        RecyclerView again = Robolectric.buildActivity(UserFlavorActivity.class).setup().get().findViewById(R.id.recyclerview);
        idle();
        assertEquals("101,103,201,202,301", ((FlavorAdapter) again.getAdapter()).getSelectList());
    }

    @Test
    public void helpListsQuestionsWithAnswers() {
        MainActivity main = mine();
        BookListActivity help = open(BookListActivity.class, tap(main, R.id.helpLayout));
        assertEquals("帮助", text(help, R.id.titleTv));
        List<String> texts = texts(help.findViewById(R.id.recyclerview));
        // The help list holds eight texts in all, questions and answers together.
        assertEquals(8, texts.size());
        assertTrue(texts.containsAll(List.of("如何把书加入书架？", "签到有什么用？", "每天在书架页签到一次，可获得10E币。")));
    }
}
