// Stand-in for mPaaS share SDK DingDingApi: hands the content to DingTalk as a send intent.
package com.alipay.android.shareassist.api;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.shareassist.ShareApp;
import com.alipay.android.shareassist.utils.CallBackUtils;
import com.alipay.mobile.common.share.ShareContent;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;

public class DingDingApi {

    public static String appId;

    public static void share(Context context, ShareContent content) {
        if (!DDShareApiFactory.createDDShareApi(context, appId, true).isDDAppInstalled()) {
            CallBackUtils.notifyFailure(4096, 40501);
            return;
        }
        Intent intent = ShareApp.sendIntent(content).setPackage(DDShareApiFactory.DD_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        CallBackUtils.notifySuccess(4096);
    }
}
