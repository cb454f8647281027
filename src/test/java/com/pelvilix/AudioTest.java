/*
 * Runs the audio-book and read-aloud screens end to end. Most audio tests first build
 * PlayerService and route bindService to it, with every chapter registered as ten minutes of
 * audio. They then sign a user in and open book b301 from its detail screen. Assertions read
 * visible texts, the shared MyMediaPlayerControl, the shadow players created, notifications,
 * toasts, dialogs and StubServer state. Read-aloud tests open b101 in the reader instead and drive
 * the shadowed TextToSpeech. The service is destroyed after each test.
 */
package com.pelvilix;

import static com.pelvilix.utils.MyMediaPlayerControl.PlayerState.PAUSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.pelvilix.activity.BookAudioDetailActivity;
import com.pelvilix.activity.MainActivity;
import com.pelvilix.activity.PlayaudioActivity;
import com.pelvilix.activity.ReadingAloudActivity;
import com.pelvilix.activity.VipCenterActivity;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.net.Api;
import com.pelvilix.read.NewReadActivity;
import com.pelvilix.service.PlayerService;
import com.pelvilix.utils.MyMediaPlayerControl;

import io.reactivex.observers.TestObserver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Audio books on the host's MediaPlayer, and reading aloud on its shadowed TextToSpeech. */
public class AudioTest extends AppTest {
    /**
     * Built by host and torn down by stopService; it stays null in a test that never calls host.
     */
    private ServiceController<PlayerService> service;
    /**
     * Filled in creation order by the create listener, so index 0 is the first player made in this
     * test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The same singleton that PlayerService writes to; read here for state and position.
     */
    private final MyMediaPlayerControl control = MyMediaPlayerControl.getPlayerControl();
    /**
     * Set by listen to the shadow of the last TextToSpeech the app created.
     */
    private ShadowTextToSpeech tts;

    private static DataSource audio(int chapter) {
        // Chapter 2 gives the StubServer URL ending in audio/b301/2.wav; each player's data source
        // is compared against this value.
        return DataSource.toDataSource(StubServer.BASE + "audio/b301/" + chapter + ".wav");
    }

    /** The host: 10 minutes of audio per chapter; bindService reaches this PlayerService. */
    private void host() {
        Application app = RuntimeEnvironment.getApplication();
        // MediaInfo(600000, 0) gives each chapter 600000 ms with no preparation delay, so prepare
        // finishes without waiting.
        for (int i = 1; i <= 4; i++) ShadowMediaPlayer.addMediaInfo(audio(i), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        players.clear();
        // Records the shadow of every MediaPlayer the app creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        service = Robolectric.buildService(PlayerService.class).create();
        // Gives this service's own binder to any bindService call for PlayerService, so the app
        // talks to the instance built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.get().onBind(null));
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
        // Clearing the field makes a second call, such as the @After call after a test already
        // stopped the service, do nothing.
        service = null;
    }

    /** Signs in, opens b301's audio detail by bid, or by book if given. */
    private BookAudioDetailActivity detail(String phone, BookInfo book) {
        host();
        signIn(phone);
        // A blank activity acts as the launcher, so next can read the intent that lunch started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (book == null) BookAudioDetailActivity.lunch(from, "b301");
        else BookAudioDetailActivity.lunch(from, book);
        return next(from, BookAudioDetailActivity.class);
    }

    private static View row(Window window, int index) {
        // The index counts laid-out children, so it matches a chapter's list position only while
        // the list is scrolled to its top.
        return ((RecyclerView) window.findViewById(R.id.recyclerview)).getChildAt(index);
    }

    private PlayaudioActivity play(String phone, int index) {
        BookAudioDetailActivity detail = detail(phone, null);
        row(detail.getWindow(), index).performClick();
        return next(detail, PlayaudioActivity.class);
    }

    private static List<String> screen(Activity activity) {
        // Idles first, so posted view updates are applied before the texts are read.
        idle();
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return screen(activity);
    }

    private static Window dialog() {
        return ShadowDialog.getLatestDialog().getWindow();
    }

    private static String notice() {
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        return n.extras.getString(Notification.EXTRA_TITLE) + "/" + n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void detailListsChaptersAndThePlayerPlaysOne() {
        BookAudioDetailActivity detail = detail("13800000081", null);
        // The detail page lists each chapter with its free-trial or VIP mark; row 1 below is
        // chapter 2.
        assertTrue(screen(detail).containsAll(List.of("夜航船上的故事", "老周", "第1集 起锚", "试听", "第3集 子夜的灯", "VIP")));
        row(detail.getWindow(), 1).performClick();
        PlayaudioActivity player = next(detail, PlayaudioActivity.class);
        // While audio plays, the controller's button shows its pause label, as set by
        // updatePosition.
        assertTrue(screen(player).containsAll(List.of("夜航船上的故事", "第2集 船上的客人", "暂停")));
        assertTrue(control.isPlaying() && players.get(0).getDataSource().equals(audio(2)));
        assertTrue(player.findViewById(R.id.musicCoverView).getRotation() > 0);
        assertEquals("夜航船上的故事/第2集 船上的客人", notice());

        // A tap pauses playback: the label flips to play, the state becomes PAUSED and the
        // notification text gains a paused suffix.
        assertTrue(tap(player, R.id.mcPlayTv).contains("播放"));
        assertEquals(PAUSED, control.getState());
        assertEquals("夜航船上的故事/第2集 船上的客人 (已暂停)", notice());
        tap(player, R.id.mcPlayTv);
        assertTrue(control.isPlaying());
        // Position 3 is zero-based, so it names chapter 4.
        assertEquals("第4集 靠岸", player.getP().getChpaterByPosition("b301", 3).getTitle());
    }

    @Test
    public void quickTapsStartTheLastChoiceAndTheListPlaysInEitherOrder() throws Exception {
        PlayaudioActivity player = play("13800000082", 0);
        // At chapter 1, previous only shows the first-chapter toast.
        tap(player, R.id.mcPreTv);
        assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
        tap(player, R.id.mcNextTv);
        tap(player, R.id.mcPreTv);
        // The taps go 1, 2, 1, 2, ending on chapter 2. The title updates at once while the state
        // is still PAUSED, and playback is then polled for up to 300 × 20 ms, about 6 s.
        assertTrue(tap(player, R.id.mcNextTv).contains("第2集 船上的客人"));
        assertEquals(PAUSED, control.getState());
        waitUntil(control::isPlaying);
        // Player 0 holds chapter 2, the last choice made.
        assertEquals(audio(2), players.get(0).getDataSource());

        tap(player, R.id.mcMenuTv);
        dialog().findViewById(R.id.sortLayout).performClick();
        idle();
        // After the sort toggle the list runs from 4 to 1 with each chapter's mark, so row 3 is
        // chapter 1.
        assertEquals(List.of("目录", "共4章", "倒序", "第4集 靠岸", "VIP", "第3集 子夜的灯", "VIP",
                "第2集 船上的客人", "试听", "第1集 起锚", "试听"), texts(dialog().getDecorView()));
        row(dialog(), 3).performClick();
        assertTrue(screen(player).contains("第1集 起锚"));
        // Picking from the list reloads player 0 with chapter 1.
        assertEquals(audio(1), players.get(0).getDataSource());
    }

    @Test
    public void lockedChapterOffersVipToAPlainUser() {
        BookInfo book = new BookInfo();
        book.setBid("b301");
        // Opening from a BookInfo that holds only the bid must still load the chapter list.
        BookAudioDetailActivity detail = detail("13800000083", book);
        // Row 2 is chapter 3, marked VIP; a user without VIP gets the upgrade dialog, and its
        // submit button opens VipCenterActivity.
        row(detail.getWindow(), 2).performClick();
        assertTrue(texts(dialog().getDecorView()).contains("开通超级会员"));
        dialog().findViewById(R.id.submit_tv).performClick();
        next(detail, VipCenterActivity.class);

        row(detail.getWindow(), 1).performClick();
        PlayaudioActivity player = next(detail, PlayaudioActivity.class);
        // Next from chapter 2 reaches the same locked chapter 3 and must show the dialog instead
        // of playing.
        tap(player, R.id.mcNextTv);
        assertTrue(texts(dialog().getDecorView()).contains("开通超级会员"));
        dialog().findViewById(R.id.submit_tv).performClick();
        next(player, VipCenterActivity.class);
    }

    @Test
    public void aSignedOutUserIsSentToLoginInsteadOfThePlayer() {
        BookInfo book = new BookInfo();
        book.setBid("b301");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // This test calls neither signIn nor host, so the player must send the login action and
        // finish before any MediaPlayer exists.
        PlayaudioActivity.lunch(from, book, 0, false);
        PlayaudioActivity player = next(from, PlayaudioActivity.class);
        assertEquals(XActivity.ACTION_LOGIN, shadowOf(player).getNextStartedActivity().getAction());
        assertTrue(player.isFinishing() && players.isEmpty());
    }

    @Test
    public void addToShelfAndTheServerShelfShowAdded() {
        // Subscribed before the tap so that the single AddSelfEvent is captured.
        TestObserver<AddSelfEvent> events = BusProvider.getBus().toObservable(AddSelfEvent.class).test();
        PlayaudioActivity player = play("13800000085", 0);
        assertTrue(tap(player, R.id.addBoolshelfTv).contains("已添加"));
        assertTrue(EntityManager.getInstance().queryBookInfo("b301").getIsLocal());
        events.assertValueCount(1);

        // Stops the first service so that play below builds a fresh one for the second user.
        stopService();
        signIn("13800000086");
        // This user's shelf gets b301 directly through the API, so the player's added label must
        // come from the server and not from a tap.
        Api.getApiService().userAddShelf(new FormBody.Builder().add("bid", "b301").build()).blockingFirst();
        assertTrue(screen(play("13800000086", 0)).contains("已添加"));
    }

    @Test
    public void leavingKeepsPlayingAndTheMainCoverReopensIt() {
        BookAudioDetailActivity detail = detail("13800000087", null);
        row(detail.getWindow(), 1).performClick();
        // The player screen is destroyed right after it is created; playback must continue in the
        // service.
        Robolectric.buildActivity(PlayaudioActivity.class, shadowOf(detail).getNextStartedActivity()).setup().pause().stop().destroy();
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Robolectric records startService without running it, so the last recorded intent is
        // delivered to the service by hand.
        service.withIntent(started.get(started.size() - 1)).startCommand(0, 1);
        assertTrue(control.isPlaying());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View cover = main.get().findViewById(R.id.musicCoverView);
        assertTrue(cover.getVisibility() == View.VISIBLE && cover.getRotation() > 0);
        // Advancing the main looper clock by 60 s lets the shadow player's position move forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        int position = control.getCurrentPosition();
        cover.performClick();
        PlayaudioActivity again = next(main.get(), PlayaudioActivity.class);
        assertTrue(screen(again).containsAll(List.of("夜航船上的故事", "第2集 船上的客人")));
        // Reopening joins the running playback instead of restarting it, so the position does not
        // go back.
        assertTrue(control.isPlaying() && control.getCurrentPosition() >= position);

        position = control.getCurrentPosition();
        main.pause().stop().destroy();
        // Destroying MainActivity saves a play record whose position is at least the last one
        // read.
        assertTrue(EntityManager.getInstance().queryPlayBookInfo().getCurrentPostion() >= position);
    }

    /** Signs in, opens b101 in the reader at chapter 2 (as the shelf does), taps listen; the engine gets ready. */
    private ActivityController<ReadingAloudActivity> listen(String phone) {
        signIn(phone);
        BookInfo book = new BookInfo();
        book.setBid("b101");
        book.setBook_name("星河剑骨");
        book.setChapter("2");
        book.setParagraph("1");
        NewReadActivity reader = Robolectric.buildActivity(NewReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewReadActivity.class).putExtra("bookinfo", book)).setup().get();
        idle();
        reader.findViewById(R.id.listenIv).performClick();
        ActivityController<ReadingAloudActivity> aloud = Robolectric.buildActivity(ReadingAloudActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup();
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init result is reported by hand so the screen can start reading.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return aloud;
    }

    /** A real voice stays minutes on a chapter; the shadow ends utterances at once. */
    private ReadingAloudActivity slowVoice(ActivityController<ReadingAloudActivity> aloud) {
        // With no progress listener, the app never hears that an utterance ended, so it stays on
        // the current chapter.
        ShadowTextToSpeech.getLastTextToSpeechInstance().setOnUtteranceProgressListener(null);
        return aloud.get();
    }

    private int spoken() {
        // Read before an action, this count is the index of the first text that action speaks.
        return tts.getSpokenTextList().size();
    }

    /** Opens a list dialog, checks the marked item and picks one (each if given). */
    private static void choose(Activity aloud, int id, String marked, String item) {
        tap(aloud, id);
        RecyclerView list = dialog().findViewById(R.id.recyclerview);
        // Every row's checkbox must be checked exactly when its name equals marked. A null item
        // clicks nothing, so that call only checks the mark.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.itemNameTv)).getText().toString();
            if (marked != null) assertEquals(name.equals(marked), ((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
            if (name.equals(item)) list.getChildAt(i).performClick();
        }
    }

    @Test
    public void listenPausesAudioAndReadsOnFromTheOpenChapter() {
        // Audio is started first, so opening read-aloud has to pause it.
        play("13800000091", 0);
        ActivityController<ReadingAloudActivity> aloud = listen("13800000091");
        assertTrue(texts(aloud.get().getWindow().getDecorView()).containsAll(List.of("星河剑骨", "第二章 剑骨")));
        assertTrue(screen(aloud.get()).contains("第三章 出镇"));
        List<String> spoken = tts.getSpokenTextList();
        assertEquals("第二章 剑骨", spoken.get(0));
        // Index 4 is chapter 3's title, so chapter 2 took four texts starting with its title.
        // Reading then goes on to the last chapter's closing words and the last-chapter toast.
        assertEquals("第三章 出镇", spoken.get(4));
        assertTrue(spoken.get(spoken.size() - 1).contains("朝着北方走去"));
        assertEquals("已是最后一章", ShadowToast.getTextOfLatestToast());

        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // The last intent the app sent to the service is delivered by hand; after it, audio is
        // PAUSED.
        service.withIntent(started.get(started.size() - 1)).startCommand(0, 3);
        assertEquals(PAUSED, control.getState());
        aloud.pause().stop().destroy();
        // Destroying the screen shuts down the speech engine.
        assertTrue(tts.isShutdown());
    }

    @Test
    public void aloudPlayPausePreviousNextAndChapterMenu() {
        ReadingAloudActivity aloud = slowVoice(listen("13800000092"));
        // The first tap stops speech and sets the pause drawable; the second starts again at
        // chapter 2's title and sets the play drawable.
        tap(aloud, R.id.ibtn_play);
        assertTrue(tts.isStopped());
        assertEquals(R.drawable.toggle_btn_pause, shadowOf(aloud.findViewById(R.id.ibtn_play).getBackground()).getCreatedFromResId());
        int before = spoken();
        tap(aloud, R.id.ibtn_play);
        assertEquals("第二章 剑骨", tts.getSpokenTextList().get(before));
        assertEquals(R.drawable.toggle_btn_play, shadowOf(aloud.findViewById(R.id.ibtn_play).getBackground()).getCreatedFromResId());

        before = spoken();
        // Previous speaks chapter 1 from its title; pressing it again at chapter 1 only shows a
        // toast.
        assertTrue(tap(aloud, R.id.ibtn_previous).contains("第一章 断剑"));
        assertEquals("第一章 断剑", tts.getSpokenTextList().get(before));
        tap(aloud, R.id.ibtn_previous);
        assertEquals("已是第一章", ShadowToast.getTextOfLatestToast());
        assertTrue(tap(aloud, R.id.ibtn_next).contains("第二章 剑骨"));

        tap(aloud, R.id.menuLayout);
        // The list is ascending, with 3 chapters and the now-playing mark after chapter 2; row 2
        // jumps to chapter 3.
        assertEquals(List.of("目录", "共3章", "正序", "第一章 断剑", "第二章 剑骨", "正在播放", "第三章 出镇"), texts(dialog().getDecorView()));
        before = spoken();
        row(dialog(), 2).performClick();
        assertTrue(screen(aloud).contains("第三章 出镇"));
        assertEquals("第三章 出镇", tts.getSpokenTextList().get(before));
        tap(aloud, R.id.menuLayout);
        dialog().findViewById(R.id.sortLayout).performClick();
        idle();
        // After the sort toggle the order is 3, 2, 1, and the mark follows chapter 3.
        assertEquals(List.of("目录", "共3章", "倒序", "第三章 出镇", "正在播放", "第二章 剑骨", "第一章 断剑"), texts(dialog().getDecorView()));

        tap(aloud, R.id.shareIv);
        // Share opens a dialog titled with the book name.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("星河剑骨", ((TextView) dialog().findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void aloudTimerSpeedAndVoiceApplyAndAreMarkedOnReopening() {
        ReadingAloudActivity aloud = slowVoice(listen("13800000093"));
        // Off is marked before 10 minutes is picked; after 9 minutes speech goes on, and after 11
        // minutes in all it has stopped.
        choose(aloud, R.id.timeLayout, "不开启", "10分钟");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertFalse(tts.isStopped());
        // Reopened with a null item only to check that 10 minutes is now marked.
        choose(aloud, R.id.timeLayout, "10分钟", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(tts.isStopped());

        tap(aloud, R.id.ibtn_play);
        // The engine's parameter bundle is read by reflection to check the rate and pitch the app
        // set.
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        int before = spoken();
        choose(aloud, R.id.speedLayout, "X6", "X3");
        // X6 is marked at first; picking X3 sets rate 70 and restarts speech, so more texts are
        // spoken.
        assertTrue(params.getInt("rate") == 70 && spoken() > before);
        choose(aloud, R.id.speedLayout, "X3", null);
        choose(aloud, R.id.voiceLayout, "普通女声", "情感儿童声");
        // Switching from the default voice sets pitch 150, and reopening the menu checks that the
        // new choice is marked.
        assertEquals(150, params.getInt("pitch"));
        choose(aloud, R.id.voiceLayout, "情感儿童声", null);
    }
}
