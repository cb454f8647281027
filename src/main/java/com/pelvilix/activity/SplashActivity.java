/*
 * Startup screen. initData checks four runtime permissions and asks for any that are missing.
 * Whatever the answer, startTimer then either opens MainActivity after 2000 ms or, after the same
 * delay, loads and shows a splash ad. A MSG_GO_MAIN message posted at start through mHandler is
 * the fallback: handleMsg opens MainActivity at 3000 ms unless an ad callback has already set
 * mHasLoaded. Every path ends in goToMainActivity. getIntentData also requests user info through
 * the presenter.
 */
package com.pelvilix.activity;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.kit.Kits;
import cn.droidlover.xdroidmvp.kit.NLog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelvilix.R;
import com.pelvilix.present.UserInfoPresent;
import com.pelvilix.utils.TTAdManagerHolder;
import com.pelvilix.utils.WeakHandler;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 闪屏页
 */

public class SplashActivity extends UserInfoActivity implements WeakHandler.IHandler{

    /**
     * Looked up only in loadSplashAd, just before the ad view is added to it.
     */
    RelativeLayout adsParent;
    ImageView bottomLogoIv;

    private TTAdNative mTTAdNative;
    /**
     * Messages sent through it are delivered to handleMsg, which this class implements.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    /**
     * The what-code of the fallback message; handleMsg acts only on this value.
     */
    private static final int MSG_GO_MAIN = 1;

    private boolean mForceGoMain;

    /**
     * Set by all three load callbacks: onError, onTimeout and onSplashAdLoad.
     */
    private boolean mHasLoaded; //开屏广告是否已经加载过了


    @Override
    public int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    public void getIntentData() {
        // No intent extras are read; this hook is used to request user info.
        getP().getUserInfo();
    }

    @Override
    public void initView() {
        super.initView();
        bottomLogoIv= findViewById(R.id.bottomLogoIv);
    }

    @Override
    public void getDataFromServer() {
    }

    @Override
    public UserInfoPresent newP() {
        return new UserInfoPresent();
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Startup work begins with the permission check, which leads to startTimer.
        checkPermission();
    }

    private void startTimer(){
        // The ad loader is created before either timer, so loadSplashAd can use it 2000 ms later.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Example: an ad request made at 2000 ms and answered at 2500 ms sets mHasLoaded, so this
        // message is removed or ignored. If the answer comes at 3500 ms, this message has already
        // finished the screen, and the late callback returns early in goToMainActivity.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        // First launch, or the huawei channel before the cutoff date, skips the ad and opens
        // MainActivity after 2 seconds; otherwise the ad load starts after 2 seconds. Both timers
        // end when the splash is destroyed.
        if (SharedPref.getInstance(this).getBoolean("isfirst",true)||isHuaWeiOnLine()){
            // observeOn puts the action on the main thread, so the activity start runs on the UI
            // thread.
            Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                     goToMainActivity();
                }
            });
        }else {
            Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                   loadSplashAd();
                }
            });

        }
    }
    private void checkPermission(){
        // Storage read and write, camera and phone state.
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE};


        // startTimer runs once the four permissions are granted or denied; the app goes on
        // without the denied ones.
        final boolean hasPermission = AndPermission.hasPermissions(this, PERMISSIONS);

        NLog.e("SplashActivity","checkPermission hasPermission = " + hasPermission);

        if (hasPermission) {
            startTimer();
        } else {
            // start() launches the system request, and both onGranted and onDenied end in
            // startTimer.
            AndPermission.with(this).runtime().permission(PERMISSIONS).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    for(String permission : permissions) {
                        NLog.e("SplashActivity", "onDenied Permission = " + permission);
                    }
                    startTimer();
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    for(String permission : permissions) {
                        NLog.e("SplashActivity", "onGranted Permission = " + permission);
                    }
                    AndPermission.hasAlwaysDeniedPermission(SplashActivity.this, permissions);
                    startTimer();
                }
            }).start();
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadSplashAd() {
        adsParent = findViewById(R.id.adsRl);
        //加载开屏广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("825969043")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The trailing AD_TIME_OUT gives the SDK a 3000 ms load limit, reported through onTimeout.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // The error message is logged and shown as a toast before moving on.
                Log.d(TAG, message);
                mHasLoaded = true;
                showToast(message);
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                mHasLoaded = true;
                // Dropping the pending MSG_GO_MAIN keeps the fallback from closing the screen
                // while the ad shows. From here only onAdSkip or onAdTimeOver lead on.
                mHandler.removeCallbacksAndMessages(null);
                // With a null ad the pending message is gone, so this goes on to MainActivity.
                if (ad == null) {
                    goToMainActivity();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Empties the container so the ad view becomes its only child.
                adsParent.removeAllViews();
                //把SplashView 添加到ViewGroup中
                adsParent.addView(view);

                // Clicks and shows are only logged; skipping or the ad running out moves on to
                // MainActivity.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
            }
        }, AD_TIME_OUT);


    }

    private void goToMainActivity() {
        // The timers, the fallback and the ad callbacks may each get here; only the first opens
        // MainActivity, and none does once the splash is closed.
        if (isFinishing()) {
            return;
        }
        // finish() follows the start, so back does not return here, and isFinishing is true for
        // any later caller.
        MainActivity.lunch(SplashActivity.this);
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        // Acts only if no ad callback has arrived yet; otherwise the ad flow decides when to
        // leave.
        if (msg.what == MSG_GO_MAIN && !mHasLoaded) {
            goToMainActivity();
        }

    }

    @Override
    public int getTitleLayoutResId() {
        return 0;
    }

    // 华为渠道且当前时间早于2019-09-30时返回true
    private boolean isHuaWeiOnLine(){
        // The channel comes from the manifest meta-data key UMENG_CHANNEL. If the lookup throws,
        // including when there is no meta-data bundle, azValue stays null and TextUtils.equals
        // returns false.
        String azValue=null;
        Date date= null;
        try {
            ApplicationInfo appInfo = FictionApplication.getContext().getPackageManager()
                    .getApplicationInfo(FictionApplication.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
             azValue = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean b = TextUtils.equals(azValue, "huawei");
        // The pattern has no zone, so the cutoff is midnight at the start of that day in the
        // device's default time zone. It is compared with the current time from
        // Kits.Date.getTimeInMillis.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = simpleDateFormat.parse("2019-09-30");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();
        long timeInMillis = Kits.Date.getTimeInMillis();
        return b&&time>timeInMillis;

    }
}
