// Companion of the project's ShareServiceImpl (mPaaS share service): the app name the QQ share sends.
package com.alipay.mobile.framework.service.impl;

public class ShareConstant {
    /** Set by ShareServiceImpl.setAppName, read by QQShareApi. */
    public static String APP_NAME;
}
