// Stand-in for mPaaS push SDK UtilForProxy: a vendor token goes to the app's push service (handleActionThirdId).
package com.alipay.pushsdk.v2;

import android.content.Context;

import com.alipay.pushsdk.content.AliPushRcvService;
import com.alipay.pushsdk.data.PushOsType;

public class UtilForProxy {
    public static void notifyTokenSuccess(Context context, String token, PushOsType type) {
        AliPushRcvService.deliverThirdId(context, token, type.getValue());
    }
}
