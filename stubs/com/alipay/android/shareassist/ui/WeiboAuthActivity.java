// Stand-in for mPaaS share SDK WeiboAuthActivity (Weibo sign-in, not rebuilt): finishes without
// opening anything.
package com.alipay.android.shareassist.ui;

import android.app.Activity;
import android.os.Bundle;

public class WeiboAuthActivity extends Activity {

    public static String appKey;
    public static String appSecret;
    public static String redirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
