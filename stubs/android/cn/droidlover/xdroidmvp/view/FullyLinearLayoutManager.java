// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): linear manager for lists laid out at full height in a scroll view.
package cn.droidlover.xdroidmvp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
