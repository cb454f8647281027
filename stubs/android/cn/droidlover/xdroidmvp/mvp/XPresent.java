// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): presenter base holding its view.
package cn.droidlover.xdroidmvp.mvp;

public class XPresent<V extends IView> implements IPresent<V> {
    private V v;

    @Override
    public void attachV(V view) {
        v = view;
    }

    public V getV() {
        return v;
    }
}
