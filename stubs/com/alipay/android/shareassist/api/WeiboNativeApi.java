// Stand-in for mPaaS share SDK WeiboNativeApi: holds the Weibo app key and redirect url.
package com.alipay.android.shareassist.api;

public class WeiboNativeApi {
    public static String appKey;
    public static String redirectUrl;
}
