/*
 * Tests the update check that MainActivity runs on launch, against a StubServer whose announced
 * version each test sets. Each test launches MainActivity, finds the TipDialog it showed, checks
 * the dialog's texts and taps the upgrade button. An optional update hands the download to
 * DownApkService. A forced update, or an optional one while notifications are off, downloads
 * inside the activity behind a DownProgressDailog. Either path must end in an install intent for a
 * 65536-byte APK in the cache dir.
 */
package com.pelvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.droidlover.xdroidmvp.cache.SharedPref;

import com.pelvilix.activity.MainActivity;
import com.pelvilix.dialogs.DownProgressDailog;
import com.pelvilix.dialogs.TipDialog;
import com.pelvilix.service.DownApkService;
import com.yanzhenjie.permission.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The version check on MainActivity and the update download. */
public class VersionTest extends AppTest {
    /**
     * The notes the update dialog shows as its second line; when showDialogUpdate gets empty
     * notes, it shows a default line instead (last test).
     */
    private static final String INFO = "1. 阅读翻页更流畅\n2. 修复已知问题";

    @Before
    public void forgetFileRoots() throws Exception {
        // AndPermission's FileProvider keeps the roots it read first, but each test has its own cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is read reflectively, so access checks are turned off; get(null) works only
        // because the field is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static MainActivity launchMain() {
        // setup() drives the activity to resumed and idle() lets its version request and dialog
        // happen; each call makes a new MainActivity, and earlier ones stay alive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The update dialog last shown, or null. */
    private static Dialog tipDialog() {
        Dialog tip = null;
        // Shown dialogs are kept in show order, so keeping the last match gives the newest
        // TipDialog after a relaunch.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TipDialog) tip = d;
        }
        return tip;
    }

    private static List<String> shownTexts(Dialog dialog) {
        // Checking isShowing first keeps a dismissed dialog's texts from passing.
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    private static void assertInstallOffered(Intent install, String name) {
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is named after the version the caller passes, e.g. "110" for 1.1.0 gives
        // update_110.apk.
        assertEquals(65536, new File(RuntimeEnvironment.getApplication().getCacheDir(), "update_" + name + ".apk").length());
    }

    @Test
    public void optionalUpdateDownloadsInDownApkServiceAndOffersInstall() {
        // The first argument is what the check compares: 0 opens no dialog, while 1 and 2 do.
        StubServer.setVersion(2, "1.1.0", false);
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isfirst", false);
        MainActivity main = launchMain();
        Dialog dialog = tipDialog();
        // An optional update offers both cancel and upgrade.
        assertEquals(List.of("版本更新", INFO, "取消", "升级"), shownTexts(dialog));
        dialog.findViewById(R.id.submit_tv).performClick();
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // Robolectric does not run started services, so the test builds DownApkService from the
        // recorded intent and calls onStartCommand with flags 0 and startId 1.
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(DownApkService.class.getName(), start.getComponent().getClassName());
        DownApkService service = Robolectric.buildService(DownApkService.class, start).create().startCommand(0, 1).get();
        idle();
        assertInstallOffered(shadowOf(service).getNextStartedActivity(), "110");
    }

    @Test
    public void forcedUpdateOrNoNotificationsDownloadInTheAppWithProgress() {
        StubServer.setVersion(2, "1.1.0", true);
        MainActivity main = launchMain();
        Dialog dialog = tipDialog();
        // No cancel button for a forced update.
        assertEquals(List.of("版本更新", INFO, "升级"), shownTexts(dialog));
        // Neither back nor a touch outside may close a forced dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        upgradeInApp(main, dialog, "110");

        // With notifications disabled, even an optional update must take the in-app path.
        StubServer.setVersion(2, "1.2.0", false);
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        main = launchMain();
        upgradeInApp(main, tipDialog(), "120");
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
    }

    private static void upgradeInApp(MainActivity main, Dialog dialog, String name) {
        dialog.findViewById(R.id.submit_tv).performClick();
        // The upgrade tap must open the progress dialog at once, before idle() runs the download.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownProgressDailog);
        idle();
        assertEquals(List.of("正在下载新版本", "100%", "取消"), texts(progress.getWindow().getDecorView()));
        assertFalse(progress.isShowing());
        // No started service proves the download did not go through DownApkService.
        assertNull(shadowOf(main).getNextStartedService());
        assertInstallOffered(shadowOf(main).getNextStartedActivity(), name);
    }

    @Test
    public void onlyANewerServerVersionOpensTheDialog() {
        SharedPref pref = SharedPref.getInstance(RuntimeEnvironment.getApplication());
        MainActivity main = launchMain();
        assertFalse(pref.getBoolean("isfirst", true));
        assertEquals("800088123", pref.getString("qq", null));
        StubServer.setVersion(0, "1.0.1", false);
        // tipDialog() scans every dialog shown in this test, so null means neither launch showed
        // one.
        launchMain();
        assertNull(tipDialog());

        StubServer.setVersion(1, "1.0.1", false);
        launchMain();
        assertEquals(List.of("版本更新", INFO, "取消", "升级"), shownTexts(tipDialog()));
        // Direct call with empty notes, a version name, a URL and forced false, checking the
        // default text.
        main.showDialogUpdate("101", "", StubServer.BASE + "download/pelvilix-1.0.1.apk", false);
        assertEquals("发现新版本，请及时更新！", shownTexts(tipDialog()).get(1));
    }
}
