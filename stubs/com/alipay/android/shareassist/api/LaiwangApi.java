// Stand-in for mPaaS share SDK LaiwangApi: holds the Laiwang app id and secret.
package com.alipay.android.shareassist.api;

public class LaiwangApi {
    public static String appId;
    public static String appSecret;
}
