// Stand-in for mPaaS share SDK DefaultAlipayCallbackActivity: holds the Alipay contact app id.
package com.alipay.android.shareassist;

import android.app.Activity;

public class DefaultAlipayCallbackActivity extends Activity {
    public static String appId;
}
