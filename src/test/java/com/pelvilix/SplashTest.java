/*
 * Robolectric tests of SplashActivity beyond the first launch: later launches, a permission denial
 * on the first launch, and fetching a signed-in user's info. pref returns the app's SharedPref,
 * where "isfirst" and "expries_time" are set before a splash is built. grantedSplash grants the
 * four PERMISSIONS first, so no permission request is started. assertOpensMain takes the next
 * started intent, expects MainActivity and expects the splash to be finishing.
 */
package com.pelvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.droidlover.xdroidmvp.cache.SharedPref;

import com.pelvilix.activity.MainActivity;
import com.pelvilix.activity.SplashActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The splash's rules beside StartTest's first launch: the ad stand-in, the 3 s fallback, a denial on the first launch, the user info. */
public class SplashTest extends AppTest {
    /**
     * The order matters: the first-launch test compares it item by item with the KEY_PERMISSIONS
     * extra.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    private static SharedPref pref() {
        return SharedPref.getInstance(RuntimeEnvironment.getApplication());
    }

    private static SplashActivity grantedSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void assertOpensMain(Activity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchGoesToMainOnTheAdErrorAndTheFallbackOnlyWithoutACallback() throws Exception {
        // On a later launch the ad callback reports an error, shown as "暂无广告", and main opens.
        // Idling 3 s more starts nothing, so the fallback does not open main a second time.
        pref().putBoolean("isfirst", false);
        SplashActivity splash = grantedSplash();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        assertOpensMain(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // This splash idles 3 s at once, before any ad callback: no toast yet, yet main is open
        // through the fallback. When the callback arrives later, raising the toast count, it
        // starts nothing more.
        int toasts = ShadowToast.shownToastCount();
        SplashActivity waiting = grantedSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertOpensMain(waiting);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertNull(shadowOf(waiting).getNextStartedActivity());
    }

    @Test
    public void aDenialGoesOnAndTheFirstLaunchOpensMainOnce() throws Exception {
        // With no permissions granted and "isfirst" unset, the splash first starts the permission
        // library's BridgeActivity with the list under KEY_PERMISSIONS.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(List.of(PERMISSIONS), List.of(ask.getStringArrayExtra("KEY_PERMISSIONS")));
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        // The bridge's own request is answered with all four denied, and the bridge then finishes.
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitUntil(bridge::isFinishing);
        // After the denial the splash's next intent carries the request-permissions action, and
        // main still opens after it; 4 s more idling shows it opens only once.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertOpensMain(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSignedInUsersInfoIsFetchedAndStored() throws Exception {
        signIn("13800000004");
        // A value stored beforehand becomes 0 once the splash has idled, so the info fetched for
        // the signed-in user overwrote it; the splash then still moves on to its next screen.
        pref().putLong("expries_time", 12345);
        SplashActivity splash = grantedSplash();
        idle();
        assertEquals(0, pref().getLong("expries_time", -1));
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }
}
