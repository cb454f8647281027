/*
 * Logs a user in with a phone number and SMS code, or through WeChat authorization. Both routes
 * end in login(Observable), which saves the returned user through UserInfoPresent, posts a
 * LoginStatusEvent and closes the screen. The WeChat route has two steps: wechatLogin sends an
 * auth request to the WeChat app, and the resulting code comes back later through onNewIntent. A
 * successful code request locks the code button behind a countdown.
 */
package com.pelvilix.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.R;
import com.pelvilix.beans.UserInfo;
import com.pelvilix.event.LoginStatusEvent;
import com.pelvilix.interfaces.SuccessConsumer;
import com.pelvilix.net.Api;
import com.pelvilix.net.BaseObjBean;
import com.pelvilix.present.UserInfoPresent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 手机号验证码登录, 微信登录
 */
public class LoginActivity extends UserInfoActivity {
    @BindView(R.id.phoneEt)
    EditText phoneEt;
    @BindView(R.id.codeEt)
    EditText codeEt;
    @BindView(R.id.getCodeBtn)
    Button getCodeBtn;
    @BindView(R.id.submitBtn)
    Button submitBtn;

    /**
     * Countdown length in seconds; it sets both the number of timer ticks and the first label
     * shown.
     */
    private static final int COUNT_DOWN = 60;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        titleTv.setText("登录");
    }

    @OnClick({R.id.getCodeBtn, R.id.submitBtn, R.id.wechatIv})
    public void onViewClicked(View view) {
        // Read once for all three buttons; the WeChat branch does not use it.
        String phone = phoneEt.getText().toString().trim();
        switch (view.getId()) {
            case R.id.getCodeBtn:
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                sendCode(phone);
                break;
            case R.id.submitBtn:
                String code = codeEt.getText().toString().trim();
                // The phone is checked before the code, and login runs only when both are
                // non-empty.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    login(phone, code);
                }
                break;
            case R.id.wechatIv:
                wechatLogin();
                break;
        }
    }

    private void sendCode(String phone) {
        showLoadDialog();
        Api.getApiService().sendCode(phone)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(bindToLifecycle())
                .subscribe(new SuccessConsumer<Object>(this) {
                    @Override
                    public void accept2(Object o) {
                        showToast("验证码已发送");
                        startCountDown();
                    }
                }, getP().getFailNeedLoginConsumer());
    }

    /**
     * 按钮上倒计时, 结束前不能再次获取
     */
    private void startCountDown() {
        // Disabled before the timer starts so the button cannot be tapped while the first tick is
        // still pending.
        getCodeBtn.setEnabled(false);
        // intervalRange(1, 60, 0, 1s) emits 1 through 60: the first value at once, then one per
        // second, and then completes. bindToLifecycle disposes the timer if the screen goes away.
        Observable.intervalRange(1, COUNT_DOWN, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindToLifecycle())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setText("获取验证码");
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long t) throws Exception {
                        // The label counts down from 60 - 1 + 1 = "60s" at t = 1 to 60 - 60 + 1 =
                        // "1s" at t = 60; after that, completion restores the text and re-enables
                        // the button.
                        getCodeBtn.setText((COUNT_DOWN - t + 1) + "s");
                    }
                });
    }

    private void login(String phone, String code) {
        login(Api.getApiService().login(phone, code));
    }

    /**
     * WXEntryActivity comes back here with the code of a granted WeChat login
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent delivered here is treated as a WeChat result, and its wechatCode extra
        // is sent to the WeChat login endpoint.
        login(Api.getApiService().wechatLogin(intent.getStringExtra("wechatCode")));
    }

    /**
     * Shared by both login routes; only the request differs.
     */
    private void login(Observable<BaseObjBean<UserInfo>> request) {
        showLoadDialog();
        request.compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(bindToLifecycle())
                .subscribe(new SuccessConsumer<UserInfo>(this) {
                    @Override
                    public void accept2(UserInfo userInfo) {
                        // The user is saved before the event is posted, so subscribers that read
                        // stored user data see the new login.
                        UserInfoPresent.saveUserInfo(userInfo);
                        BusProvider.getBus().post(new LoginStatusEvent(1));
                        showToast("登录成功");
                        finish();
                    }
                }, getP().getFailNeedLoginConsumer());
    }

    private void wechatLogin() {
        String appId = getString(R.string.wechat_app_id);
        // Checks that the WeChat app is installed before registering; without it, the user only
        // gets a toast.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        if (!api.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info; WeChat returns the state string unchanged with the result.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
