// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): grid manager for grids laid out at full height in a scroll view.
package cn.droidlover.xdroidmvp.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
