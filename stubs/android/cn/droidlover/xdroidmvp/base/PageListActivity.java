// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): paged list screen base (paging lives in BaseListActivity).
package cn.droidlover.xdroidmvp.base;

import cn.droidlover.xdroidmvp.mvp.IPresent;

public abstract class PageListActivity<T, P extends IPresent> extends BaseListActivity<T, P> {
}
