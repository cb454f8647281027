/*
 * Plays audiobook chapters through one media player, which it creates and shares with the
 * MyMediaPlayerControl singleton; that singleton also holds the chapter list, current index and
 * state. A bound player screen drives it with start and pause and hears back through
 * IMediaPlayerCallBack. Every state change goes through setState, so the control and the listener
 * stay in step. Finished chapters roll on to the next playable one. The notification's pause
 * action returns through onStartCommand.
 */
package com.pelvilix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import cn.droidlover.xdroidmvp.cache.SharedPref;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.utils.MyMediaPlayerControl;
import com.pelvilix.utils.MyMediaPlayerControl.PlayerState;
import com.pelvilix.utils.NoticeUtil;

/**
 * 有声书播放：绑定时由播放页控制，启动时保存正在播放的书，"action"=pause 暂停
 */
public class PlayerService extends Service implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener {
    private static final int NOTICE_ID = 1;

    private final IBinder binder = new LocalBinder();
    private final MyMediaPlayerControl control = MyMediaPlayerControl.getPlayerControl();
    private IMediaPlayer mediaPlayer;
    private IMediaPlayerCallBack playListener;
    private String bookName;
    /**
     * Position to seek to once the next chapter is prepared; 0 means play from the start, and
     * onPrepared clears it after use.
     */
    private int seekOnPrepared;

    public interface IMediaPlayerCallBack extends IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
        void onPlayerStateChanged(PlayerState nowState);
    }

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new BDCloudMediaPlayer(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // The control gets the same player instance, so state and position read through it reflect
        // this service's playback.
        control.setMediaPlayer(mediaPlayer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Pause applies only when a chapter is loaded; the notice is then redrawn without the
            // pause action and is no longer ongoing.
            if (TextUtils.equals("pause", intent.getStringExtra("action")) && control.getCurrentChapter() != null) {
                pause();
                showNotice(false);
            }
            BookInfo bookInfo = intent.getParcelableExtra("bookInfo");
            if (bookInfo != null) {
                // 记下正在播放的书、章节和位置，首页据此显示封面
                bookInfo.setDurChapter(control.getCurrentIndex());
                bookInfo.setCurrentPostion(control.getCurrentPosition());
                EntityManager.getInstance().savePlayBookInfo(bookInfo);
            }
        }
        return START_NOT_STICKY;
    }

    public void setPlayListener(IMediaPlayerCallBack playListener) {
        this.playListener = playListener;
    }

    /**
     * 播放本地保存的这本书的第 index 章；是上次播放的章节时从保存的位置继续
     */
    public void start(String bid, int index) {
        // 同时以启动方式运行，播放页解绑后继续播放
        startService(new Intent(this, PlayerService.class));
        BookInfo bookInfo = EntityManager.getInstance().queryBookInfo(bid);
        bookName = bookInfo == null ? null : bookInfo.getBook_name();
        control.setChapterList(EntityManager.getInstance().queryChapterListBean(bid));
        start(index);
        // start(index) resets seekOnPrepared, so the saved position is set only after it returns,
        // and only when the saved record is this book at this same chapter.
        BookInfo played = EntityManager.getInstance().queryPlayBookInfo();
        if (played != null && TextUtils.equals(bid, played.getBid()) && played.getDurChapter() == index) {
            seekOnPrepared = played.getCurrentPostion();
        }
    }

    public void start(int index) {
        ChapterInfo chapter = control.getChapter(index);
        if (chapter == null) {
            return;
        }
        // A chapter that the control doesn't return leaves everything unchanged; otherwise the
        // index moves before preparing.
        control.setCurrentIndex(index);
        seekOnPrepared = 0;
        try {
            // Reset returns the player to idle so a new data source can be set; any failure here
            // reports ERROR instead of throwing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(chapter.getUrl());
            mediaPlayer.prepareAsync();
            setState(PlayerState.PREPARING);
        } catch (Exception e) {
            setState(PlayerState.ERROR);
        }
    }

    /**
     * 继续播放；没有可继续的就从当前章节开始
     */
    public void start() {
        PlayerState state = control.getState();
        if (state == PlayerState.PAUSED) {
            mediaPlayer.start();
            setState(PlayerState.PLAYING);
        } else if (state != PlayerState.PLAYING && state != PlayerState.PREPARING) {
            // PLAYING and PREPARING are left alone; any other state, such as IDLE, COMPLETED or
            // ERROR, restarts the current chapter from the beginning.
            start(control.getCurrentIndex());
        }
    }

    public void pause() {
        PlayerState state = control.getState();
        if (state == PlayerState.PLAYING) {
            mediaPlayer.pause();
            setState(PlayerState.PAUSED);
        } else if (state == PlayerState.PREPARING) {
            // While preparing there is nothing to pause, so the player is reset to IDLE; a later
            // start() prepares the chapter again.
            mediaPlayer.reset();
            setState(PlayerState.IDLE);
        }
    }

    /**
     * 连续点上一章/下一章时只记下选中的章节，真正播放在防抖之后
     */
    public void clickStart(int index) {
        control.setCurrentIndex(index);
    }

    public void showNotice(boolean isPlaying) {
        ChapterInfo chapter = control.getCurrentChapter();
        // The notice is ongoing only while playing, so a paused notice can be swiped away.
        Notification.Builder builder = NoticeUtil.getInstance().builder(this)
                .setContentTitle(bookName == null ? "正在播放" : bookName)
                .setContentText((chapter == null ? "" : chapter.getTitle()) + (isPlaying ? "" : " (已暂停)"))
                .setOngoing(isPlaying);
        if (isPlaying) {
            // Returns to onStartCommand with action=pause; request code 0 with FLAG_UPDATE_CURRENT
            // reuses one pending intent.
            Intent pause = new Intent(this, PlayerService.class).putExtra("action", "pause");
            builder.addAction(0, "暂停", PendingIntent.getService(this, 0, pause,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTICE_ID, builder.build());
    }

    private void setState(PlayerState state) {
        control.setState(state);
        if (playListener != null) {
            playListener.onPlayerStateChanged(state);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (seekOnPrepared > 0) {
            mp.seekTo(seekOnPrepared);
            seekOnPrepared = 0;
        }
        mp.start();
        setState(PlayerState.PLAYING);
        if (playListener != null) {
            playListener.onPrepared(mp);
        }
    }

    /**
     * 播完接着播下一章；收费章节只有有效会员才继续
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        setState(PlayerState.COMPLETED);
        if (playListener != null) {
            playListener.onCompletion(mp);
        }
        ChapterInfo next = control.getNextChapter();
        // expries_time is multiplied by 1000 to compare with the millisecond clock; a missing
        // value reads 0 and never passes.
        boolean vip = SharedPref.getInstance(this).getLong("expries_time", 0L) * 1000 > System.currentTimeMillis();
        // Chapters whose is_free is "0" continue for everyone, and others only when vip; with no
        // next chapter the state stays COMPLETED.
        if (next != null && (TextUtils.equals("0", next.getIs_free()) || vip)) {
            start(control.getCurrentIndex() + 1);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        setState(PlayerState.ERROR);
        if (playListener != null) {
            playListener.onError(mp, what, extra);
        }
        // 已处理，不再回调 onCompletion
        return true;
    }

    @Override
    public void onDestroy() {
        // The control's player is cleared after release so nothing reaches the released instance
        // through it, and the state returns to IDLE.
        mediaPlayer.release();
        control.setMediaPlayer(null);
        control.setState(PlayerState.IDLE);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTICE_ID);
        super.onDestroy();
    }
}
