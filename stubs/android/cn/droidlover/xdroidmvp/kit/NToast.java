// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): toast without a context at hand (the Application calls init).
package cn.droidlover.xdroidmvp.kit;

import android.content.Context;
import android.widget.Toast;

public class NToast {
    private static Context app;

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    public static void shortToast(String msg) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }
}
