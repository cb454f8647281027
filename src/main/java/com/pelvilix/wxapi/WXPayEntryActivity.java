package com.pelvilix.wxapi;

/**
 * WeChat's answer to a payment, under the name the SDK calls; WXEntryActivity handles it.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
