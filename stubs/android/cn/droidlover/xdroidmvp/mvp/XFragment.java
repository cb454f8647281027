// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): fragment base (presenter, same call order as XActivity).
package cn.droidlover.xdroidmvp.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class XFragment<P extends IPresent> extends RxFragment implements IView {
    protected final String TAG = getClass().getSimpleName();
    private P p;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        p = newP();
        if (p != null) p.attachV(this);
        getIntentData();
        initView();
        load(savedInstanceState);
    }

    /** getDataFromServer() then initData(); a lazy base puts this off until shown. */
    protected void load(Bundle savedInstanceState) {
        getDataFromServer();
        initData(savedInstanceState);
    }

    public abstract int getContentViewId();

    public abstract P newP();

    public void getIntentData() {
    }

    public void initView() {
    }

    public void getDataFromServer() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public P getP() {
        return p;
    }

    private XActivity host() {
        return (XActivity) getActivity();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadDialog() {
        host().showLoadDialog();
    }

    @Override
    public void dismissLoadDialog() {
        host().dismissLoadDialog();
    }

    @Override
    public void toLogin() {
        host().toLogin();
    }
}
