// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): presenter contract.
package cn.droidlover.xdroidmvp.mvp;

public interface IPresent<V> {
    void attachV(V view);
}
