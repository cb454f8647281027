/*
 * Plays a book aloud from the chapter it was launched with. The intent supplies a BookInfo and a
 * chapter index. initData then starts the cover animation, initialises ReadingAloudPresent with
 * the book id, calls initialTts, fills the header, and sends PlayerService a pause action. When
 * initSuccess is called, playback begins at the stored index. Buttons pause or resume, step
 * chapters, and open bottom dialogs for chapter, sleep timer, voice and speed; each choice is
 * passed to the presenter as an index or code.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.andremion.music.MusicCoverView;
import com.pelvilix.R;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.dialogs.BottomListDialog;
import com.pelvilix.dialogs.ShapterListDialog;
import com.pelvilix.dialogs.ShareDialog;
import com.pelvilix.present.ReadingAloudPresent;
import com.pelvilix.service.PlayerService;
import com.pelvilix.utils.WechatUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ReadingAloudActivity extends XActivity<ReadingAloudPresent> {
    @BindView(R.id.shareIv)
    ImageView shareIv;
    @BindView(R.id.bookvagueIconIV)
    ImageView bookvagueIconIV;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.bookiconIv)
    CircleImageView bookiconIv;
    @BindView(R.id.desTv)
    TextView desTv;
    @BindView(R.id.shapterNameTv)
    TextView shapterNameTv;
    @BindView(R.id.musicCoverView)
    MusicCoverView musicCoverView;
    @BindView(R.id.ibtn_play)
    ImageButton playButton;

    /**
     * Read from the intent in getDataFromServer; initData, the dialogs and setBookInfoToView all
     * dereference it, so it has to be set before they run.
     */
    private BookInfo bookInfo;
    /**
     * Chapter index to play: starts from the startindex extra, or 0 if absent, and is replaced
     * whenever a chapter is picked in the dialog.
     */
    private int startIndex;
    /**
     * The option lists are filled once, when their dialog is first built; each callback turns an
     * entry's position in its list into the value sent to the presenter.
     */
    ArrayList<String> timeList = new ArrayList<>();
    BottomListDialog timeListDialog;
    BottomListDialog speedListDialog;
    BottomListDialog voiceListDialog;
    ArrayList<String> speedList = new ArrayList<>();
    ArrayList<String> voiceList = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_readingaloud;
    }

    @Override
    public int getTitleLayoutResId() {
        return 0;
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        musicCoverView.start();
        getP().init(bookInfo.getBid());
        getP().initialTts();
        setBookInfoToView();
        // startService delivers this intent to onStartCommand even when the service is already
        // running.
        Intent intent = new Intent(context, PlayerService.class);
        intent.putExtra("action", "pause");
        startService(intent);
    }

    public void showChapterDialog() {
        // Chapters come from the local EntityManager store by book id, and the dialog marks the
        // presenter's current play index.
        List<ChapterInfo> shapterInfoList = EntityManager.getInstance().queryChapterListBean(bookInfo.getBid());
        ShapterListDialog dialog = new ShapterListDialog(this, 2, new ShapterListDialog.BottomListSelectListener() {
            @Override
            public void itemClickCallback(int index, ChapterInfo chapterInfo) {
                // Storing the pick first keeps startIndex in step with the chapter that starts
                // playing.
                startIndex = index;
                getP().startPlayIndex(startIndex);
            }
        });
        dialog.disChapterPlay(shapterInfoList, getP().getPlayIndex());
    }

    @Override
    public void getDataFromServer() {
        bookInfo = getIntent().getParcelableExtra("bookinfo");
        startIndex = getIntent().getIntExtra("startindex", 0);
    }

    @Override
    public ReadingAloudPresent newP() {
        return new ReadingAloudPresent();
    }


    /**
     * These extra keys have to match the ones read in getDataFromServer.
     */
    public static void lunch(Context context, BookInfo bookInfo, int index) {
        Intent intent = new Intent(context, ReadingAloudActivity.class);
        intent.putExtra("bookinfo", bookInfo);
        intent.putExtra("startindex", index);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the base class tears the activity down.
        getP().release();
        super.onDestroy();
    }

    /**
     * Begins playback at startIndex, which is the intent's chapter unless the user has picked
     * another since.
     */
    public void initSuccess() {
        getP().startPlayIndex(startIndex);
    }

    @OnClick({R.id.menuLayout, R.id.ibtn_previous, R.id.ibtn_play, R.id.ibtn_next, R.id.timeLayout, R.id.voiceLayout, R.id.speedLayout, R.id.shareIv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.shareIv:
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this, bookInfo.getBook_name(), bookInfo.getThumb(), new ShareDialog.ShareItemClickListener() {
                        @Override
                        public void shareItemClick(String type) {
                            WechatUtil.getInstance().shareToWechat(bookInfo, type);
                        }
                    });

                }
                shareDialog.show();
                break;
            case R.id.menuLayout:
                showChapterDialog();
                break;
            case R.id.ibtn_play: {
                // Pausing stops the cover's spin and resuming restarts it, so the animation
                // follows playback state.
                if (getP().isPlayIng()) {
                    getP().pause();
                    musicCoverView.stop();
                    playButton.setBackgroundResource(R.drawable.toggle_btn_pause);
                } else {
                    getP().start();
                    musicCoverView.start();
                    playButton.setBackgroundResource(R.drawable.toggle_btn_play);
                }

                break;
            }
            case R.id.ibtn_previous: {
                getP().playPreChapter();
                break;
            }
            case R.id.ibtn_next:
                getP().playNextChapter();
                break;
            case R.id.timeLayout: {
                showTimerDialog();
                break;
            }
            case R.id.voiceLayout: {
                showVoiceBottomDialog();
                break;
            }
            case R.id.speedLayout: {
                showSpeedBottomDialog();
                break;
            }
        }
    }

    private void setBookInfoToView() {
        titleTv.setText(bookInfo.getBook_name());
        ILFactory.getLoader().loadBlurTransform(bookvagueIconIV, bookInfo.getThumb());
        ILFactory.getLoader().loadNet(bookiconIv, bookInfo.getThumb(), null);
        // The Options pass R.mipmap.defaultbook as both the loading image and the error image for
        // the round cover.
        ILFactory.getLoader().loadNet(bookiconIv, bookInfo.getThumb(), new ILoader.Options(R.mipmap.defaultbook, R.mipmap.defaultbook));
        // The header's chapter title is the presenter's chapter at startIndex.
        shapterNameTv.setText(getP().getPlayChapter(startIndex).getTitle());
        desTv.setText(bookInfo.getDescription());
    }

    /**
     * Last chosen timer position; it starts at 0, so the dialog first highlights the 不开启 entry.
     */
    private int timerIndex;

    private void showTimerDialog() {
        if (timeListDialog == null) {
            timeListDialog = new BottomListDialog(this, true, new BottomListDialog.BottomListSelectListener() {
                @Override
                public void itemClickCallback(String s) {
                    // Each position adds ten minutes, given in seconds: 30分钟 sits at position 3
                    // and passes 3 * 10 * 60 = 1800, and position 0 passes 0.
                    timerIndex = timeList.indexOf(s);
                    getP().startPlayTimer(timerIndex * 10 * 60);
                }
            });
            // Filling the list inside the null check keeps reopened dialogs from appending
            // duplicate entries.
            timeList.add("不开启");
            timeList.add("10分钟");
            timeList.add("20分钟");
            timeList.add("30分钟");
            timeList.add("40分钟");
            timeList.add("50分钟");
            timeList.add("60分钟");

            timeListDialog.disPlay(timeList);
        }
        // Each time the dialog opens, it highlights the last choice again.
        timeListDialog.disSelectPlay(timerIndex);
    }

    private void showSpeedBottomDialog() {
        if (speedListDialog == null) {
            speedListDialog = new BottomListDialog(this, true, new BottomListDialog.BottomListSelectListener() {
                @Override
                public void itemClickCallback(String s) {
                    // The speed sent is the position as text: X1 sends "0" and X10 sends "9".
                    int index = speedList.indexOf(s);
                    getP().changeSpeed(String.valueOf(index));
                }
            });
            speedList.add("X1");
            speedList.add("X2");
            speedList.add("X3");
            speedList.add("X4");
            speedList.add("X5");
            speedList.add("X6");
            speedList.add("X7");
            speedList.add("X8");
            speedList.add("X9");
            speedList.add("X10");
            speedListDialog.disPlay(speedList);
        }

        // Reads the presenter's speed back as a position; parseInt throws if the value is not a
        // plain integer.
        speedListDialog.disSelectPlay(Integer.parseInt(getP().getParam_speed()));
    }

    private void showVoiceBottomDialog() {
        if (voiceListDialog == null) {
            voiceListDialog = new BottomListDialog(this, true, new BottomListDialog.BottomListSelectListener() {
                @Override
                public void itemClickCallback(String s) {
                    // Positions 0 to 3 map to speaker codes M, F, X and Y; any other position
                    // leaves the speaker unchanged.
                    switch (voiceList.indexOf(s)) {
                        case 0:
                            getP().changeSpeaker("M");
                            break;
                        case 1:
                            getP().changeSpeaker("F");
                            break;
                        case 2:
                            getP().changeSpeaker("X");
                            break;
                        case 3:
                            getP().changeSpeaker("Y");
                            break;

                    }
                }
            });
            voiceList.add("普通男声");
            voiceList.add("普通女声");
            voiceList.add("情感男声");
            voiceList.add("情感儿童声");
            voiceListDialog.disPlay(voiceList);
        }
        voiceListDialog.disSelectPlay(getP().getOfflineVoice());
    }

    ShareDialog shareDialog;

    /**
     * Replaces only the chapter label; startIndex is not updated here.
     */
    public void changeChapterName(String name) {
        shapterNameTv.setText(name);
    }
}
