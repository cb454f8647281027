/*
 * Lets the user pick reading-taste categories. ListPresent loads them into FlavorAdapter through
 * the inherited list flow, and onSuccess preselects the first entry of each category. The submit
 * button posts the selection as the form field "category" and closes the screen on success.
 * Pull-to-refresh and load-more are switched off, so the list comes only from the
 * getDataFromServer call.
 */
package com.pelvilix.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.droidlover.xdroidmvp.base.BaseListActivity;
import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.R;
import com.pelvilix.adapter.FlavorAdapter;
import com.pelvilix.beans.FlavorCategoryInfo;
import com.pelvilix.interfaces.SuccessConsumer;
import com.pelvilix.net.Api;
import com.pelvilix.present.ListPresent;

import java.util.List;

import okhttp3.FormBody;

/**
 * 阅读口味
 */

public class UserFlavorActivity extends BaseListActivity<FlavorCategoryInfo,ListPresent> {

    /**
     * Created in getAdapter. initView uses it after super.initView(), so getAdapter must have run
     * by then.
     */
    FlavorAdapter flavorAdapter;


    @Override
    public void getIntentData() {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_userflavor;
    }



    @Override
    public void initView() {
        super.initView();

        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableRefresh(false);

        titleTv.setText("阅读口味");
        flavorAdapter.setItemClickListener(null);
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public BaseRecyclerAdapter getAdapter() {
        flavorAdapter = new FlavorAdapter(this);
        return flavorAdapter;
    }

    @Override
    public void getDataFromServer() {
        getP().getFlavorCategory();
    }

    @Override
    public void itemClick(int position) {

    }

    @Override
    public ListPresent newP() {
        return new ListPresent();
    }

    public static void lunch(Context context){
        context.startActivity(new Intent(context,UserFlavorActivity.class));
    }

    private void submit(){
        String selectList = flavorAdapter.getSelectList();
        // TextUtils.isEmpty covers both null and "", so nothing is sent without a selection.
        if (TextUtils.isEmpty(selectList)){
            showToast("口味调整不能为空");
            return;
        }
        showLoadDialog();
        FormBody params = new FormBody.Builder()
                .add("category", selectList)
                .build();
        // bindToLifecycle ties the request to this activity, and errors go to the presenter's
        // getFailNeedLoginConsumer.
        Api.getApiService().userFlavor(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(bindToLifecycle())
                .subscribe(new SuccessConsumer(this){
                    @Override
                    public void accept2(Object o) {
                        showToast("调整成功");
                        finish();

                    }
                },getP().getFailNeedLoginConsumer());
    }

    @Override
    public void onSuccess(List<FlavorCategoryInfo> result) {
        // Runs before super.onSuccess, so the adapter receives data already marked. A category
        // with three entries gets entry 0 selected; an empty one is left unchanged.
        for (FlavorCategoryInfo f:result){
            if (f.getList().size()>0){
                f.getList().get(0).setSelect(true);
            }
        }
        super.onSuccess(result);
    }


}
