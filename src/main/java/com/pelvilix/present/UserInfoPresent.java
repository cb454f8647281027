/*
 * Refreshes the logged-in user's record from the server and stores the token and expiry time in
 * SharedPref. saveUserInfo is static and uses the application context, so it can be called without
 * any view attached.
 */
package com.pelvilix.present;

import android.text.TextUtils;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.activity.FictionApplication;
import com.pelvilix.activity.UserInfoActivity;
import com.pelvilix.beans.UserInfo;
import com.pelvilix.net.Api;

public class UserInfoPresent extends BasePresent<UserInfoActivity> {

    /**
     * 已登录时刷新并保存用户信息(会员到期时间)
     */
    public void getUserInfo() {
        // An empty stored token means no login, so no request is made.
        if (TextUtils.isEmpty(getToken())) {
            return;
        }
        Api.getApiService().getUserInfo()
                .compose(XApi.<UserInfo>getApiTransformer())
                .compose(XApi.<UserInfo>getScheduler())
                .compose(getV().<UserInfo>bindToLifecycle())
                .subscribe(new SuccessConsumer<UserInfo>() {
                    @Override
                    public void accept2(UserInfo response) {
                        // Only a success is acted on; failures go to failNotDealConsumer.
                        saveUserInfo(response);
                    }
                }, failNotDealConsumer);
    }

    /**
     * 保存登录凭证(有则存)和会员到期时间(秒)
     */
    public static void saveUserInfo(UserInfo userInfo) {
        SharedPref sharedPref = SharedPref.getInstance(FictionApplication.getContext());
        // A response without a token keeps the one already stored, while the expiry value is
        // overwritten every time.
        if (!TextUtils.isEmpty(userInfo.getToken())) {
            sharedPref.putString("token", userInfo.getToken());
        }
        sharedPref.putLong("expries_time", userInfo.getExpries_time());
    }
}
