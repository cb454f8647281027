// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): list item long press.
package cn.droidlover.xdroidmvp.base;

public interface ListViewItemLongClickListener {
    void itemLongClick(int position);
}
