// Stand-in for mPaaS share SDK WeiboAuthActivity: opens Weibo's authorisation page in the browser.
package com.alipay.android.shareassist.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class WeiboAuthActivity extends Activity {

    public static String appKey;
    public static String appSecret;
    public static String redirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri authorize = Uri.parse("https://api.weibo.com/oauth2/authorize").buildUpon()
                .appendQueryParameter("client_id", appKey)
                .appendQueryParameter("redirect_uri", redirectUrl)
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, authorize));
        finish();
    }
}
