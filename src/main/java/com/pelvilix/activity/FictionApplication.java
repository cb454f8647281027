/*
 * Application subclass that keeps a static application context and creates the app-wide singletons
 * once, when the process starts.
 */
package com.pelvilix.activity;

import android.app.Application;
import android.content.Context;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.kit.NToast;

import com.pelvilix.db.EntityManager;
import com.pelvilix.net.Api;
import com.pelvilix.utils.TTAdManagerHolder;

public class FictionApplication extends Application {

    /**
     * Set in onCreate, so getContext returns null if it is called before that.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // 数据库, 偏好, 网络, 广告
        EntityManager.init(this);
        SharedPref.getInstance(this);
        NToast.init(this);
        // Called only to build the API service up front; the returned instance is discarded.
        Api.getApiService();
        TTAdManagerHolder.init(this);
    }
}
