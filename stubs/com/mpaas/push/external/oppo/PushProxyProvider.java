// Companion of the project's OppoPushProxy (mPaaS OPPO push adapter): the OPPO channel the push SDK
// starts; init() registers with the app key and secret of the manifest meta-data
// "com.oppo.push.app_key" / "com.oppo.push.app_secret".
package com.mpaas.push.external.oppo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

public final class PushProxyProvider implements IExternalPushProxy {

    private static PushProxyProvider instance;
    private final Context context;

    private PushProxyProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushProxyProvider getInstance(Context context) {
        if (instance == null) {
            instance = new PushProxyProvider(context);
        }
        return instance;
    }

    @Override
    public void init() {
        Bundle meta = null;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w("mOPPO:PushManager", "no application info: " + e);
        }
        if (meta == null || meta.get("com.oppo.push.app_key") == null) {
            LogUtil.w("mOPPO:PushManager", "no OPPO app key in the manifest. Ignore registration.");
            return;
        }
        Object secret = meta.get("com.oppo.push.app_secret");
        OppoPushProxy.getInstance(context).register(String.valueOf(meta.get("com.oppo.push.app_key")),
                secret == null ? null : String.valueOf(secret));
    }

    /** An OPPO notification opens the app itself; it carries nothing for the SDK to route. */
    @Override
    public NotifierInfo processMessage(Intent data) {
        return null;
    }

    @Override
    public PushOsType getType() {
        return PushOsType.OPPO;
    }
}
