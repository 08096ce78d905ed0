// Stand-in for mPaaS share SDK WeixinResponseHelper: holds the WeChat app id.
package com.alipay.android.shareassist;

public class WeixinResponseHelper {
    public static String APP_ID;
}
