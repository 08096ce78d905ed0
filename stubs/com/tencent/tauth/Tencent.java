// Stand-in for Tencent QQ SDK Tencent: the entry that holds the app id (and file provider authority).
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken mToken;

    private Tencent(QQToken token) {
        mToken = token;
    }

    public static Tencent createInstance(String appId, Context context) {
        return createInstance(appId, context, null);
    }

    public static Tencent createInstance(String appId, Context context, String fileProviderAuthority) {
        return new Tencent(new QQToken(appId, fileProviderAuthority));
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
