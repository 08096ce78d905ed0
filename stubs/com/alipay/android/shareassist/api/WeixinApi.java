// Stand-in for mPaaS share SDK WeixinApi: hands the content to the WeChat SDK (sendReq) and
// reports the result to the share listener.
package com.alipay.android.shareassist.api;

import android.content.Context;

import com.alipay.android.shareassist.utils.CallBackUtils;
import com.alipay.mobile.common.share.ShareContent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinApi {

    public static String appId;
    public static String appSecret;

    /** shareType 8 sends to a chat, 16 to the timeline. */
    public static void share(Context context, ShareContent content, int shareType) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            CallBackUtils.notifyFailure(shareType, 40501);
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        if ("image".equals(content.getContentType()) && content.getImage() != null) {
            message.mediaObject = new WXImageObject(content.getImage());
        } else if (content.getUrl() != null) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = content.getUrl();
            message.mediaObject = page;
        } else {
            message.mediaObject = new WXTextObject(content.getContent());
        }
        message.title = content.getTitle();
        message.description = content.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = shareType == 16 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (api.sendReq(req)) {
            CallBackUtils.notifySuccess(shareType);
        } else {
            CallBackUtils.notifyFailure(shareType, 1003);
        }
    }
}
