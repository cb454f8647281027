/*
 * Reads a book's chapters aloud with Android TextToSpeech. init loads the chapter list, and
 * initialTts must be called before anything that uses tts; the engine is ready once initSuccess
 * reaches the view. startPlayIndex takes the chapter text from the local store, or downloads and
 * stores it. It splits the text into paragraphs and queues each as an utterance whose id is its
 * index. Progress callbacks track the current paragraph, so pause, resume and setting changes
 * restart from it, and finishing the last paragraph moves on to the next chapter.
 */
package com.pelvilix.present;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.activity.ReadingAloudActivity;
import com.pelvilix.beans.ChapterContentInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.net.Api;
import com.pelvilix.net.BaseObjBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 听书: TextToSpeech 逐段朗读章节, 读完自动下一章
 */
public class ReadingAloudPresent extends BasePresent<ReadingAloudActivity> {

    // 发音人 M普通男声 F普通女声 X情感男声 Y情感儿童声, 用音调区分
    private static final String VOICES = "MFXY";
    /**
     * Indexed by the position of offlineVoice in VOICES: the default F is index 1, which gives
     * pitch 1.0.
     */
    private static final float[] PITCHES = {0.8f, 1.0f, 0.65f, 1.5f};

    private TextToSpeech tts;
    private List<ChapterInfo> chapterList;
    private int playIndex;
    private final List<String> paragraphs = new ArrayList<>();
    /**
     * Written by the speech engine's progress callbacks off the UI thread and read on it, hence
     * volatile.
     */
    private volatile int paragraphIndex;
    private boolean playing;
    // 语速档位 0-9, 5 为正常
    private String param_speed = "5";
    private String offlineVoice = "F";
    private Disposable timer;

    public void init(String bid) {
        chapterList = EntityManager.getInstance().queryChapterListBean(bid);
    }

    public void initialTts() {
        // Construction returns at once, and onInit fires later, so language, listener and
        // parameters are set only there.
        tts = new TextToSpeech(getV(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    getV().showToast("语音初始化失败");
                    return;
                }
                tts.setLanguage(Locale.CHINESE);
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        // Utterance ids are the paragraph indexes set in speakFrom, so this
                        // records where a later resume should start.
                        paragraphIndex = Integer.parseInt(utteranceId);
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        // Only the completion of the last paragraph moves on. The switch is posted
                        // to the UI thread because startPlayIndex updates the view.
                        if (Integer.parseInt(utteranceId) == paragraphs.size() - 1) {
                            getV().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playNextChapter();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {
                    }
                });
                applyParams();
                getV().initSuccess();
            }
        });
    }

    public void startPlayIndex(final int index) {
        playIndex = index;
        // index must lie within chapterList, which init filled.
        final ChapterInfo chapterInfo = chapterList.get(index);
        getV().changeChapterName(chapterInfo.getTitle());
        ChapterContentInfo contentInfo = EntityManager.getInstance().queryChapterContentInfo(chapterInfo.getBid(), chapterInfo.getBook_cid());
        if (contentInfo != null) {
            speakChapter(contentInfo.getDurCapterContent());
            return;
        }
        // 与阅读页相同的签名
        long st = Calendar.getInstance().getTimeInMillis() / 1000 + 5 * 60;
        String sign = getSign(st + "/" + chapterInfo.getBid() + "/" + chapterInfo.getBook_cid() + ".txt");
        Api.getApiService2().getChapterContext(chapterInfo.getBid(), chapterInfo.getBook_cid() + ".txt", sign, st)
                .compose(XApi.<BaseObjBean<String>>getApiTransformer())
                .compose(XApi.<BaseObjBean<String>>getScheduler())
                .compose(getV().<BaseObjBean<String>>bindToLifecycle())
                .subscribe(new SuccessConsumer<String>() {
                    @Override
                    public void accept2(String content) {
                        ChapterContentInfo info = new ChapterContentInfo();
                        info.setBid(chapterInfo.getBid());
                        info.setBook_cid(chapterInfo.getBook_cid());
                        info.setDurCapterContent(content);
                        // The text is stored before it is spoken, so replaying this chapter reads
                        // it locally.
                        EntityManager.getInstance().saveChapterContent(info);
                        // If another chapter was picked while this one downloaded, the text is
                        // kept but not spoken.
                        if (playIndex == index) {
                            speakChapter(content);
                        }
                    }
                }, failConsumer);
    }

    private void speakChapter(String content) {
        paragraphs.clear();
        // The title is spoken first, as paragraph 0.
        paragraphs.add(chapterList.get(playIndex).getTitle());
        for (String paragraph : content.split("\n")) {
            // Lines are trimmed and blank ones dropped. For example, lines "a", "" and " b " yield
            // the title, then "a", then "b".
            if (paragraph.trim().length() > 0) {
                paragraphs.add(paragraph.trim());
            }
        }
        speakFrom(0);
    }

    private void speakFrom(int from) {
        // stop clears whatever is queued, so only the paragraphs queued after it remain.
        tts.stop();
        for (int i = from; i < paragraphs.size(); i++) {
            tts.speak(paragraphs.get(i), TextToSpeech.QUEUE_ADD, null, String.valueOf(i));
        }
        // Set at once so that a pause before the first onStart still resumes from the right
        // paragraph.
        paragraphIndex = from;
        playing = true;
    }

    public boolean isPlayIng() {
        return playing;
    }

    public void pause() {
        playing = false;
        tts.stop();
    }

    public void start() {
        // With nothing loaded yet, start fetches the current chapter. Otherwise it restarts the
        // current paragraph from its beginning.
        if (paragraphs.isEmpty()) {
            startPlayIndex(playIndex);
        } else {
            speakFrom(paragraphIndex);
        }
    }

    public void playPreChapter() {
        if (playIndex > 0) {
            startPlayIndex(playIndex - 1);
        } else {
            getV().showToast("已是第一章");
        }
    }

    public void playNextChapter() {
        // At the last chapter, playback stops instead of advancing.
        if (playIndex < chapterList.size() - 1) {
            startPlayIndex(playIndex + 1);
        } else {
            pause();
            getV().showToast("已是最后一章");
        }
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public ChapterInfo getPlayChapter(int index) {
        return chapterList.get(index);
    }

    /**
     * 定时停止, 0 为不开启
     */
    public void startPlayTimer(int seconds) {
        // Any earlier timer is cancelled first, so 0 only cancels, and a new value replaces the
        // old countdown.
        if (timer != null) {
            timer.dispose();
        }
        if (seconds > 0) {
            timer = Observable.timer(seconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            pause();
                        }
                    });
        }
    }

    public String getParam_speed() {
        return param_speed;
    }

    public void changeSpeed(String speed) {
        param_speed = speed;
        applyParams();
    }

    public int getOfflineVoice() {
        return VOICES.indexOf(offlineVoice);
    }

    public void changeSpeaker(String voice) {
        offlineVoice = voice;
        applyParams();
    }

    /**
     * 语速档位 0-9 对应 0.5-1.4 倍; 正在读时从当前段落重读, 让新设置生效
     */
    private void applyParams() {
        // For example, speed "7" gives (7+5)/10 = 1.2.
        tts.setSpeechRate((Integer.parseInt(param_speed) + 5) / 10f);
        tts.setPitch(PITCHES[getOfflineVoice()]);
        // Rate and pitch affect only speech queued later, so a playing queue is rebuilt from the
        // current paragraph.
        if (playing) {
            speakFrom(paragraphIndex);
        }
    }

    public void release() {
        if (timer != null) {
            timer.dispose();
        }
        // tts is null if initialTts never ran.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }
}
