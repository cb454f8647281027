/*
 * Keeps one shared record of the audio player, its chapter list, the current chapter index and a
 * playback state, reached through getPlayerControl. Position, duration and seeking reach the
 * player only in the PLAYING, PAUSED or COMPLETED states. In any other state readers get 0, so an
 * idle, preparing or failed player is never asked. Chapter lookups check bounds and return null
 * past either end of the list.
 */
package com.pelvilix.utils;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.pelvilix.beans.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前播放状态：PlayerService 写入，界面读取
 */
public class MyMediaPlayerControl {

    public enum PlayerState {IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, ERROR}

    private static final MyMediaPlayerControl playerControl = new MyMediaPlayerControl();

    private IMediaPlayer mediaPlayer;
    private List<ChapterInfo> chapterList = new ArrayList<>();
    private int currentIndex;
    /**
     * Only this field is volatile, so a state written on one thread is seen at once by readers on
     * another.
     */
    private volatile PlayerState state = PlayerState.IDLE;

    public static MyMediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public void setMediaPlayer(IMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setChapterList(List<ChapterInfo> chapterList) {
        this.chapterList = chapterList;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public PlayerState getState() {
        return state;
    }

    public void setState(PlayerState state) {
        this.state = state;
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    private boolean hasPosition() {
        return mediaPlayer != null && (state == PlayerState.PLAYING || state == PlayerState.PAUSED || state == PlayerState.COMPLETED);
    }

    public int getCurrentPosition() {
        return hasPosition() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return hasPosition() ? (int) mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int position) {
        if (hasPosition()) {
            mediaPlayer.seekTo(position);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ChapterInfo getCurrentChapter() {
        return getChapter(currentIndex);
    }

    public ChapterInfo getNextChapter() {
        return getChapter(currentIndex + 1);
    }

    public ChapterInfo getPreChapter() {
        return getChapter(currentIndex - 1);
    }

    public ChapterInfo getChapter(int index) {
        // With currentIndex 0, getPreChapter asks for -1 and gets null; one past the last index
        // also gives null.
        return index >= 0 && index < chapterList.size() ? chapterList.get(index) : null;
    }
}
