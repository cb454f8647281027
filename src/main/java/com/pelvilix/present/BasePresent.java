/*
 * Gives presenters shared request handling: three error consumers of differing strictness, a login
 * state read from the stored token, and MD5 request signing. Each consumer first dismisses the
 * view's loading dialog. It then shows a toast, sends the user to login, or only logs.
 */
package com.pelvilix.present;

import android.text.TextUtils;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.kit.NLog;
import cn.droidlover.xdroidmvp.mvp.IView;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.NetError;

import com.pelvilix.activity.FictionApplication;

import java.math.BigInteger;
import java.security.MessageDigest;

import io.reactivex.functions.Consumer;

public class BasePresent<V extends IView> extends XPresent<V> {

    /**
     * Appended after the content before hashing in getSign.
     */
    private static final String SIGN_KEY = "pelvilix";

    /**
     * 失败提示
     */
    protected Consumer<Throwable> failConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            getV().dismissLoadDialog();
            getV().showToast(errorMsg(throwable));
        }
    };

    /**
     * 未登录时去登录页, 其他失败提示
     */
    protected Consumer<Throwable> failNeedLoginConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            getV().dismissLoadDialog();
            // The type check is needed because a throwable that is not a NetError has no type.
            // Such errors fall through to the generic toast.
            if (throwable instanceof NetError && ((NetError) throwable).getType() == NetError.AuthError) {
                getV().toLogin();
            } else {
                getV().showToast(errorMsg(throwable));
            }
        }
    };

    /**
     * 只记日志
     */
    protected Consumer<Throwable> failNotDealConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            getV().dismissLoadDialog();
            NLog.e("BasePresent", "request fail: " + throwable);
        }
    };

    public Consumer<Throwable> getFailNeedLoginConsumer() {
        return failNeedLoginConsumer;
    }

    private String errorMsg(Throwable throwable) {
        // A NetError shows its own message; any other throwable shows the fixed fallback text.
        return throwable instanceof NetError ? throwable.getMessage() : "网络请求失败";
    }

    public String getToken() {
        return SharedPref.getInstance(FictionApplication.getContext()).getString("token", "");
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 签名: md5(内容 + key) 的 32 位小写十六进制
     */
    public String getSign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + SIGN_KEY).getBytes("UTF-8"));
            // The digest is read as a positive BigInteger and zero-padded to 32 hex digits. A
            // digest starting with byte 0x0a therefore begins with "0a" rather than "a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure yields an empty sign rather than an exception.
            return "";
        }
    }

    /**
     * 成功时结束加载框, 把返回的 data 交给 accept2
     */
    public abstract class SuccessConsumer<T> extends com.pelvilix.interfaces.SuccessConsumer<T> {
        public SuccessConsumer() {
            // getV() is read when the consumer is constructed, so the consumer must be created
            // while a view is attached.
            super(getV());
        }
    }

    /**
     * 直接拿到整个返回
     */
    public abstract class SuccessConsumer2<T> implements Consumer<T> {
    }
}
