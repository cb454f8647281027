/*
 * Holds a created order's id with either the alipayInfo string or the fields for an app payment
 * call. Every field is read only through a getter and stays null, or 0 for timestamp, when absent
 * from the data.
 */
package com.pelvilix.response;

/**
 * 下单结果: 支付宝的 alipayInfo 或 微信支付参数
 */
public class AlipayResponse {
    private String orderId;
    private String alipayInfo;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private long timestamp;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getAlipayInfo() {
        return alipayInfo;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
