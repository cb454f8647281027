package com.pelvilix.interfaces;

import cn.droidlover.xdroidmvp.base.ListViewItemLongClickListener;

/** What MainActivity does for its fragments: shelf long press (select mode), its end, tab switches. */
public interface MainActivityCallBack extends ListViewItemLongClickListener {
    void operateSuccess();

    /**
     * Tab switches, so fragments need not reach into MainActivity.
     */
    void toShuCheng();

    void toFenLei();
}
