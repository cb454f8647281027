// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): list item and item child clicks.
package cn.droidlover.xdroidmvp.base;

public interface ListViewItemClickListener {
    void itemClick(int position);

    /** A view inside the item, named by its id, was tapped. */
    default void itemChildClick(int position, int id) {
    }
}
