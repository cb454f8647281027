package com.pelvilix;

import static com.pelvilix.MineTest.tap;
import static com.pelvilix.MineTest.text;
import static com.pelvilix.MineTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.pelvilix.activity.PayActivity;
import com.pelvilix.activity.PlayaudioActivity;
import com.pelvilix.activity.VipCenterActivity;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.present.PlayAudioPresent;
import com.pelvilix.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** VIP center and payment: only an order the server holds paid makes a VIP. */
public class VipPayTest extends AppTest {
    private VipCenterActivity vip;
    private int payRequest;
    private ActivityController<PayActivity> payScreen;

    @After
    public void unpaidAgain() {
        // Resets Alipay to answer unpaid, which every test expects at its first tap.
        PayTask.setTestResultStatus("6001");
    }

    /** Signs in, opens the VIP center and taps a product: its pay screen. */
    private PayActivity product(String phone, int index) {
        signIn(phone);
        vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        idle();
        RecyclerView products = vip.findViewById(R.id.recyclerview);
        // The tap index follows this order: 0 is the month card, 1 is the quarter card.
        assertTrue(texts(products).containsAll(List.of("月卡会员", "¥18.00", "季卡会员", "¥45.00", "年卡会员", "¥158.00")));
        products.getChildAt(index).performClick();
        idle();
        // The request code is kept so the test can hand PayActivity's result back to the VIP
        // center itself; Robolectric does not deliver it.
        payRequest = shadowOf(vip).peekNextStartedActivityForResult().requestCode;
        payScreen = Robolectric.buildActivity(PayActivity.class, shadowOf(vip).getNextStartedActivity()).setup();
        idle();
        return payScreen.get();
    }

    /** WeChat's answer to the payment, handed to the app's callback activity; answers the screen it went on to. */
    private static Intent wechatAnswers(int errCode, String orderId) {
        PayResp answer = new PayResp();
        answer.errCode = errCode;
        // extData carries the order id, so the callback can ask the server about that order.
        answer.extData = orderId;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(answer);
        // Null when the callback opened no screen, as after a cancel.
        return shadowOf(entry).getNextStartedActivity();
    }

    private static boolean playerSeesVip() {
        BookInfo book = new BookInfo();
        book.setBid("b301");
        PlayAudioPresent player = new PlayAudioPresent();
        // The activity is only built, not set up; the presenter just needs it as its view.
        player.attachV(Robolectric.buildActivity(PlayaudioActivity.class, new Intent().putExtra("bookinfo", book)).get());
        return player.isLegalVip();
    }

    @Test
    public void alipayCountsOnlyAPaidOrder() {
        PayActivity pay = product("13800000004", 1);
        assertEquals("您还不是会员", text(vip, R.id.expiryTv));
        assertTrue(texts(pay.findViewById(android.R.id.content)).containsAll(List.of("订单支付", "¥45.0", "季卡会员")));
        // Cents to yuan: 1999 gives 19.99 and 5 gives 0.05, checked with no tolerance.
        assertEquals(19.99f, pay.getMoney(1999), 0f);
        assertEquals(0.05f, pay.getMoney(5), 0f);

        // the Alipay stand-in answers unpaid
        tap(pay, R.id.submitBtn);
        assertEquals("订单支付失败", toast());
        // Alipay says paid but the server holds the order unpaid
        PayTask.setTestResultStatus("9000");
        tap(pay, R.id.submitBtn);
        assertEquals("支付失败", toast());
        assertFalse(pay.isFinishing());
        assertFalse(playerSeesVip());

        // the order is paid: success, RESULT_OK, the VIP center shows the new expiry
        pay.findViewById(R.id.submitBtn).performClick();
        assertTrue(StubServer.markPaid(StubServer.lastOrderId()));
        idle();
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        shadowOf(vip).callOnActivityResult(payRequest, Activity.RESULT_OK, null);
        idle();
        assertTrue(text(vip, R.id.expiryTv).startsWith("会员有效期至 "));
        assertTrue(playerSeesVip());
    }

    @Test
    public void wechatPayCountsOnlyAPaidOrder() {
        PayActivity pay = product("13800000005", 0);
        ((RadioButton) pay.findViewById(R.id.wechatRb)).setChecked(true);
        // Clears the log so the check below sees only this tap's entries.
        ShadowLog.clear();
        tap(pay, R.id.submitBtn);
        // the order is made and its PayReq goes to the WeChat SDK, which finds no WeChat to pay with
        String order = StubServer.lastOrderId();
        assertTrue(order.startsWith("PO"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));

        // WeChat's answers: a cancel, then done on an order that the server holds unpaid, then paid
        assertEquals(null, wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, order));
        assertEquals("订单支付失败", toast());
        // newIntent hands WeChat's answer to the same pay screen already open, so its state and
        // finishing are checked on it.
        payScreen.newIntent(wechatAnswers(BaseResp.ErrCode.ERR_OK, order));
        idle();
        assertEquals("支付失败", toast());
        assertFalse(pay.isFinishing());
        assertFalse(playerSeesVip());

        assertTrue(StubServer.markPaid(order));
        payScreen.newIntent(wechatAnswers(BaseResp.ErrCode.ERR_OK, order));
        idle();
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        shadowOf(vip).callOnActivityResult(payRequest, Activity.RESULT_OK, null);
        idle();
        assertTrue(text(vip, R.id.expiryTv).startsWith("会员有效期至 "));
        assertTrue(playerSeesVip());
    }
}
