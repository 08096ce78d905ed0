// Stand-in for the mPaaS share selector app "10000012": runs the share for the channel asked,
// through the share SDK's channel classes (SMS, WeChat, QZone, QQ, DingTalk), and any other
// channel through Android's share chooser.
package com.alipay.android.shareassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.shareassist.api.DingDingApi;
import com.alipay.android.shareassist.api.QQShareApi;
import com.alipay.android.shareassist.api.QZoneShare;
import com.alipay.android.shareassist.api.SmsApi;
import com.alipay.android.shareassist.api.WeixinApi;
import com.alipay.android.shareassist.utils.CallBackUtils;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public final class ShareApp {

    public static final String APP_ID = "10000012";

    public static void start(Bundle params) {
        int type = params.getInt("share_type");
        ShareContent content = (ShareContent) params.getSerializable("share_content");
        MicroApplicationContext mac = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        Activity top = mac.getTopActivity().get();
        Context context = top != null ? top : mac.getApplicationContext();
        switch (type) {
            case 2:
                SmsApi.share(context, mac.findTopRunningApp(), content, CallBackUtils.getListener(), params.getString("biz"));
                break;
            case 8:
            case 16:
                WeixinApi.share(context, content, type);
                break;
            case 256:
                new QZoneShare().share(context, content);
                break;
            case 512:
                new QQShareApi().share(context, content);
                break;
            case 4096:
                DingDingApi.share(context, content);
                break;
            default:
                Intent chooser = Intent.createChooser(sendIntent(content), content.getTitle());
                mac.startExtActivity(mac.findTopRunningApp(), chooser);
                CallBackUtils.notifySuccess(type);
        }
    }

    /** A plain-text send intent: the title as subject, the content and link as text. */
    public static Intent sendIntent(ShareContent content) {
        String text = content.getContent() == null ? "" : content.getContent();
        if (content.getUrl() != null) {
            text = text + " " + content.getUrl();
        }
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text.trim());
    }
}
