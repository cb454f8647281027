// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): what a presenter may ask of its screen.
package cn.droidlover.xdroidmvp.mvp;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface IView {
    void showToast(String msg);

    void showLoadDialog();

    void dismissLoadDialog();

    void toLogin();

    <T> LifecycleTransformer<T> bindToLifecycle();
}
