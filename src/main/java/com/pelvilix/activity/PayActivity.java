/*
 * Shows an order for one VIP product and submits the purchase through PayPresent. getIntentData
 * reads the product passed by lunch and parses its id and its price in cents, so it must run
 * before initView displays the amount and title. Submit buys with payment type "1" when WeChat is
 * checked and "2" otherwise. A new intent triggers a status query for the returned order id, and
 * payAliySuccess closes the screen with RESULT_OK for the caller.
 */
package com.pelvilix.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.pelvilix.R;
import com.pelvilix.beans.VipProductInfo;
import com.pelvilix.present.PayPresent;

public class PayActivity extends XActivity<PayPresent> {
    @BindView(R.id.monkeyTv)
    TextView monkeyTv;
    @BindView(R.id.descTv)
    TextView descTv;
    @BindView(R.id.payTypeRg)
    RadioGroup payTypeRg;
    VipProductInfo vipProductInfo;
    int id;
    float money;
    String title;
    @Override
    public int getContentViewId() {
        return R.layout.activity_pay;
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void getIntentData() {
        vipProductInfo = getIntent().getParcelableExtra("vipproductinfo");
        // Integer.parseInt throws NumberFormatException if the id or price string is not a whole
        // number.
        id= Integer.parseInt(vipProductInfo.getId());
        money= getMoney(Integer.parseInt(vipProductInfo.getPrice()));
        title = vipProductInfo.getTitle();
    }

    @Override
    public void initView() {
        super.initView();
        titleTv.setText("订单支付");
        monkeyTv.setText("¥"+money);
        descTv.setText(vipProductInfo.getTitle());
    }

    @Override
    public PayPresent newP() {
        return new PayPresent();
    }
    public static void lunch(Activity activity, VipProductInfo vipProductInfo, int requestCode){
        Intent intent = new Intent(activity,PayActivity.class);
        intent.putExtra("vipproductinfo",vipProductInfo);
        activity.startActivityForResult(intent,requestCode);
    }
    @OnClick(R.id.submitBtn)
    public void onViewClicked() {
        // Any selection other than wechatRb, including none, is sent as type "2".
        if(payTypeRg.getCheckedRadioButtonId()==R.id.wechatRb){
            getP().userBuy(vipProductInfo.getId(),"1");
        }else{
            getP().userBuy(vipProductInfo.getId(),"2");
        }
    }
    // Converts a price in cents to yuan with two decimals
    public float getMoney(int cents){
        // String concatenation builds the decimal digit by digit: 1990 gives yuan 19 and jiao 90,
        // so "19." + 9 + 0 = "19.90", parsed as 19.9; 5 gives "0.05".
        int yuan=cents/100;
        int jiao=cents-yuan*100;
        return Float.parseFloat(yuan+"."+jiao/10+jiao%10);
    }

    /**
     * WXPayEntryActivity comes back here with the order id of a payment that WeChat reports done
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getP().payStatus(intent.getStringExtra("orderId"));
    }

    public void payAliySuccess() {
        showToast("支付成功");
        // The result goes back to the activity that called lunch, under the request code it
        // passed.
        setResult(RESULT_OK);
        finish();
    }

    public void payAliyFail() {
        showToast("支付失败");
    }
}
