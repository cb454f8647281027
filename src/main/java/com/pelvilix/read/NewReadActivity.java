/*
 * Runs the paged book reader screen: it wires the ContentSwitchView page view, the slide-in menus,
 * the popups and the ad layouts to the NewReadPresent presenter, which loads chapters and calls
 * back into public methods such as initPop, initContentSuccess, startLoadingBook,
 * loadLocationBookError and addSelfSuccess. The content view asks for pages through the listener
 * installed in bindReadEvent, and progress updates decide when the once-per-chapter middle ad
 * appears. The isVip and showAd fields, together with advertUtil.isAvoidTime(), gate every place
 * that shows the bottom ad layout again. Two RxJava interval timers and a battery receiver run
 * from setup until onDestroy disposes and unregisters them.
 */
package com.pelvilix.read;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.kit.Kits;
import cn.droidlover.xdroidmvp.kit.NLog;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.pelvilix.R;
import com.pelvilix.activity.BookDetailActivity;
import com.pelvilix.activity.ChapterFeedBackActivity;
import com.pelvilix.activity.ReadingAloudActivity;
import com.pelvilix.activity.VipCenterActivity;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.dialogs.ShareDialog;
import com.pelvilix.event.AddSelfEvent;
import com.pelvilix.utils.AdvertUtil;
import com.pelvilix.utils.WechatUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the menu listener for share, description and error-report items, and as the ad
 * listener through removeAd.
 */
public class NewReadActivity extends XActivity<NewReadPresent> implements ReadBookMenuMorePop.MenuItemClickListener, AdvertUtil.AdControlListener {

    @BindView(R.id.csv_book)
    ContentSwitchView csvBook;
    @BindView(R.id.ll_menu_top)
    LinearLayout llMenuTop;
    @BindView(R.id.ll_menu_bottom)
    LinearLayout llMenuBottom;
    @BindView(R.id.v_menu_bg)
    View vMenuBg;
    @BindView(R.id.fl_menu)
    FrameLayout flMenu;
    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;
    @BindView(R.id.load_again)
    TextView load_again;
    @BindView(R.id.error_info)
    TextView error_info;
    @BindView(R.id.your_original_layout)
    LinearLayout your_original_layout;
    @BindView(R.id.ad_middle_layout)
    LinearLayout ad_middle_layout;
    @BindView(R.id.ad_large_pic_layout)
    LinearLayout ad_large_pic_layout;
    @BindView(R.id.iv_native_image)
    ImageView ivNativeImage;
    @BindView(R.id.tv_native_ad_title)
    TextView tvNativeAdTitle;
    @BindView(R.id.tv_native_ad_desc)
    TextView tvNativeAdDesc;
    @BindView(R.id.showVideoBtn)
    Button showVideoBtn;
    @BindView(R.id.fl_content)
    RelativeLayout flContent;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.tipTv)
    TextView tipTv;
    @BindView(R.id.dayNightIv)
    ImageView dayNightIv;
    @BindView(R.id.pageTv)
    TextView pageTv;
    @BindView(R.id.ivMenuMoreIv)
    ImageView ivMenuMore;
    @BindView(R.id.batteryIv)
    ImageView batteryIv;
    @BindView(R.id.pageLayout)
    RelativeLayout pageLayout;
    @BindView(R.id.continueBtn)
    Button continueBtn;
    @BindView(R.id.clp_chapterlist)
    ChapterListView chapterListView;
    @BindView(R.id.protectEyeIv)
    ImageView protectEyeIv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.huayangView)
    View huayangView;
    @BindView(R.id.empytView)
    View empytView;
    @BindView(R.id.dayNightTv)
    TextView dayNightTv;
    @BindView(R.id.iv_return)
    ImageButton ivReturn;


    /**
     * Popups are built in initPop, so they stay null until the presenter calls it.
     */
    private FontPop fontPop;
    private WindowLightPop windowLightPop;
    private ReadBookMenuMorePop readBookMenuMorePop;
    private Animation menuTopIn, menuTopOut, menuBottomIn, menuBottomOut;
    /**
     * Read from the launching intent in getIntentData and handed to the presenter when the content
     * view reports that it is ready.
     */
    BookInfo bookInfo;
    /**
     * True until the first chapter-start progress update, so the chapter the reader opens on never
     * gets the middle ad.
     */
    private boolean firstRead = true;
    boolean avoidTime;
    private CheckAddShelfPop checkAddShelfPop;
    /**
     * When false, Back or the return button offers the add-to-shelf popup before leaving.
     */
    boolean hadAddSelf;
    private MoProgressHUD moProgressHUD;
    /**
     * Set once the settings dialog for the storage permission has been offered.
     */
    private Boolean showCheckPremission = false;
    /**
     * Both stay false until readConfig(notVip, closeAd) runs, so the menu-close handlers keep the
     * bottom ad hidden until then.
     */
    boolean isVip, showAd;
    /**
     * Holds the 20-second ad refresh subscription, which only starts when readConfig decides ads
     * apply.
     */
    Disposable adTimerDisposable;
    AdvertUtil advertUtil;

    Disposable timerDisposable;
    BroadcastReceiver batteryReceiver;
    boolean isDay;
    private boolean protectEye;
    /**
     * Latest reader background, reused when ads are loaded so they match the page colour.
     */
    Drawable currentBackGround;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The clock timer starts first and runs until onDestroy disposes it.
        startTimer();
        moProgressHUD = new MoProgressHUD(this);
        initCsvBook();
        // Retry on the error layout re-runs shelf setup through the presenter with the same
        // bookInfo.
        load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getP().initBookShelf(bookInfo);
            }
        });
        getP().saveProgress();
        menuTopIn = AnimationUtils.loadAnimation(this, R.anim.anim_readbook_top_in);
        // The tap-outside-to-close listener is attached only after the top menu has finished
        // sliding in, so a tap during the slide-in cannot start the out animations halfway.
        menuTopIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Tapping the dim background closes both menu bars and brings back the bottom ad
                // only for non-VIP readers with ads on outside the avoid period.
                vMenuBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        llMenuTop.startAnimation(menuTopOut);
                        llMenuBottom.startAnimation(menuBottomOut);
                        if (!isVip && showAd && !advertUtil.isAvoidTime()) {
                            your_original_layout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuBottomIn = AnimationUtils.loadAnimation(this, R.anim.anim_readbook_bottom_in);
        menuTopOut = AnimationUtils.loadAnimation(this, R.anim.anim_readbook_top_out);
        menuTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Detaching here stops repeated taps from restarting the out animation while it
                // plays.
                vMenuBg.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the top-out animation has a listener, so its end decides when the whole
                // menu container disappears.
                flMenu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        menuBottomOut = AnimationUtils.loadAnimation(this, R.anim.anim_readbook_bottom_out);

        bindReadEvent();

        getP().readConfig();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // The level extra defaults to 100 when missing and goes straight to the progress bar, so a
        // level of 45 sets progress 45.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra("level", 100);
                int scale = intent.getIntExtra("scale", 100);

                setBatteryLevel(level);
                NLog.e("batteryReceiver", "level = " + level + " scale=" + scale);
            }

        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it registers; onDestroy unregisters it.
        registerReceiver(batteryReceiver, intentFilter);

        // The remove-ads icon is hidden here, though its click case still opens the VIP centre if
        // it is shown again.
        findViewById(R.id.removeAdvertIv).setVisibility(View.GONE);


    }

    @Override
    public void initView() {
        super.initView();
        // Day mode defaults to true and protect-eye to false when nothing has been saved.
        isDay = SharedPref.getInstance(this).getBoolean("isDay", true);
        protectEye = SharedPref.getInstance(this).getBoolean("protectEye", false);
        currentBackGround = getResources().getDrawable(ReadBookControl.getInstance().getTextBackground());
        // advertUtil must exist before setBackGround, because setBackGround calls
        // advertUtil.setAdTextColor.
        advertUtil = new AdvertUtil(this, this);
        addMiddleTouch();
        setBackGround();
    }

    /**
     * Day selects text drawable index 0 and night selects index 3 in ReadBookControl, then
     * repaints all surfaces and saves the choice so initView restores it.
     */
    private void setDayNight(boolean isDay) {
        this.isDay = isDay;
        if (isDay) {
            dayNightIv.setImageResource(R.mipmap.rijian);
            dayNightTv.setText("日间");
            ReadBookControl.getInstance().setTextDrawableIndex(0);
        } else {
            dayNightIv.setImageResource(R.mipmap.yejian);
            dayNightTv.setText("夜间");
            ReadBookControl.getInstance().setTextDrawableIndex(3);
        }
        setBackGround();
        SharedPref.getInstance(this).putBoolean("isDay", isDay);
    }

    /**
     * Takes one background drawable and one text colour from ReadBookControl and applies them to
     * the menus, the ad layouts, the page footer and the content area, so they all follow the
     * current theme.
     */
    private void setBackGround() {
        if (csvBook != null) csvBook.changeBg();
        currentBackGround = getResources().getDrawable(ReadBookControl.getInstance().getTextBackground());
        llMenuTop.setBackground(currentBackGround);
        llMenuBottom.setBackground(currentBackGround);
        empytView.setBackground(currentBackGround);
        your_original_layout.setBackground(currentBackGround);
        ad_middle_layout.setBackground(currentBackGround);
        pageLayout.setBackground(currentBackGround);
        flContent.setBackground(currentBackGround);

        int color = ReadBookControl.getInstance().getTextColor();
        tvNativeAdTitle.setTextColor(color);
        tvNativeAdDesc.setTextColor(color);
        showVideoBtn.setTextColor(color);
        tipTv.setTextColor(color);
        continueBtn.setTextColor(color);
        timeTv.setTextColor(color);
        pageTv.setTextColor(color);
        advertUtil.setAdTextColor(ad_middle_layout, color);
    }

    /**
     * The presenter's initData runs only after the content view reports success, so bookInfo must
     * already hold the intent extra.
     */
    private void initCsvBook() {
        csvBook.bookReadInit(new ContentSwitchView.OnBookReadInitListener() {

            @Override
            public void success() {
                getP().initData(bookInfo);
            }

        });
    }

    /**
     * Reads the presenter's bookshelf entry and chapter list, so it can only run once those are
     * loaded; until then checkAddShelfPop is null and Back skips the shelf prompt.
     */
    public void initPop() {
        checkAddShelfPop = new CheckAddShelfPop(this, getP().getBookShelf().getBook_name(), new CheckAddShelfPop.OnItemClickListener() {
            @Override
            public void clickExit() {

                onBackPressed();

            }

            @Override
            public void clickAddShelf() {
                getP().addLocalShelf(getP().getBookShelf());
            }

        });
        chapterListView.setData(getP().getBookShelf(), getP().getmChapterlist(), new ChapterListView.OnItemClickListener() {
            @Override
            public void itemClick(int position, String bookCid) {
                // Jumping from the chapter list resets the content view to that chapter with the
                // total chapter count and page -1.
                csvBook.reset(position, getP().getmChapterlist().size(), -1);
                chapterListView.dimissChapterList();
            }
        });
        // The buy check always answers true, so every chapter is treated as readable without
        // purchase.
        csvBook.setCheckIsBuyListener(new ContentSwitchView.OnCheckIsBuyListener() {
            @Override
            public void check(int chapterIndex, ContentSwitchView.OnCheckGetContinueListener listener) {
                listener.result(true);
            }
        });
        windowLightPop = new WindowLightPop(this);
        windowLightPop.initLight();
        // A text-size change re-lays out the pages, and a background change repaints every themed
        // surface through setBackGround.
        fontPop = new FontPop(this, new FontPop.OnChangeProListener() {
            @Override
            public void textChange(int textSize) {
                csvBook.changeTextSize();
            }

            @Override
            public void bgChange(int bg) {
                setBackGround();

            }

            @Override
            public void changeTextColor(int index) {
                tvNativeAdTitle.setTextColor(index);
                tvNativeAdDesc.setTextColor(index);
            }


        });
        readBookMenuMorePop = new ReadBookMenuMorePop(this, this);
    }


    public void bindReadEvent() {

        // Applies the same shelf-prompt rule as the Back key: offer the popup once if the book is
        // not yet on the shelf, otherwise leave.
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hadAddSelf && checkAddShelfPop != null && !checkAddShelfPop.isShowing()) {

                    checkAddShelfPop.showAtLocation(flContent, Gravity.CENTER, 0, 0);

                } else {
                    onBackPressed();
                }
            }
        });


        csvBook.setLoadDataListener(new ContentSwitchView.LoadDataListener() {

            @Override
            public void loaddata(BookContentView bookContentView, long qtag,
                                 int chapterIndex, int pageIndex) {
                // qtag is passed through untouched so the presenter can tag the content it returns
                // to that view.
                getP().loadContent(bookContentView, qtag, chapterIndex, pageIndex);
            }

            @Override
            public void toBuy(BookContentView bookContentView, long qtag,
                              int chapterIndex, int pageIndex) {
                getP().toBuy(chapterIndex, bookContentView, qtag, pageIndex);
            }

            @Override
            public void updateProgress(int chapterIndex, int pageIndex) {
                // Page indexes -1, 0 and -2 count as the start of a chapter; the middle ad shows
                // there at most once per chapter because the current chapter's hadShowAd flag is
                // set after showing it.
                NLog.e("MiddleAdvert", "pageIndex=" + pageIndex);
                getP().updateProgress(chapterIndex, pageIndex);
                boolean isShow = getP().getCurrentChapter().isHadShowAd();
                if (pageIndex == -1 || pageIndex == 0 || pageIndex == -2) {
                    // Example: open at chapter 3, page 0, and firstRead only turns false with no
                    // ad; reach chapter 4, page 0, as a non-VIP reader with ads on, and the ad
                    // shows; return to chapter 4's start and isShow is true, so no ad.
                    if (!firstRead && !isVip && showAd && !advertUtil.isAvoidTime() && !isShow) {

                        // The background is fetched again so the middle ad matches a theme change
                        // made since the last repaint.
                        currentBackGround = getResources().getDrawable(ReadBookControl.getInstance().getTextBackground());
                        ad_middle_layout.setBackground(currentBackGround);
                        advertUtil.setMiddleAdData(NewReadActivity.this, ad_middle_layout, csvBook);
                        getP().getCurrentChapter().setHadShowAd(true);

                    } else {
                        firstRead = false;
                    }
                }
                updatePageProgress();
            }

            @Override
            public void updatePageProgress() {
                // Page numbers are 0-based in the view, so page 2 of 10 displays as 3/10; with
                // zero pages the text is left as it was instead of showing 1/0.
                BookContentView bookContentView = csvBook.getDurContentView();
                int page = bookContentView.getDurPageIndex();
                int pageAll = bookContentView.getPageAll();
                if (pageAll == 0) {
                    return;
                }
                pageTv.setText((page + 1) + "/" + pageAll);
            }

            @Override
            public String getChapterTitle(int chapterIndex) {
                return getP().getChapterTitle(chapterIndex);
            }

            @Override
            public void initData(int visibleLineMax) {
                // The line count must reach the presenter before initContent, because the content
                // is split into pages by that count.
                getP().setPageLineCount(visibleLineMax);
                getP().initContent();
            }

            @Override
            public void showMenu() {
                flMenu.setVisibility(View.VISIBLE);
                llMenuTop.startAnimation(menuTopIn);
                llMenuBottom.startAnimation(menuBottomIn);
                // The bottom ad is hidden while the menu is open; the close paths decide whether
                // it comes back.
                your_original_layout.setVisibility(View.GONE);
            }

        });

    }

    /**
     * Stops with a toast on the last chapter: with 10 chapters and durChapter 9 nothing moves,
     * while durChapter 4 becomes 5, is saved on the bookshelf entry, and the view resets to it.
     */
    public void playNext() {
        int chapterPos = getP().getBookShelf().getDurChapter();
        if (chapterPos == getP().getmChapterlist().size() - 1) {
            showToast("没有下一章");
            return;
        }

        chapterPos++;
        getP().getBookShelf().setDurChapter(chapterPos);
        csvBook.reset(chapterPos, getP().getmChapterlist().size(), -1);
    }

    /**
     * Delegates to the content view so text can be measured with the same paint and width the
     * reader draws with.
     */
    public Paint getPaint() {
        return csvBook.getTextPaint();
    }

    public int getContentWidth() {
        return csvBook.getContentWidth();
    }

    public void initContentSuccess(int index, int one_page_count, int caption_size) {
        csvBook.setInitData(index, one_page_count, caption_size);
    }

    /**
     * Reverses loadLocationBookError: it makes the page clickable again and hides the error layout
     * before loading.
     */
    public void startLoadingBook() {
        csvBook.setClickable(true);
        errorLayout.setVisibility(View.GONE);
        csvBook.startLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved on every pause as well as once in initData.
        getP().saveProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The progress HUD gets the key first, so an open dialog handles Back before any reader
        // logic.
        if (moProgressHUD.onKeyDown(keyCode, event)) {
            return true;
        }
        // Back is always consumed, and the order matters: first close an open menu, then offer the
        // shelf popup, then close the chapter list, and only then leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (flMenu.getVisibility() == View.VISIBLE) {

                llMenuTop.startAnimation(menuTopOut);
                llMenuBottom.startAnimation(menuBottomOut);

                // The menu closes either way; the bottom ad returns only for non-VIP readers with
                // ads on outside the avoid period.
                if (isVip || !showAd || advertUtil.isAvoidTime()) {
                    return true;
                }
                your_original_layout.setVisibility(View.VISIBLE);

                return true;
            }

            if (!hadAddSelf && checkAddShelfPop != null && !checkAddShelfPop.isShowing()) {


                checkAddShelfPop.showAtLocation(flContent, Gravity.CENTER, 0, 0);

                return true;

            }

            if (chapterListView.dimissChapterList()) {
                return true;
            }

            onBackPressed();
            return true;

        }


        // Other keys go to the content view first and fall back to the default handling only if it
        // ignores them.
        if (csvBook.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (csvBook.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void loadLocationBookError(String error) {
        // Turning off clicks on the page keeps taps from turning pages while the error and retry
        // layout is shown.
        csvBook.setClickable(false);
        errorLayout.setVisibility(View.VISIBLE);
        error_info.setText(error);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults) {
        // Request 17 covers storage access; the block runs when the result is empty or denied, or
        // when the permission still checks as missing.
        if (requestCode == 17) {
            if ((grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) || (!PremissionCheck.checkPremission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {

                // shouldShowRequestPermissionRationale returns false once the user has declined
                // with the do-not-ask-again option, so the only way forward is a dialog leading to
                // system settings, whose cancel button leaves the reader.
                if (!this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showCheckPremission = true;

                    moProgressHUD.showTwoButton("去系统设置打开SD卡读写权限？", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }, "设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PremissionCheck.requestPermissionSetting(NewReadActivity.this);
                        }
                    });
                } else {
                    Toast.makeText(this, "未获取SD卡读取权限", Toast.LENGTH_SHORT).show();
                }
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showCheckPremission) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PremissionCheck.checkPremission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showCheckPremission = true;

            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_read;
    }

    @Override
    public void getIntentData() {
        // The extra keys must match those written in lunch; a missing hadaddself defaults to
        // false, which enables the shelf prompt.
        bookInfo = getIntent().getParcelableExtra("bookinfo");
        hadAddSelf = getIntent().getBooleanExtra("hadaddself", false);
    }

    @Override
    public void getDataFromServer() {
    }

    @Override
    public int getTitleLayoutResId() {
        return 0;
    }

    @Override
    public NewReadPresent newP() {
        return new NewReadPresent();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Packs the book and the shelf flag under the keys getIntentData reads back.
     */
    public static void lunch(Context context, BookInfo bookInfo, boolean hadAddSelf) {
        Intent intent = new Intent(context, NewReadActivity.class);
        intent.putExtra("bookinfo", bookInfo);
        intent.putExtra("hadaddself", hadAddSelf);
        context.startActivity(intent);
    }

    /**
     * Leaves the reader, closes the popup and posts AddSelfEvent on the shared bus so subscribers
     * can refresh.
     */
    public void addSelfSuccess() {
        onBackPressed();
        checkAddShelfPop.dismiss();
        BusProvider.getBus().post(new AddSelfEvent());
    }


    ShareDialog shareDialog;

    @Override
    public void shareMenuClick() {

        // The dialog is built once and reused, so its title and thumbnail come from bookInfo as it
        // was on the first share.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, bookInfo.getBook_name(), bookInfo.getThumb(), new ShareDialog.ShareItemClickListener() {
                @Override
                public void shareItemClick(String text) {
                    WechatUtil.getInstance().shareToWechat(bookInfo, text);
                }
            });
        }
        shareDialog.show();


    }


    @Override
    public void descMenuClick() {
        BookDetailActivity.lunch(this, bookInfo);
    }

    @Override
    public void errorMenuClick() {
        // The report carries the book id plus the presenter's current chapter id and title.
        ChapterFeedBackActivity.lunch(this, bookInfo.getBid(), getP().getCurrentChapter().getBook_cid(), getP().getCurrentChapter().getTitle());
    }


    @OnClick({R.id.removeAdvertIv, R.id.cacehIv, R.id.listenIv, R.id.ivMenuMoreIv, R.id.menuLayout, R.id.dayNightLayout,
            R.id.huyanLayout, R.id.settingLayout, R.id.showVideoBtn, R.id.continueBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menuLayout:
                // The menu slides out first, and the chapter list opens after menuTopOut's
                // duration so it appears only once the menu is gone, positioned on the bookshelf's
                // current chapter.
                llMenuTop.startAnimation(menuTopOut);
                llMenuBottom.startAnimation(menuBottomOut);

                if (isVip || !showAd || advertUtil.isAvoidTime()) {
                } else {
                    your_original_layout.setVisibility(View.VISIBLE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        BookInfo bookInfo = getP().getBookShelf();
                        chapterListView.show(bookInfo.getDurChapter());
                    }
                }, menuTopOut.getDuration());
                break;
            case R.id.dayNightLayout:
                setDayNight(!isDay);
                break;
            case R.id.huyanLayout:
                // The protect-eye overlay colour comes from ReadBookControl.getColor(50), while
                // off makes it transparent; the new state is saved under the key initView reads.
                protectEye = !protectEye;
                if (protectEye) {
                    huayangView.setBackgroundColor(ReadBookControl.getInstance().getColor(50));
                    protectEyeIv.setImageResource(R.mipmap.hy);
                } else {
                    huayangView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    protectEyeIv.setImageResource(R.mipmap.hy3);
                }

                SharedPref.getInstance(this).putBoolean("protectEye", protectEye);

                break;
            case R.id.ivMenuMoreIv:
                // The more-menu drops 3.5 dp, converted to pixels, below its icon.
                readBookMenuMorePop.showAsDropDown(ivMenuMore, 0, Kits.Dimens.dp2px(3.5f));
                break;
            case R.id.listenIv:
                // Listening needs a login and starts at the presenter's current chapter index.
                if (getP().isLogin()) {
                    ReadingAloudActivity.lunch(this, bookInfo, getP().getCurrentChapterIndex());
                } else {
                    toLogin();
                }
                break;
            case R.id.settingLayout:
                llMenuTop.startAnimation(menuTopOut);
                llMenuBottom.startAnimation(menuBottomOut);
                if (isVip || !showAd || advertUtil.isAvoidTime()) {
                } else {
                    your_original_layout.setVisibility(View.VISIBLE);
                }
                // Same delay pattern as the chapter list: the font popup opens at the bottom after
                // the menu has slid out, and isVip is passed in.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fontPop.show(flContent, Gravity.BOTTOM, 0, 0, isVip);
                    }
                }, menuTopOut.getDuration());
                break;

            case R.id.removeAdvertIv:
                VipCenterActivity.lunch(this);
                break;
            case R.id.continueBtn:
                // INVISIBLE keeps the middle ad's layout space while the book view is shown again.
                ad_middle_layout.setVisibility(View.INVISIBLE);
                csvBook.setVisibility(View.VISIBLE);
                break;
            case R.id.showVideoBtn:
                advertUtil.loadVidoAd(this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Both timers are disposed only if they were started and are still live; the battery
        // receiver was registered in initData.
        if (adTimerDisposable != null && !adTimerDisposable.isDisposed()) {
            adTimerDisposable.dispose();
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    private void startAdTimer() {
        // The first tick fires at once and then every 20 seconds; during the avoid period a tick
        // does nothing at all.
        adTimerDisposable = Observable.interval(0, 20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        if (!advertUtil.isAvoidTime()) {
                            // List ads load only while the middle ad is hidden, but the bottom ad
                            // is reloaded with the current background on every active tick.
                            if (ad_middle_layout.getVisibility() != View.VISIBLE) {
                                advertUtil.loadListAd();
                            }
                            advertUtil.loadBottomAd(NewReadActivity.this, your_original_layout, currentBackGround);
                            // INVISIBLE keeps the empty view's space while the ad layout takes
                            // over the display.
                            empytView.setVisibility(View.INVISIBLE);
                            your_original_layout.setVisibility(View.VISIBLE);
                            NLog.e("startAdTimer", "currentBackGround==" + currentBackGround);
                        }
                    }
                });
    }

    private void startTimer() {
        // Ticks every 500 ms on the main thread so the views can be updated directly; tick 0 shows
        // the time and the tip right away.
        timerDisposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long tick) throws Exception {
                        timeTv.setText(Kits.Date.getHm(Calendar.getInstance().getTimeInMillis()));
                        // refresh the tip every sixth tick (3 seconds)
                        if (tick % 6 == 0) {
                            tipTv.setText(getP().getTip());
                        }
                    }
                });
    }

    public void readConfig(boolean notVip, boolean closeAd) {

        // The fields hold the negations: isVip of notVip and showAd of closeAd. The test below
        // reads the notVip argument, and every other ad check in this class reads the fields.
        this.isVip = !notVip;
        showAd = !closeAd;

        // Only this branch starts the ad timer; otherwise removeAd clears every ad surface.
        if (notVip && showAd && !advertUtil.isAvoidTime()) {
            empytView.setVisibility(View.VISIBLE);
            your_original_layout.setVisibility(View.VISIBLE);
            advertUtil.loadBottomAd(NewReadActivity.this, your_original_layout, currentBackGround);
            startAdTimer();
        } else {
            removeAd();
        }
    }

    private void setBatteryLevel(int progress) {
        progressBar.setProgress(progress);
    }


    /**
     * Hides the bottom ad, its empty space and the middle ad, and makes sure the book view is
     * visible.
     */
    @Override
    public void removeAd() {
        your_original_layout.setVisibility(View.GONE);
        empytView.setVisibility(View.GONE);
        ad_middle_layout.setVisibility(View.GONE);
        csvBook.setVisibility(View.VISIBLE);
    }

    private void addMiddleTouch() {

        // a horizontal swipe on the middle ad hides it and shows the book again
        ad_middle_layout.setOnTouchListener(new View.OnTouchListener() {

            // Touch start and offsets live in the listener, so each swipe measures from its own
            // ACTION_DOWN.
            private float startX;
            private float startY;
            private float offsetX;
            private float offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        offsetX = event.getX() - startX;
                        offsetY = event.getY() - startY;
                        // Example: down at (100, 200) and up at (40, 210) give offsets -60 and 10,
                        // a horizontal move past 5 pixels, so the ad hides; taps and vertical
                        // drags leave it up.
                        if (Math.abs(offsetX) > Math.abs(offsetY)) {
                            if (offsetX < -5.0f) {
                                ad_middle_layout.setVisibility(View.GONE);
                                csvBook.setVisibility(View.VISIBLE);

                            } else if (offsetX > 5.0f) {
                                ad_middle_layout.setVisibility(View.GONE);
                                csvBook.setVisibility(View.VISIBLE);

                            }
                        }
                        break;
                }
                // Returning true consumes every touch on the middle ad, so nothing reaches the
                // page underneath while it is shown.
                return true;
            }
        });
    }
}
