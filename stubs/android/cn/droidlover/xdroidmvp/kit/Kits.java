// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): small helpers (date, package, dimens, random).
package cn.droidlover.xdroidmvp.kit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Kits {
    public static class Date {
        public static long getTimeInMillis() {
            return System.currentTimeMillis();
        }

        /** "HH:mm" of the given time. */
        public static String getHm(long millis) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new java.util.Date(millis));
        }
    }

    public static class Package {
        private static PackageInfo info(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        public static int getVersionCode(Context context) {
            return info(context).versionCode;
        }

        public static String getVersionName(Context context) {
            return info(context).versionName;
        }
    }

    public static class Dimens {
        public static int dp2px(float dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        }
    }

    public static class Random {
        private static final java.util.Random random = new java.util.Random();

        /** 0 .. bound-1 */
        public static int getRandom(int bound) {
            return random.nextInt(bound);
        }
    }
}
