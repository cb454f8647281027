/*
 * Manages reading history for the record activity. The history list and its local deletion both go
 * through the database. Shelving a book and deleting history on the server go through the shared
 * request chain, with failures sent to failNeedLoginConsumer.
 */
package com.pelvilix.present;

import cn.droidlover.xdroidmvp.net.XApi;

import com.pelvilix.activity.ReadRecordActivity;
import com.pelvilix.beans.ReadRecordInfo;
import com.pelvilix.db.EntityManager;
import com.pelvilix.net.Api;
import com.pelvilix.net.BaseObjBean;

import java.util.List;

import okhttp3.FormBody;

public class ReadRecordPresent extends BasePresent<ReadRecordActivity> {

    /**
     * Reads the full history synchronously from the database and hands it to the view in one call.
     */
    public void myHistory(boolean showDialog, int page) {
        if (showDialog)
            getV().showLoadDialog();
        List<ReadRecordInfo> list = EntityManager.getInstance().queryReadRecordList();
        getV().onSuccess(list);
    }

    public void userAddShelf(final ReadRecordInfo recordInfo) {
        getV().showLoadDialog();

        FormBody body = new FormBody.Builder().add("bid", recordInfo.getBid()).build();
        Api.getApiService().userAddShelf(body)
                .compose(XApi.<BaseObjBean>getApiTransformer())
                .compose(XApi.<BaseObjBean>getScheduler())
                .compose(getV().<BaseObjBean>bindToLifecycle())
                .subscribe(new SuccessConsumer2<BaseObjBean>() {
                    @Override
                    public void accept(BaseObjBean baseObjBean) {
                        // Marks the in-memory record as shelved, so the list can show the new
                        // state without reloading.
                        recordInfo.setIs_shelf(1);//本地缓存上架状态
                        getV().addSelfTackSuccess(baseObjBean.getMessage());
                    }
                }, failNeedLoginConsumer);

    }

    public void removeRecord(List<ReadRecordInfo> list) {
        // dealRecord does the database work, and the view is told of success right after, with no
        // error path.
        EntityManager.getInstance().dealRecord(list);
        getV().delSuccess();
    }

    public void userRemoveHistory(String bid) {
        getV().showLoadDialog();
        FormBody body = new FormBody.Builder().add("bid", bid).build();
        // Removes the history on the server side; on success the view gets the same delSuccess
        // callback as a local removal.
        Api.getApiService().userRemoveHistory(body)
                .compose(XApi.<Object>getApiTransformer())
                .compose(XApi.<Object>getScheduler())
                .compose(getV().<Object>bindToLifecycle())
                .subscribe(new SuccessConsumer<Object>() {
                    @Override
                    public void accept2(Object response) {

                        getV().delSuccess();
                    }
                }, failNeedLoginConsumer);

    }
}
