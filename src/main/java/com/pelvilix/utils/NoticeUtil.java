/*
 * Reports whether the app may post notifications and hands out notification builders with the
 * launcher icon set. On Android 8.0 and later it first registers a low-importance channel named
 * after the app.
 */
package com.pelvilix.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.pelvilix.R;

/**
 * 通知权限与通知渠道
 */
public class NoticeUtil {
    private static final String CHANNEL_ID = "fiction";
    private static final NoticeUtil instance = new NoticeUtil();

    public static NoticeUtil getInstance() {
        return instance;
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 带应用渠道的通知构建器
     */
    public Notification.Builder builder(Context context) {
        // Channels do not exist before Android 8.0, so the builder is made without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher);
        }
        // The platform accepts creating an existing channel again, so every call can register it
        // before the builder is returned.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher);
    }
}
