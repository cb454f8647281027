/*
 * Drives checkout for the pay activity. userBuy posts the book id and pay type, and the reply then
 * takes one of two paths. Type "2" hands the order string to the PayTask flow in startAlipay; any
 * other type builds a PayReq for the IWXAPI path. On the PayTask path a success status leads to
 * payStatus, which asks the server for the order's state and tells the activity whether it
 * succeeded or failed. The IWXAPI path only sends the request here.
 */
package com.pelvilix.present;

import android.text.TextUtils;

import cn.droidlover.xdroidmvp.kit.NToast;
import cn.droidlover.xdroidmvp.net.XApi;

import com.alipay.sdk.app.PayTask;
import com.pelvilix.activity.PayActivity;
import com.pelvilix.beans.PayResult;
import com.pelvilix.net.Api;
import com.pelvilix.response.AlipayResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.FormBody;

public class PayPresent extends BasePresent<PayActivity> {


    public void userBuy(String bookId, final String type) {
        getV().showLoadDialog();
        // The id and type form fields go to the server unchanged, and the same type string later
        // picks the payment path.
        FormBody requestBody = new FormBody.Builder()
                .add("id", bookId)
                .add("type", type)
                .build();
        Api.getApiService().userBuy(requestBody)
                .compose(XApi.<AlipayResponse>getApiTransformer())
                .compose(XApi.<AlipayResponse>getScheduler())
                .compose(getV().<AlipayResponse>bindToLifecycle())
                .subscribe(new SuccessConsumer<AlipayResponse>() {
                    @Override
                    public void accept2(AlipayResponse response) {
                        if (TextUtils.equals("2", type)) {
                            startAlipay(response.getAlipayInfo(), response.getOrderId());
                        } else {
                            startWechat(response);
                        }
                    }
                }, failConsumer);
    }


    public void startAlipay(final String alipayInfo, final String orderId) {
        // payV2 is a blocking call, so the work is subscribed on io and the status is delivered on
        // the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                PayTask alipay = new PayTask(getV());
                // The returned map is read only for its resultStatus entry.
                Map<String, String> result = alipay.payV2(alipayInfo, true);

                String resultStatus = result.get("resultStatus");
                emitter.onNext(resultStatus);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String resultStatus) throws Exception {
                        if (TextUtils.equals("9000", resultStatus)) {
                            // 判断resultStatus 为9000则代表支付成功
                            payStatus(orderId);
                        } else {
                            // Any status other than success, null included, ends with a toast and
                            // no server check.
                            NToast.shortToast("订单支付失败");
                        }
                    }
                });
    }

    /**
     * 微信支付
     */
    private void startWechat(AlipayResponse r) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getV(), "YOUR_WX_APP_ID", true);
        PayReq request = new PayReq();
        request.appId = r.getAppid();
        request.partnerId = r.getPartnerid();
        request.prepayId = r.getPrepayid();
        // packageValue is a fixed string. The other fields are copied from the order reply, with
        // the numeric timestamp turned into a string.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = r.getNoncestr();
        request.timeStamp = String.valueOf(r.getTimestamp());
        request.sign = r.getSign();
        // extData carries the order id along with the payment request.
        request.extData = r.getOrderId();
        msgApi.sendReq(request);
    }

    public void payStatus(String orderId) {
        getV().showLoadDialog();
        Api.getApiService().payStatus(orderId)
                .compose(XApi.<PayResult>getApiTransformer())
                .compose(XApi.<PayResult>getScheduler())
                .compose(getV().<PayResult>bindToLifecycle())
                .subscribe(new SuccessConsumer<PayResult>() {
                    @Override
                    public void accept2(PayResult response) {
                        // Only a status of 1 takes the success path; every other value, such as 0,
                        // reports failure.
                        if (response.getPaystaus() == 1) {
                            getV().payAliySuccess();
                        } else {
                            getV().payAliyFail();
                        }
                    }
                }, failNeedLoginConsumer);
    }
}
