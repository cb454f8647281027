/*
 * Shows the playback screen for one audiobook and drives playback through a bound PlayerService.
 * getIntentData reads the book, the chapter index and the fromMain flag, and initView binds the
 * service. Once the binding connects, mConnection registers this activity as the player listener,
 * starts the chapter (or only re-enables the controller bar if playback is already running from
 * the main screen), and fills the views. Controller-bar callbacks go to the service, and chapters
 * that are not free need a legal VIP. Next and previous clicks pass through a debounced
 * PublishSubject, and player callbacks are moved to the main thread before any view is touched.
 */
package com.pelvilix.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.kit.NLog;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.andremion.music.MusicCoverView;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.pelvilix.R;
import com.pelvilix.adapter.BookAdapter;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.dialogs.ShapterListDialog;
import com.pelvilix.dialogs.ShareDialog;
import com.pelvilix.dialogs.TipDialog;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.present.PlayAudioPresent;
import com.pelvilix.service.PlayerService;
import com.pelvilix.utils.MyMediaPlayerControl;
import com.pelvilix.utils.WechatUtil;
import com.pelvilix.views.AdvancedMediaController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlayaudioActivity extends XActivity<PlayAudioPresent> implements  ShapterListDialog.BottomListSelectListener,
        BookAdapter.ItemClickListener, AdvancedMediaController.ControllerListener, PlayerService.IMediaPlayerCallBack {
    @BindView(R.id.bookvagueIconIV)
    ImageView bookvagueIconIV;
    @BindView(R.id.leftIv)
    ImageView leftIv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.shareIv)
    ImageView shareIv;
    @BindView(R.id.bookiconIv)
    ImageView bookiconIv;
    @BindView(R.id.shapterNameTv)
    TextView shapterNameTv;
    @BindView(R.id.typeTv)
    TextView typeTv;
    @BindView(R.id.playCountTv)
    TextView playCountTv;
    @BindView(R.id.fromTv)
    TextView fromTv;
    @BindView(R.id.desTv)
    TextView desTv;
    @BindView(R.id.addBoolshelfTv)
    TextView addBoolshelfTv;
    @BindView(R.id.media_controller_bar)
    AdvancedMediaController mediaControllerBar;
    @BindView(R.id.musicCoverView)
    MusicCoverView musicCoverView;

    /**
     * Book passed in the "bookinfo" extra; its bid keys playback, the shelf check and the chapter
     * query, and it is handed back to the service in onDestroy.
     */
    private BookInfo bookInfo;
    /**
     * Chapter index from the "position" extra, defaulting to 0; it is used only for the first
     * start in onServiceConnected.
     */
    private int currentIndex;
    /**
     * Null until onServiceConnected runs; the click callbacks call it directly, so they depend on
     * the binding having connected first.
     */
    private PlayerService mService;
    ShareDialog shareDialog;
    private boolean fromMain;
    TipDialog tipDialog;
    /**
     * Carries target chapter indexes from clickNext and clickPre to the debounced subscriber set
     * up in initData.
     */
    PublishSubject<Integer> subject = PublishSubject.create();

    @Override
    public int getContentViewId() {
        return R.layout.activity_bookmp3detail;
    }

    @Override
    public void getIntentData() {
        bookInfo = getIntent().getParcelableExtra("bookinfo");
        // getParcelableExtra returns null when the extra is absent, and this line dereferences it,
        // so callers must go through lunch.
        NLog.e("PlayerService", "getIntentData = " + bookInfo.getCurrentPostion());
        currentIndex = getIntent().getIntExtra("position", 0);
        fromMain = getIntent().getBooleanExtra("fromMain", false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initView repeats this login check; when the user is not logged in, the subscription
        // below is never created.
        if (!getP().isLogin()) {
            toLogin();
            finish();
        } else {
            // rapid next/previous clicks only start the last selected chapter, until the screen
            // is destroyed
            subject.debounce(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Integer>bindToLifecycle())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            // Example: if onNext(5) and onNext(6) arrive less than 1500 ms apart,
                            // only 6 reaches start(int), 1500 ms after the last emission.
                            mService.start(integer);
                            musicCoverView.start();
                        }
                    });
        }
    }

    @Override
    public void getDataFromServer() {
        getP().isOnShelf(bookInfo.getBid());
    }

    @Override
    public void initView() {
        super.initView();
        if (!getP().isLogin()) {
            toLogin();
            finish();
        } else {
            mediaControllerBar.setControllerListener(this);
            // BIND_AUTO_CREATE creates the service if it is not running; the rest of the setup
            // continues in mConnection once the binder arrives.
            bindService(new Intent(this, PlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void setBookInfoToView() {
        titleTv.setText(bookInfo.getBook_name());
        ILFactory.getLoader().loadBlurTransform(bookvagueIconIV, bookInfo.getThumb());
        ILFactory.getLoader().loadCircleShapeNet(bookiconIv, bookInfo.getThumb(), new ILoader.Options(R.mipmap.defaultbook, R.mipmap.defaultbook));
        // The chapter title comes from the shared player control, not from the intent, which is
        // why this method runs last in onServiceConnected, after playback has been started.
        shapterNameTv.setText(MyMediaPlayerControl.getPlayerControl().getCurrentChapter().getTitle());
        desTv.setText(bookInfo.getDescription());
    }

    @Override
    public PlayAudioPresent newP() {
        return new PlayAudioPresent();
    }

    /**
     * The extra keys written here are the ones getIntentData reads back.
     */
    public static void lunch(Context context, BookInfo bookInfo, int position, boolean fromMain) {
        Intent intent = new Intent(context, PlayaudioActivity.class);
        intent.putExtra("bookinfo", bookInfo);
        intent.putExtra("position", position);
        intent.putExtra("fromMain", fromMain);
        context.startActivity(intent);
    }

    //重写布局
    @Override
    protected View getPageView() {
        return LayoutInflater.from(this).inflate(R.layout.toppicbasepage, null, false);
    }

    @Override
    public int getTitleLayoutResId() {
        return 0;
    }

    public void showChapterDialog() {
        // Chapters come from the local database by book id; a pick in the dialog comes back
        // through itemClickCallback.
        List<ChapterInfo> chapterInfoList = EntityManager.getInstance().queryChapterListBean(bookInfo.getBid());
        ShapterListDialog dialog = new ShapterListDialog(this, 3, this);
        dialog.disChapterPlay(chapterInfoList);
    }

    @Override
    public void itemClickCallback(int position, ChapterInfo chapterInfo) {
        // A chapter whose is_free equals "0" plays for anyone; any other chapter plays only for a
        // legal VIP, and otherwise the VIP tip dialog is shown.
        if (TextUtils.equals("0", chapterInfo.getIs_free()) || getP().isLegalVip()) {
            mService.start(position);
        } else {
            showTipDialog("畅听本专辑，海量小说等你听。");
        }
    }

    private void showTipDialog(String content) {
        // Created once and reused; confirming opens VipCenterActivity, and cancelling does
        // nothing.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this, new TipDialog.SlectClickListener() {
                @Override
                public void submitClick() {
                    VipCenterActivity.lunch(PlayaudioActivity.this);
                }

                @Override
                public void cancelClick() {

                }
            }, content);
        }
        // Skips display while the dialog is already up, so repeated refusals do not stack dialogs.
        if (!tipDialog.isShowing()) {
            tipDialog.display("开通超级会员", content, "取消", "开通");
        }
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void addSelfSuccess() {
        addBoolshelfTv.setText("已添加");
        // Disabling the click keeps the book from being added twice; the bus event tells other
        // subscribers that the shelf changed.
        addBoolshelfTv.setClickable(false);
        BusProvider.getBus().post(new AddSelfEvent());
    }

    @Override
    public void itemBookInfoClick(BookInfo bookInfo) {

    }

    /**
     * Guards unbindService in onDestroy, because Android throws IllegalArgumentException when
     * unbinding a connection that is not bound.
     */
    private boolean mBound = false;

    private void showShare() {
        // Built lazily once; each share choice sends the book and the chosen type to WechatUtil.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, bookInfo.getBook_name(), bookInfo.getThumb(), new ShareDialog.ShareItemClickListener() {
                @Override
                public void shareItemClick(String type) {
                    WechatUtil.getInstance().shareToWechat(bookInfo, type);
                }
            });
        }
        shareDialog.show();
    }

    @Override
    public void clickPlay(boolean isPlaying) {
        // isPlaying is the state before the click, so true pauses and false resumes; the cover
        // animation follows, and showNotice gets the new playing state.
        if (isPlaying) {
            mService.pause();
            musicCoverView.stop();
        } else {
            mService.start();
            musicCoverView.start();
        }
        mService.showNotice(!isPlaying);
    }

    @Override
    public void clickNext() {
        // Playback stops at once, so the old chapter is silent while the debounce waits for the
        // final choice.
        mService.pause();
        musicCoverView.stop();
        ChapterInfo chapterInfo = MyMediaPlayerControl.getPlayerControl().getNextChapter();
        // The index is read before the null check, and the next chapter is position + 1; for
        // example, at index 4 clickStart(5) runs immediately and start(5) follows after the
        // debounce.
        int position = MyMediaPlayerControl.getPlayerControl().getCurrentIndex();
        if (chapterInfo == null) {
            showToast("已经是最后一章了");
        } else {
            shapterNameTv.setText(chapterInfo.getTitle());
            // Same free-or-VIP gate as itemClickCallback; when it refuses, playback stays paused
            // on the old chapter.
            if (TextUtils.equals("0", chapterInfo.getIs_free()) || getP().isLegalVip()) {
                mService.clickStart(position + 1);
                subject.onNext(position + 1);
            } else {
                showTipDialog("畅听本专辑，海量小说等你听。");
            }
        }
    }

    @Override
    public void clickPre() {
        mService.pause();
        musicCoverView.stop();
        ChapterInfo chapterInfo = MyMediaPlayerControl.getPlayerControl().getPreChapter();
        if (chapterInfo == null) {
            showToast("已经是第一章了");
        } else {
            shapterNameTv.setText(chapterInfo.getTitle());
            if (TextUtils.equals("0", chapterInfo.getIs_free()) || getP().isLegalVip()) {
                // Here the index is read only after the null check, and the target is position -
                // 1, fed to both clickStart and the debounced subject.
                int position = MyMediaPlayerControl.getPlayerControl().getCurrentIndex();
                mService.clickStart(position - 1);
                subject.onNext(position - 1);
            } else {
                showTipDialog("畅听本专辑，海量小说等你听。");
            }
        }
    }

    @Override
    public void clickMenu() {
        showChapterDialog();
    }

    @Override
    public void clickAddSelf() {
        getP().addLocalShelf(bookInfo);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // The title is posted to the main thread because setText must run there; nothing is shown
        // if there is no current chapter.
        ChapterInfo chapterInfo = MyMediaPlayerControl.getPlayerControl().getCurrentChapter();
        if (chapterInfo != null) {
            Observable.just(chapterInfo.getTitle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            shapterNameTv.setText(s);
                        }
                    });
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

    }


    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // onError and onInfo return false, reporting the event as not handled here.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onPlayerStateChanged(MyMediaPlayerControl.PlayerState nowState) {
        // changeState reads the current state itself; nowState is used only for the log line.
        Observable.just(nowState)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyMediaPlayerControl.PlayerState>() {
                    @Override
                    public void accept(MyMediaPlayerControl.PlayerState playerState) throws Exception {
                        NLog.e("onPlayerStateChanged", "nowState=" + playerState);
                        mediaControllerBar.changeState();
                    }
                });
    }

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mBound = true;
            // The cast needs the service's in-process LocalBinder, which is what binding
            // PlayerService returns here.
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            mService = binder.getService();
            mService.setPlayListener(PlayaudioActivity.this);
            // Coming from the main screen while audio is already playing, the current playback is
            // kept and only the bar and its position timer are resumed; in every other case the
            // chosen chapter is started from currentIndex.
            if (fromMain) {
                if (MyMediaPlayerControl.getPlayerControl().isPlaying()) {
                    mediaControllerBar.enableControllerBar(true);
                    mediaControllerBar.startPositionTimer();
                } else {
                    mService.start(bookInfo.getBid(), currentIndex);
                }
            } else {
                mService.start(bookInfo.getBid(), currentIndex);
            }
            musicCoverView.start();
            mService.showNotice(true);
            // Runs after the start calls, so the chapter title read from the player control
            // belongs to the chapter just started.
            setBookInfoToView();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the connection is lost, not on unbindService, so
            // onDestroy clears mBound itself.
            mBound = false;
        }
    };


    @Override
    protected void onDestroy() {
        if (mService != null) {
            // The listener is detached before unbinding, so later player callbacks do not reach
            // the destroyed activity or its views.
            mService.setPlayListener(null);
        }
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        super.onDestroy();
        Intent intent = new Intent(this, PlayerService.class);
        intent.putExtra("bookInfo", bookInfo);
        // A started service outlives its last unbinding, so starting it here keeps playback going
        // after this screen closes; the bookInfo extra hands it the current book.
        startService(intent);

    }

    /**
     * Share icon click; the view binding routes it here through a debouncing listener.
     */
    @OnClick(R.id.shareIv)
    public void onViewClicked() {
        showShare();
    }
}
