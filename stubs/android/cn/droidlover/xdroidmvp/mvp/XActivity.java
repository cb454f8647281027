// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): screen base (title bar, presenter, loading dialog).
package cn.droidlover.xdroidmvp.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import cn.droidlover.xdroidmvp.R;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

public abstract class XActivity<P extends IPresent> extends RxFragmentActivity implements IView {
    /** toLogin() starts the activity registered for this action (category DEFAULT). */
    public static final String ACTION_LOGIN = "xdroidmvp.intent.action.LOGIN";

    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected TextView titleTv, rightTv;
    private View titleView;
    private P p;
    private ProgressDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ViewGroup page = (ViewGroup) getPageView();
        if (getTitleLayoutResId() != 0) {
            titleView = getLayoutInflater().inflate(getTitleLayoutResId(), page, false);
            page.addView(titleView);
        }
        getLayoutInflater().inflate(getContentViewId(), page);
        setContentView(page);
        titleTv = findViewById(R.id.titleTv);
        rightTv = findViewById(R.id.rightTv);
        if (rightTv != null) rightTv.setOnClickListener(v -> onRightClick(v));
        View back = findViewById(R.id.leftIv);
        if (back != null) back.setOnClickListener(v -> finish());
        ButterKnife.bind(this);
        p = newP();
        if (p != null) p.attachV(this);
        getIntentData();
        initView();
        getDataFromServer();
        initData(savedInstanceState);
    }

    public abstract int getContentViewId();

    public abstract P newP();

    /** Title bar layout put above the content; 0 means none. */
    public int getTitleLayoutResId() {
        return R.layout.xdroid_title;
    }

    /** The page that takes the title bar and then the content, in that order. */
    protected View getPageView() {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        return page;
    }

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

    public void onRightClick(View v) {
    }

    public void hideTitle() {
        if (titleView != null) titleView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadDialog() {
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(this);
            loadDialog.setMessage("加载中...");
        }
        if (!isFinishing()) loadDialog.show();
    }

    @Override
    public void dismissLoadDialog() {
        if (loadDialog != null) loadDialog.dismiss();
    }

    @Override
    public void toLogin() {
        startActivity(new Intent(ACTION_LOGIN).setPackage(getPackageName()));
    }

    @Override
    protected void onDestroy() {
        dismissLoadDialog();
        super.onDestroy();
    }
}
