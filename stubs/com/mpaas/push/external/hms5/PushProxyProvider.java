// Companion of the project's HmsPushProxy (mPaaS Huawei push adapter): how the push SDK reaches the
// package-private proxy.
package com.mpaas.push.external.hms5;

import android.content.Context;

import com.alipay.pushsdk.v2.IExternalPushProxy;

public final class PushProxyProvider {
    public static IExternalPushProxy getInstance(Context context) {
        return HmsPushProxy.getInstance(context.getApplicationContext());
    }
}
