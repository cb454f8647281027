// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): list fragment that loads (getDataFromServer, initData)
// the first time it is shown.
package cn.droidlover.xdroidmvp.base;

import android.os.Bundle;

import cn.droidlover.xdroidmvp.mvp.IPresent;

public abstract class BaseLazyListFragment<T, P extends IPresent> extends BaseListFragment<T, P> {
    private boolean loaded, viewReady;
    private Bundle state;

    @Override
    protected void load(Bundle savedInstanceState) {
        state = savedInstanceState;
        viewReady = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLoad();
    }

    private void tryLoad() {
        if (viewReady && !loaded && getUserVisibleHint() && !isHidden()) {
            loaded = true;
            super.load(state);
        }
    }
}
