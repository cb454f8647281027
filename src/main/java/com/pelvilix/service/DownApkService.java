/*
 * Downloads a new app version named by the start intent's "downurl" and "versionname" extras,
 * showing progress in one notification. Progress values are handled on the main thread. On failure
 * the notification turns into an error notice. On completion it turns into a tap-to-install
 * notice, and the installer is also opened directly. The service stops itself once the download
 * ends either way.
 */
package com.pelvilix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvilix.utils.NoticeUtil;
import com.pelvilix.version.VersionManager;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 通知栏显示进度下载新版本，完成后提示安装
 */
public class DownApkService extends Service {
    /**
     * Every notice reuses this id, so each one replaces the previous one instead of stacking.
     */
    private static final int NOTICE_ID = 2;
    private NotificationManager manager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a URL there is nothing to download, so the call returns before touching the
        // notification.
        if (intent == null || intent.getStringExtra("downurl") == null) {
            return START_NOT_STICKY;
        }
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final File file = VersionManager.apkFile(this, intent.getStringExtra("versionname"));
        // The 0% notice is shown before the download starts, so the bar appears at once.
        showProgress(0);
        // observeOn moves every callback to the main thread, so notices and startActivity run
        // there.
        VersionManager.download(intent.getStringExtra("downurl"), file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) throws Exception {
                        showProgress(progress);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        manager.notify(NOTICE_ID, NoticeUtil.getInstance().builder(DownApkService.this)
                                .setContentTitle("下载失败").build());
                        stopSelf();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Intent install = VersionManager.installIntent(DownApkService.this, file);
                        manager.notify(NOTICE_ID, NoticeUtil.getInstance().builder(DownApkService.this)
                                .setContentTitle("下载完成，点击安装")
                                .setAutoCancel(true)
                                .setContentIntent(PendingIntent.getActivity(DownApkService.this, 0, install,
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                                .build());
                        startActivity(install);
                        stopSelf();
                    }
                });
        return START_NOT_STICKY;
    }

    private void showProgress(int progress) {
        // progress is a percent out of 100; for 42 the notice reads "42%" with the bar at 42.
        // Ongoing keeps it from being swiped away while downloading.
        manager.notify(NOTICE_ID, NoticeUtil.getInstance().builder(this)
                .setContentTitle("正在下载新版本")
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
