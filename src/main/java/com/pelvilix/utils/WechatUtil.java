/*
 * Shares a book to WeChat as a text message through one lazily made instance, which registers the
 * resource app id with the WeChat API on first use. The type string picks the chat scene or the
 * timeline scene. Any other value, or a device without WeChat, ends in a toast and nothing is
 * sent.
 */
package com.pelvilix.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvilix.R;
import com.pelvilix.activity.FictionApplication;
import com.pelvilix.beans.BookInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：ShareDialog 的 "1" 好友，"2" 朋友圈
 */
public class WechatUtil {
    private static WechatUtil instance;
    private final Context context;
    private final IWXAPI api;

    private WechatUtil() {
        context = FictionApplication.getContext();
        String appId = context.getString(R.string.wechat_app_id);
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * Synchronized so that two first calls cannot each build and register a separate API object.
     */
    public static synchronized WechatUtil getInstance() {
        if (instance == null) {
            instance = new WechatUtil();
        }
        return instance;
    }

    public void shareToWechat(BookInfo bookInfo, String type) {
        int scene;
        if (TextUtils.equals(type, "1")) {
            scene = SendMessageToWX.Req.WXSceneSession;
        } else if (TextUtils.equals(type, "2")) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            Toast.makeText(context, "暂不支持该分享方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // The book name goes inside 《》, followed by the description, or by nothing when that is
        // null; a name A with no description gives 《A》.
        String text = "《" + bookInfo.getBook_name() + "》" + (bookInfo.getDescription() == null ? "" : bookInfo.getDescription());
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.title = bookInfo.getBook_name();
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the book id, so bid 12 gives transaction book12.
        req.transaction = "book" + bookInfo.getBid();
        req.message = msg;
        req.scene = scene;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        api.sendReq(req);
    }
}
