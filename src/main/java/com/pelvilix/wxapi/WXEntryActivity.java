/*
 * Gives its launch intent to the WeChat API, which calls back onResp on this activity; if the
 * intent is not one WeChat sent, the screen closes at once. Every handled response also ends in
 * finish, and a failed payment is the only case that shows a toast.
 */
package com.pelvilix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.droidlover.xdroidmvp.kit.NToast;

import com.pelvilix.R;
import com.pelvilix.activity.LoginActivity;
import com.pelvilix.activity.PayActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answers: a granted login goes on in LoginActivity with its code, a done payment in
 * PayActivity with the order id it carried; any other answer leaves the user where they were.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            back(LoginActivity.class, "wechatCode", ((SendAuth.Resp) resp).code);
        } else if (resp instanceof PayResp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            back(PayActivity.class, "orderId", ((PayResp) resp).extData);
        } else if (resp instanceof PayResp) {
            NToast.shortToast("订单支付失败");
        }
        finish();
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP removes the screens above an existing instance of the
     * target and gives it the extra through onNewIntent, instead of creating a new instance.
     */
    private void back(Class<?> screen, String key, String value) {
        startActivity(new Intent(this, screen).putExtra(key, value)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
