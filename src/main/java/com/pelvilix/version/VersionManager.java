/*
 * Downloads an update package into the app's cache directory while a progress dialog shows the
 * percent, then opens the system installer on the file. loadNewVersionProgress shows the dialog
 * and subscribes to download, whose work runs on the io scheduler; progress, failure and
 * completion are moved to the main thread. The dialog's cancel disposes that subscription, which
 * ends the copy loop at its next pass. apkFile and installIntent are static, so the file path and
 * the installer intent can be built without a manager.
 */
package com.pelvilix.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelvilix.dialogs.DownProgressDailog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包（进度对话框）并安装
 */
public class VersionManager {
    private final Activity activity;
    /**
     * Set on each loadNewVersionProgress call; the dialog's cancel listener reads it, so it always
     * refers to the latest subscription.
     */
    private Disposable disposable;

    public VersionManager(Activity activity) {
        this.activity = activity;
    }

    public void loadNewVersionProgress(String versionName, String downUrl, boolean isUpdate) {
        final DownProgressDailog dialog = new DownProgressDailog(activity, new DownProgressDailog.CancelDialogListener() {
            @Override
            public void cancelDialog() {
                disposable.dispose();
            }
        });
        // A maximum of 100 matches the 0 to 100 percent values that download emits.
        dialog.setMax(100);
        dialog.display();
        final File file = apkFile(activity, versionName);
        disposable = download(downUrl, file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) throws Exception {
                        dialog.setProgress(progress);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.dismiss();
                        Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // On completion the dialog is left as it is, and the installer screen
                        // opens on the finished file.
                        activity.startActivity(installIntent(activity, file));
                    }
                });
    }

    public static File apkFile(Context context, String versionName) {
        // The same versionName always gives the same file, so a second download writes over the
        // first; version 2.1 gives update_2.1.apk in the cache directory.
        return new File(context.getCacheDir(), "update_" + versionName + ".apk");
    }

    /**
     * 在 io 线程下载到 file，发出 0-100 的进度
     */
    public static Observable<Integer> download(final String url, final File file) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        // A reply that is not 2xx becomes an IOException, so the catch below
                        // reports it the same way as a network failure.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // contentLength is -1 when the server sends no length; total > 0 then
                        // fails, and progress stays 0 until the final 100.
                        long total = response.body().contentLength();
                        InputStream in = response.body().byteStream();
                        FileOutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        int len, last = -1;
                        // The isDisposed check on each pass lets a cancel stop the copy after at
                        // most one more 8 KB chunk.
                        while ((len = in.read(buf)) != -1 && !emitter.isDisposed()) {
                            out.write(buf, 0, len);
                            sum += len;
                            // The percent is rounded down and sent only when it changes: 4096 of
                            // 1000000 bytes gives 0, and 20000 bytes gives 2.
                            int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                emitter.onNext(progress);
                            }
                        }
                        out.close();
                        // The loop reaches 100 only when a known length is read in full; in every
                        // other case 100 is sent here so the bar ends full.
                        if (last != 100) {
                            emitter.onNext(100);
                        }
                    } finally {
                        // Closing the response in finally frees the connection even when the
                        // status check throws.
                        response.close();
                    }
                    emitter.onComplete();
                } catch (IOException e) {
                    // 取消下载后的异常不再上报
                    emitter.tryOnError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 安装界面的 Intent
     */
    public static Intent installIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AndPermission.getFileUri(context, file), "application/vnd.android.package-archive");
        // NEW_TASK lets the intent start from any context; GRANT_READ_URI_PERMISSION lets the
        // installer read the file URI made by AndPermission.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
