// Stand-in for mPaaS push SDK IExternalPushProxy: a vendor push channel the SDK starts.
package com.alipay.pushsdk.v2;

import android.content.Intent;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;

public interface IExternalPushProxy {
    void init();

    NotifierInfo processMessage(Intent data);

    PushOsType getType();
}
