/*
 * Serves the profile fragment: it fetches user info when a token exists, posts a sign-in, and runs
 * a manual version check. Account requests use the shared transformer, scheduler and lifecycle
 * chain. The version check sets io and main-thread scheduling itself and sends failures to
 * failNotDealConsumer. Unlike the main screen, the version result here always gives feedback,
 * either an update dialog or a toast.
 */
package com.pelvilix.present;

import android.text.TextUtils;

import cn.droidlover.xdroidmvp.kit.Kits;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.beans.UserInfo;
import com.pelvilix.fragments.MineFragment;
import com.pelvilix.net.Api;
import com.pelvilix.version.VersionInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MinePresent extends BasePresent<MineFragment> {


    public void getUserInfo() {
        // Without a token nothing is requested, and the view keeps what it already shows.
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
                        getV().setUserInfoToView(response);
                    }
                }, failConsumer);
    }

    public void userSign() {
        getV().showLoadDialog();
        // The returned user info is not used; the view is only told the sign-in worked, and
        // failures go to failNeedLoginConsumer.
        Api.getApiService().userSign()
                .compose(XApi.<UserInfo>getApiTransformer())
                .compose(XApi.<UserInfo>getScheduler())
                .compose(getV().<UserInfo>bindToLifecycle())
                .subscribe(new SuccessConsumer<UserInfo>() {
                    @Override
                    public void accept2(UserInfo response) {

                        getV().signSuccess();
                    }
                }, failNeedLoginConsumer);
    }

    public void checkVersion() {
        Api.getApiService().isCheckInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessConsumer<VersionInfo>() {
                    @Override
                    public void accept2(VersionInfo versionInfo) {
                        checkVersionResult(versionInfo);
                    }
                }, failNotDealConsumer);
    }

    private void checkVersionResult(VersionInfo versionInfo) {
        // Package data is read through the fragment's host activity, and getActivity returns null
        // once the fragment is detached.
        int versionCode = Kits.Package.getVersionCode(getV().getActivity());
        String versionName = Kits.Package.getVersionName(getV().getActivity());
        int serverCode = versionInfo.getVersion();
        String serverName = versionInfo.getVersion_info();

        String versionNameDigs = versionName.replace(".", "");
        String serverNameDigs = serverName.replace(".", "");

        Long versionNameLong = Long.parseLong(versionNameDigs);
        Long serverNameLong = Long.parseLong(serverNameDigs);

        // Uses the same rule as the main screen: a higher server build code wins, and equal codes
        // fall back to the dotless names. Codes 7 and 7 with "2.0.1" against "2.0.0" give 201 >
        // 200, so an update is offered.
        boolean isUpdate = serverCode > versionCode || (serverCode == versionCode && serverNameLong > versionNameLong);

        if (isUpdate) {
            getV().showDialogUpdate(serverNameDigs, versionInfo.getInfo(), versionInfo.getUrl());
        } else {
            // Shown when the installed app's version is equal to or newer than the server's.
            getV().showToast("已是最新版本");
        }
    }
}
