/*
 * Hosts four tab fragments in one container, switches between them from a radio group, and shows a
 * spinning cover for the book being played. initData subscribes to login-status events and builds
 * the fragment list with indexes 0 to 3. It shows index 2 first and asks the presenter for either
 * a first-run or an ordinary version check. The shelf fragment calls back through itemLongClick to
 * open the share/delete bar, and the back key or operateSuccess closes it again. onResume loads
 * the playing book from the database, and onDestroy writes the playback position back to it.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.kit.NLog;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.andremion.music.MusicCoverView;
import com.pelvilix.R;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.dialogs.TipDialog;
import com.pelvilix.event.LoginStatusEvent;
import com.pelvilix.fragments.FenLeiFragment;
import com.pelvilix.fragments.MineFragment;
import com.pelvilix.fragments.ShuChengFragment;
import com.pelvilix.fragments.ShuJiaFragment;
import com.pelvilix.interfaces.MainActivityCallBack;
import com.pelvilix.present.MainPresent;
import com.pelvilix.service.DownApkService;
import com.pelvilix.utils.MyMediaPlayerControl;
import com.pelvilix.utils.NoticeUtil;
import com.pelvilix.version.VersionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends XActivity<MainPresent> implements RadioGroup
    .OnCheckedChangeListener,MainActivityCallBack{
    /**
     * These fields are filled by MainActivity_ViewBinding and set to null again by its unbind.
     */
    @BindView(R.id.rg_main)
    RadioGroup rgMain;
    @BindView(R.id.rb_chujie)
    RadioButton rb_chujie;
    @BindView(R.id.musicCoverView)
    MusicCoverView musicCoverView;
    @BindView(R.id.sharedelLayout)
    LinearLayout sharedelLayout;
    @BindView(R.id.container_main)
    FrameLayout containerMain;
    @BindView(R.id.rb_home)
    RadioButton rbHome;
    @BindView(R.id.rb_find)
    RadioButton rbFind;
    @BindView(R.id.rb_mine)
    RadioButton rbMine;
    /**
     * The order here is the index used by switchFragment and the radio mapping in
     * onCheckedChanged: 0 ShuCheng, 1 FenLei, 2 ShuJia, 3 Mine.
     */
    private List<Fragment> fragmentList;
    ShuChengFragment shuChengFragment;
    FenLeiFragment fenleiFragment;
    ShuJiaFragment shujiaFragment;
    MineFragment mineFragment;
    /**
     * Re-read from the database on every onResume; null means nothing is playing, and the cover is
     * hidden.
     */
    BookInfo playInfo;

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public int getTitleLayoutResId() {
        return 0;
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void getDataFromServer() {
        getP().getUserInfo();
    }

    @Override
    public void initView() {
        super.initView();
        rgMain.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Delivered on the main thread because the handler touches a view, and bound to the
        // activity lifecycle so the subscription ends with the activity. Only tag 0 stops the
        // cover animation.
        BusProvider.getBus().toObservable(LoginStatusEvent.class).observeOn(AndroidSchedulers
                .mainThread()).compose(this.<LoginStatusEvent>bindToLifecycle()).subscribe(new Consumer<LoginStatusEvent>() {
            @Override
            public void accept(LoginStatusEvent loginStatusEvent) throws Exception {
               if(loginStatusEvent.getTag()==0){
                   musicCoverView.stop();
               }
            }
        });
        // Tab fragments restored from saved state are removed, so the new ones below are the only
        // ones in the container.
        if (savedInstanceState != null) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null) {
                    tx.remove(restored);
                }
            }
            // commitNow runs the removal synchronously, so it finishes before switchFragment(2)
            // below adds the new instances.
            tx.commitNow();
        }
        fragmentList = new ArrayList<>();
        shuChengFragment = new ShuChengFragment();
        shuChengFragment.setCallBackListener(this);
        fenleiFragment = new FenLeiFragment();
        shujiaFragment = new ShuJiaFragment();
        shujiaFragment.setItemLongClickListener(this);
        mineFragment = new MineFragment();
        fragmentList.add(shuChengFragment);
        fragmentList.add(fenleiFragment);
        fragmentList.add(shujiaFragment);
        fragmentList.add(mineFragment);
        // Index 2 is the shelf tab, the same one rb_find selects.
        switchFragment(2);
        // The flag defaults to true, so the first launch runs checkFirstVersion and stores false;
        // every later launch runs checkVersion.
        if(SharedPref.getInstance(this).getBoolean("isfirst",true)){
            getP().checkFirstVersion();
            SharedPref.getInstance(this).putBoolean("isfirst",false);
        }else{
            getP().checkVersion();
        }
    }

    @Override
    public MainPresent newP() {
        return new MainPresent();
    }

    /**
     * Fragments are added lazily on first selection and afterwards only shown or hidden, so each
     * keeps its state between tab switches. For example, after start only index 2 is added;
     * switchFragment(0) hides 2 and adds 0, and a later switchFragment(2) shows 2 again without
     * re-adding it. commitAllowingStateLoss lets this run even after state was saved, at the cost
     * that such a change may not survive a restore.
     */
    public void switchFragment(int position) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment frag = fragmentList.get(i);
            if (i == position) {
                if (frag.isAdded()) {
                    tx.show(frag);
                } else {
                    tx.add(R.id.container_main, frag);
                }
            } else {
                if (frag.isAdded()) {
                    tx.hide(frag);
                }
            }
        }
        tx.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        NLog.d(TAG, "onCheckedChanged");
        // rb_home maps to 0, rb_chujie to 1, rb_find to 2 and rb_mine to 3; any other id leaves
        // the tabs unchanged.
        switch (id) {
            case R.id.rb_chujie:
                switchFragment(1);
                break;
            case R.id.rb_find:
                switchFragment(2);
                break;
            case R.id.rb_home:
                switchFragment(0);
                break;
            case R.id.rb_mine:
                switchFragment(3);
                break;
        }
    }

    @OnClick({R.id.deleteTv, R.id.musicCoverView, R.id.shareTv})
    public void onViewClicked(View view) {
        switch(view.getId()) {
            case R.id.deleteTv:
                shujiaFragment.toDel();
                break;
            case R.id.musicCoverView:
                // The cover opens the player at the book's current chapter only for a logged-in
                // user; otherwise the login flow starts instead.
                if(getP().isLogin()) {
                    PlayaudioActivity.lunch(this, playInfo, playInfo.getDurChapter(), true);
                }else{
                    toLogin();
                }
                break;
            case R.id.shareTv:
                shujiaFragment.toShare();
                break;
        }
    }

    public static void lunch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    // Go to the home screen instead of finishing the activity
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the share/delete bar is open, back closes it and leaves selection mode, consuming
        // the event; otherwise the default handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (sharedelLayout.getVisibility() == View.VISIBLE) {
                sharedelLayout.setVisibility(View.GONE);
                shujiaFragment.toChangeSelectModel(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on each resume so the cover reflects playback started or stopped elsewhere.
        playInfo = EntityManager.getInstance().queryPlayBookInfo();
        if (playInfo != null) {
            NLog.e("PlayerService", "onResume" + "position = " +playInfo.getCurrentPostion());
            musicCoverView.setVisibility(View.VISIBLE);
            if(MyMediaPlayerControl.getPlayerControl().isPlaying()){
                musicCoverView.start();
            }else{
                musicCoverView.stop();
            }
        } else {
            musicCoverView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The position is saved only while audio is still playing; a paused book keeps whatever
        // position was stored earlier.
        if (playInfo != null&& MyMediaPlayerControl.getPlayerControl().isPlaying()) {
            int position = MyMediaPlayerControl.getPlayerControl().getCurrentPosition();
            NLog.e("PlayerService", "position = " + position);
            playInfo.setCurrentPostion(position);
            EntityManager.getInstance().saveBookInfo(playInfo);
        }
        super.onDestroy();
    }
    /**
     * The tag is ignored; any long click opens the bar and switches the shelf into selection mode.
     */
    @Override
    public void itemLongClick(int tag) {
        sharedelLayout.setVisibility(View.VISIBLE);
        shujiaFragment.toChangeSelectModel(true);
    }

    @Override
    public void operateSuccess() {
        sharedelLayout.setVisibility(View.GONE);
        shujiaFragment.toChangeSelectModel(false);
    }

    /**
     * Checking the radio button fires onCheckedChanged, which switches to index 0; toFenLei does
     * the same for index 1.
     */
    @Override
    public void toShuCheng() {
        ((RadioButton)rgMain.findViewById(R.id.rb_home)).setChecked(true);
    }

    @Override
    public void toFenLei() {
        ((RadioButton)rgMain.findViewById(R.id.rb_chujie)).setChecked(true);
    }
    /**
     * isUpdate marks a forced update: the dialog has no cancel button, cannot be dismissed, and
     * submit always downloads through VersionManager with progress. An optional update instead
     * starts DownApkService when notifications are enabled, and otherwise uses the progress
     * download. An empty description falls back to the default prompt text.
     */
    public void showDialogUpdate(final String versionName, String description, final String
            downUrl, final boolean isUpdate) {
        final VersionManager versionManager = new VersionManager(this);
        TipDialog tipDialog = new TipDialog(this, new TipDialog.SlectClickListener() {
            @Override
            public void submitClick() {
                if (isUpdate) {
                    versionManager.loadNewVersionProgress(versionName, downUrl, isUpdate);
                } else {
                    showToast("已开始下载");
                    if (NoticeUtil.getInstance().isNotificationEnabled(MainActivity.this)) {
                        Intent mIntent = new Intent(MainActivity.this, DownApkService.class);
                        mIntent.putExtra("downurl", downUrl);
                        mIntent.putExtra("versionname", versionName);
                        startService(mIntent);
                    } else {
                        versionManager.loadNewVersionProgress(versionName, downUrl, true);
                    }
                }
            }

            @Override
            public void cancelClick() {

            }
        }, "发现新版本，请及时更新！");
        String content = description;
        if (TextUtils.isEmpty(description)) {
            content = "发现新版本，请及时更新！";
        }
        if (isUpdate) {
            tipDialog.display("版本更新", content, "", "升级");
        } else {
            tipDialog.display("版本更新", content, "取消", "升级");
        }
        // Back and outside touches close the dialog only for an optional update.
        tipDialog.setCancelable(!isUpdate);
        tipDialog.setCanceledOnTouchOutside(!isUpdate);
    }
}
