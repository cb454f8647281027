/*
 * Abstract base screen that gives every subclass a UserInfoPresent as its presenter.
 */
package com.pelvilix.activity;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.pelvilix.present.UserInfoPresent;

/**
 * 带用户信息的页面: UserInfoPresent 拉取并保存用户信息(token, 会员到期时间)
 */
public abstract class UserInfoActivity extends XActivity<UserInfoPresent> {

    @Override
    public UserInfoPresent newP() {
        return new UserInfoPresent();
    }
}
