/*
 * Draws the audio controls and mirrors MyMediaPlayerControl. A task that re-posts itself refreshes
 * the play label, seek bar and times once a second while audio plays, and it stops once playback
 * stops. Button taps, plus the add-to-shelf button found in the surrounding page, go to one
 * ControllerListener. Dragging the seek bar only updates the time label; the player seeks when the
 * bar is released. The host calls changeState after playback changes, which enables the bar once a
 * duration is known and restarts the task.
 */
package com.pelvilix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvilix.R;
import com.pelvilix.utils.MyMediaPlayerControl;

/**
 * 音频播放控制条：进度、目录、上一章、播放/暂停、下一章
 */
public class AdvancedMediaController extends LinearLayout implements View.OnClickListener {
    private final TextView timeTv, durationTv, playTv;
    private final SeekBar seekBar;
    private ControllerListener listener;

    /**
     * The task refreshes once more after playback stops, so the final position and label are
     * shown, and then the chain ends.
     */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            updatePosition();
            if (MyMediaPlayerControl.getPlayerControl().isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    public AdvancedMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        LayoutInflater.from(context).inflate(R.layout.view_media_controller, this);
        timeTv = findViewById(R.id.mcTimeTv);
        durationTv = findViewById(R.id.mcDurationTv);
        playTv = findViewById(R.id.mcPlayTv);
        seekBar = findViewById(R.id.mcSeekBar);
        playTv.setOnClickListener(this);
        findViewById(R.id.mcPreTv).setOnClickListener(this);
        findViewById(R.id.mcNextTv).setOnClickListener(this);
        findViewById(R.id.mcMenuTv).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    timeTv.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MyMediaPlayerControl.getPlayerControl().seekTo(seekBar.getProgress());
            }
        });
        // Seeking stays off until changeState sees a duration above 0.
        enableControllerBar(false);
    }

    /**
     * 加入书架按钮在播放页布局里（addBoolshelfTv），点击同样交给 listener
     */
    public void setControllerListener(ControllerListener listener) {
        this.listener = listener;
        // Searches the whole view tree that holds this controller, so the button is wired only if
        // it is already in that tree when this is called.
        View addSelf = getRootView().findViewById(R.id.addBoolshelfTv);
        if (addSelf != null) {
            addSelf.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, every tap is ignored.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.mcPlayTv) {
            // Passes whether audio was playing at the moment of the tap, so the listener can
            // choose between pause and resume.
            listener.clickPlay(MyMediaPlayerControl.getPlayerControl().isPlaying());
        } else if (id == R.id.mcPreTv) {
            listener.clickPre();
        } else if (id == R.id.mcNextTv) {
            listener.clickNext();
        } else if (id == R.id.mcMenuTv) {
            listener.clickMenu();
        } else if (id == R.id.addBoolshelfTv) {
            listener.clickAddSelf();
        }
    }

    /**
     * 播放状态变化后刷新按钮和进度
     */
    public void changeState() {
        enableControllerBar(MyMediaPlayerControl.getPlayerControl().getDuration() > 0);
        startPositionTimer();
    }

    public void enableControllerBar(boolean enable) {
        seekBar.setEnabled(enable);
    }

    /**
     * 刷新按钮和进度，播放中每秒一次
     */
    public void startPositionTimer() {
        // Removing the pending task first keeps a single chain; posting twice would refresh twice
        // a second.
        removeCallbacks(positionTask);
        post(positionTask);
    }

    private void updatePosition() {
        MyMediaPlayerControl control = MyMediaPlayerControl.getPlayerControl();
        playTv.setText(control.isPlaying() ? "暂停" : "播放");
        int duration = control.getDuration();
        int position = control.getCurrentPosition();
        // Max and progress are both in milliseconds, so the progress read on release can go
        // straight to seekTo.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeTv.setText(formatTime(position));
        durationTv.setText(formatTime(duration));
    }

    private static String formatTime(int ms) {
        // The sub-second part is dropped: 125999 ms gives 125 s, shown as 02:05, and one hour
        // shows as 60:00.
        int s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain, so a detached controller no longer polls the player.
        removeCallbacks(positionTask);
        super.onDetachedFromWindow();
    }

    public interface ControllerListener {
        void clickPlay(boolean isPlaying);

        void clickNext();

        void clickPre();

        void clickMenu();

        void clickAddSelf();
    }
}
