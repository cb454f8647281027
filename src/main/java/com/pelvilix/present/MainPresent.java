/*
 * Runs the main screen's login probe and version checks. isLogin answers from the stored token
 * alone and also fires a server check whose success result is ignored, leaving any failure to
 * failConsumer. Both version checks run the request on io and deliver on the main thread. They
 * then pass the reply to checkVersionResult, which saves the support contact and asks the activity
 * for an update dialog when the server build is newer. Version-check failures go to
 * failNotDealConsumer.
 */
package com.pelvilix.present;

import android.text.TextUtils;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.kit.Kits;
import cn.droidlover.xdroidmvp.kit.NLog;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.activity.MainActivity;
import com.pelvilix.net.Api;
import com.pelvilix.net.BaseObjBean;
import com.pelvilix.version.VersionInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MainPresent extends BasePresent<MainActivity> {


    @Override
    public boolean isLogin() {
        // An empty or null token returns false at once, without any request.
        if (TextUtils.isEmpty(getToken())) {
            return false;
        } else {
            Api.getApiService().isLogin()
                    .compose(XApi.<BaseObjBean>getApiTransformer())
                    .compose(XApi.<BaseObjBean>getScheduler())
                    .compose(getV().<BaseObjBean>bindToLifecycle())
                    .subscribe(new Consumer<BaseObjBean>() {
                        @Override
                        public void accept(BaseObjBean objBean) throws Exception {

                        }
                    }, failConsumer);
            // Returns true as soon as the request is started, before the server answers.
            return true;
        }
    }

    public void getUserInfo() {
        if (TextUtils.isEmpty(getToken())) {
            return;
        }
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

    public void checkFirstVersion() {
        // The first-launch variant sends two fixed arguments of 1; its result is handled the same
        // way as in checkVersion.
        Api.getApiService().isFirstCheckInfo(1,1)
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
        //客服qq
        String qqText = versionInfo.getQq();
        if (!TextUtils.isEmpty(qqText)) {
            // Saved only when non-empty, so an empty reply keeps the value stored earlier.
            SharedPref.getInstance(getV()).putString("qq", qqText);
        }

        int versionCode = Kits.Package.getVersionCode(getV());
        String versionName = Kits.Package.getVersionName(getV());
        int serverCode = versionInfo.getVersion();
        String serverName = versionInfo.getVersion_info();
        NLog.e("checkVersionResult", "versionCode=" + versionCode);
        NLog.e("checkVersionResult", "versionName=" + versionName);
        NLog.e("checkVersionResult", "serverCode=" + serverCode);
        NLog.e("checkVersionResult", "serverName=" + serverName);


        // Dots are removed so the names can compare as integers, e.g. "1.2.3" becomes 123.
        // Long.parseLong throws NumberFormatException if a name still holds any non-digit
        // character.
        String versionNameDigs = versionName.replace(".", "");
        String serverNameDigs = serverName.replace(".", "");

        Long versionNameLong = Long.parseLong(versionNameDigs);
        Long serverNameLong = Long.parseLong(serverNameDigs);

        // The build code decides first, and the names only break a tie. With codes 5 and 5 and
        // names "1.2.4" against "1.2.3", 124 > 123 gives an update; a server code of 6 against 5
        // gives one whatever the names are.
        boolean isUpdate = serverCode > versionCode || (serverCode == versionCode && serverNameLong > versionNameLong);

        if (isUpdate) {
            // The dotless server name is passed as the version label, and is_update equal to 1
            // becomes the last flag.
            getV().showDialogUpdate(serverNameDigs, versionInfo.getInfo(), versionInfo.getUrl(), versionInfo.getIs_update() == 1);
        }
    }


}
