/*
 * Shows the signed-in user's avatar, name, VIP expiry, balances and sign-in state, and sends taps
 * to other pages, asking for login first when no token is stored. User info is requested from
 * MinePresent in three cases: when the fragment resumes while visible, when it becomes unhidden,
 * and when a LoginStatusEvent with a nonzero tag arrives. The public setUserInfoToView,
 * signSuccess and showDialogUpdate are the entry points that fill the page. Logging out here
 * clears the stored token and posts a tag-0 event. This fragment's own subscription receives that
 * event and resets the page.
 */
package com.pelvilix.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.mvp.XFragment;

import com.pelvilix.R;
import com.pelvilix.activity.BookBeanIndexActivity;
import com.pelvilix.activity.BookListActivity;
import com.pelvilix.activity.MainActivity;
import com.pelvilix.activity.ReadRecordActivity;
import com.pelvilix.activity.UserFlavorActivity;
import com.pelvilix.activity.VipCenterActivity;
import com.pelvilix.beans.UserInfo;
import com.pelvilix.event.LoginStatusEvent;
import com.pelvilix.present.MinePresent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * The "mine" tab: user info, daily sign-in, the ways into the user's pages (login first when
 * signed out), help, version check and log out.
 */
public class MineFragment extends XFragment<MinePresent> implements View.OnClickListener {
    private ImageView avatarIv;
    private TextView nickNameTv;
    private TextView vipTimeTv;
    private TextView egoldTv;
    private TextView signTv;
    /**
     * Made visible by setUserInfoToView and hidden by showLogout, so the log out entry appears
     * only while user info is on the page.
     */
    private View logoutTv;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public MinePresent newP() {
        return new MinePresent();
    }

    @Override
    public void initView() {
        View view = getView();
        avatarIv = view.findViewById(R.id.avatarIv);
        nickNameTv = view.findViewById(R.id.nickNameTv);
        vipTimeTv = view.findViewById(R.id.vipTimeTv);
        egoldTv = view.findViewById(R.id.egoldTv);
        signTv = view.findViewById(R.id.signTv);
        logoutTv = view.findViewById(R.id.logoutTv);
        // Every id here gets this fragment as its click listener. onClick then splits them into
        // ones that work signed out and ones that need login.
        int[] ids = {R.id.userLayout, R.id.signTv, R.id.vipLayout, R.id.recordLayout, R.id.egoldLayout,
                R.id.couponLayout, R.id.flavorLayout, R.id.helpLayout, R.id.versionLayout, R.id.logoutTv};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Each time the page shows again, as on the way back from the VIP center, the user info is fresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        // An added but hidden tab is still resumed along with its activity. This check keeps a
        // hidden instance from fetching, and onHiddenChanged covers the moment the tab is shown.
        if (!isHidden()) {
            getP().getUserInfo();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The handler touches views, so it runs on the main thread. bindToLifecycle ends the
        // subscription with the fragment, so no event reaches a destroyed view.
        BusProvider.getBus().toObservable(LoginStatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<LoginStatusEvent>bindToLifecycle())
                .subscribe(new Consumer<LoginStatusEvent>() {
                    @Override
                    public void accept(LoginStatusEvent loginStatusEvent) throws Exception {
                        // Tag 0 is what the log out branch of onClick posts. Any other tag
                        // triggers a fresh user info request.
                        if (loginStatusEvent.getTag() == 0) {
                            showLogout();
                        } else {
                            getP().getUserInfo();
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // coming back to the tab shows fresh E-coins and VIP expiry
        if (!hidden) {
            getP().getUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Help and version check are handled before the login test, so they work signed out.
        switch (v.getId()) {
            case R.id.helpLayout:
                BookListActivity.lunch(getActivity(), "帮助", BookListActivity.TYPE_HELP);
                return;
            case R.id.versionLayout:
                getP().checkVersion();
                return;
        }
        // Every other id sends a signed-out user to login, including userLayout, which has no case
        // below. When signed in, a tap on userLayout does nothing.
        if (!getP().isLogin()) {
            toLogin();
            return;
        }
        switch (v.getId()) {
            case R.id.signTv:
                getP().userSign();
                break;
            case R.id.vipLayout:
                VipCenterActivity.lunch(this, "");
                break;
            case R.id.recordLayout:
                ReadRecordActivity.lunch(getActivity());
                break;
            case R.id.egoldLayout:
                BookBeanIndexActivity.lunch(this, 1, 0);
                break;
            case R.id.couponLayout:
                BookBeanIndexActivity.lunch(this, 2, 0);
                break;
            case R.id.flavorLayout:
                UserFlavorActivity.lunch(getActivity());
                break;
            case R.id.logoutTv:
                // Api reads the token on each call, so every later request carries an empty token
                // header. The posted tag-0 event reaches this fragment's own subscription, which
                // resets the page.
                SharedPref sharedPref = SharedPref.getInstance(getActivity());
                sharedPref.remove("token");
                sharedPref.remove("expries_time");
                BusProvider.getBus().post(new LoginStatusEvent(0));
                break;
        }
    }

    public void setUserInfoToView(UserInfo userInfo) {
        ILFactory.getLoader().loadCircleShapeNet(avatarIv, userInfo.getAvatar(), new ILoader.Options(R.mipmap.defaultbook, R.mipmap.defaultbook));
        // A null or empty nickname falls back to the phone number.
        nickNameTv.setText(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getPhone() : userInfo.getNickname());
        // expries_time is in seconds
        long expiry = userInfo.getExpries_time() * 1000;
        // The expiry is turned into milliseconds to compare with the clock. A stored 0 gives 0,
        // which is never after now, so the not-member text shows.
        vipTimeTv.setText(expiry > System.currentTimeMillis() ? "会员到期: " + DateFormat.format("yyyy-MM-dd", expiry) : "未开通会员");
        egoldTv.setText("E币: " + userInfo.getEgold() + "  书券: " + userInfo.getEcoupon());
        // Only is_sign 1 shows the signed label; any other value shows the sign-in prompt.
        signTv.setText(userInfo.getIs_sign() == 1 ? "已签到" : "签到");
        logoutTv.setVisibility(View.VISIBLE);
    }

    private void showLogout() {
        avatarIv.setImageResource(R.mipmap.defaultbook);
        nickNameTv.setText("点击登录");
        vipTimeTv.setText("");
        egoldTv.setText("");
        signTv.setText("签到");
        logoutTv.setVisibility(View.GONE);
    }

    public void signSuccess() {
        signTv.setText("已签到");
    }

    /** The update dialog is MainActivity's; a check from here never forces the update. */
    public void showDialogUpdate(String versionName, String description, String downUrl) {
        ((MainActivity) getActivity()).showDialogUpdate(versionName, description, downUrl, false);
    }
}
