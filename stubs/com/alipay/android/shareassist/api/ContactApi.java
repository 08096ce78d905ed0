// Stand-in for mPaaS share SDK ContactApi: holds the Alipay contact app id.
package com.alipay.android.shareassist.api;

public class ContactApi {
    public static String appId;
}
