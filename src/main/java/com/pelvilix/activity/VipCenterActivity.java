/*
 * Lists membership products with the current expiry, and starts payment when a product is tapped.
 * The expiry is read from SharedPref when the screen opens and shown again after PayActivity
 * returns RESULT_OK for REQUEST_PAY. In that case the user info is fetched again, saved through
 * UserInfoPresent, and the expiry text is redrawn. Products are fetched once, in
 * getDataFromServer.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.ListViewItemClickListener;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;
import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.R;
import com.pelvilix.beans.UserInfo;
import com.pelvilix.beans.VipProductInfo;
import com.pelvilix.interfaces.SuccessConsumer;
import com.pelvilix.net.Api;
import com.pelvilix.present.BasePresent;
import com.pelvilix.present.UserInfoPresent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 会员中心: 会员商品, 支付成功后刷新会员到期时间
 */
public class VipCenterActivity extends XActivity<BasePresent<VipCenterActivity>> implements ListViewItemClickListener {

    /**
     * Request code matched in onActivityResult; results with other codes are ignored.
     */
    private static final int REQUEST_PAY = 1;
    TextView expiryTv;
    private BaseRecyclerAdapter<VipProductInfo> productAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_vipcenter;
    }

    @Override
    public void initView() {
        super.initView();
        titleTv.setText("会员中心");
        expiryTv = findViewById(R.id.expiryTv);
        productAdapter = new BaseRecyclerAdapter<VipProductInfo>(this) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_textrow;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position) {
                VipProductInfo info = getItemByPosition(position);
                holder.setText(R.id.itemTitleTv, info.getTitle());
                holder.setText(R.id.itemDescTv, info.getDesc());
                // The price must be an integer string in hundredths; for example, "1990" parses to
                // 1990, divides to 19.9 and shows as ¥19.90.
                holder.setText(R.id.itemValueTv, String.format("¥%.2f", Integer.parseInt(info.getPrice()) / 100f));
            }
        };
        productAdapter.setItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(productAdapter);
        // Drawn from the stored value before any request, so it reflects the last saved user info.
        showExpiry();
    }

    @Override
    public void getDataFromServer() {
        showLoadDialog();
        Api.getApiService().vipProducts()
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(bindToLifecycle())
                .subscribe(new SuccessConsumer<ArrayList<VipProductInfo>>(this) {
                    @Override
                    public void accept2(ArrayList<VipProductInfo> list) {
                        productAdapter.addList(true, list);
                    }
                }, getP().getFailNeedLoginConsumer());
    }

    private void showExpiry() {
        // The stored value is in seconds and is scaled to milliseconds; a missing key gives 0,
        // which always shows the non-member text.
        long expriesTime = SharedPref.getInstance(this).getLong("expries_time", 0L) * 1000;
        if (expriesTime > System.currentTimeMillis()) {
            // Formatted in the device's default time zone, to the minute.
            expiryTv.setText("会员有效期至 " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(expriesTime)));
        } else {
            expiryTv.setText("您还不是会员");
        }
    }

    @Override
    public void itemClick(int position) {
        // Started for a result, so a completed payment can trigger refreshUserInfo.
        PayActivity.lunch(this, productAdapter.getItemByPosition(position), REQUEST_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment leaves the stored expiry and the label unchanged.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            refreshUserInfo();
        }
    }

    /**
     * 支付成功后从服务器取新的会员到期时间
     */
    private void refreshUserInfo() {
        showLoadDialog();
        Api.getApiService().getUserInfo()
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(bindToLifecycle())
                .subscribe(new SuccessConsumer<UserInfo>(this) {
                    @Override
                    public void accept2(UserInfo userInfo) {
                        // showExpiry reads from SharedPref rather than from userInfo, so it must
                        // run after the save.
                        UserInfoPresent.saveUserInfo(userInfo);
                        showExpiry();
                    }
                }, getP().getFailNeedLoginConsumer());
    }

    @Override
    public BasePresent<VipCenterActivity> newP() {
        return new BasePresent<>();
    }

    public static void lunch(Context context) {
        context.startActivity(new Intent(context, VipCenterActivity.class));
    }

    /**
     * val: 横幅带的值; 会员中心总是列出全部商品
     */
    public static void lunch(Fragment fragment, String val) {
        fragment.startActivity(new Intent(fragment.getActivity(), VipCenterActivity.class));
    }
}
