// Stand-in for mPaaS logging PrivacyUtil: the framework runs in the new privacy mode (consent gate on).
package com.alipay.mobile.common.logging.api.utils;

public class PrivacyUtil {
    public static boolean NEW_PRIVACY = true;
}
