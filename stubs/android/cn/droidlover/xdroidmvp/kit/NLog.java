// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): log helper.
package cn.droidlover.xdroidmvp.kit;

import android.util.Log;

public class NLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
