// Stand-in for mPaaS push adapter MPPush: init() gives the app's push service the ad token (kept
// per install) and, on a Huawei or OPPO device, starts that vendor's proxy from the project's
// com.mpaas.push.external package; report() logs the ad-token/vendor-token binding.
package com.mpaas.mps.adapter.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alipay.pushsdk.content.AliPushRcvService;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

import java.util.Locale;
import java.util.UUID;

public class MPPush {

    public static void setup(Application application) {
        LogUtil.d("MPPush", "setup " + application.getPackageName());
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mpaas_push", Context.MODE_PRIVATE);
        String adToken = prefs.getString("ad_token", null);
        if (adToken == null) {
            adToken = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("ad_token", adToken).apply();
        }
        AliPushRcvService.deliverId(context, adToken);
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        String vendor = brand.equals("huawei") ? "hms5" : brand.equals("oppo") ? "oppo" : null;
        if (vendor == null) {
            return;
        }
        try {
            IExternalPushProxy proxy = (IExternalPushProxy) Class.forName("com.mpaas.push.external." + vendor + ".PushProxyProvider")
                    .getMethod("getInstance", Context.class).invoke(null, context);
            proxy.init();
        } catch (ReflectiveOperationException e) {
            LogUtil.w("MPPush", "no " + vendor + " push proxy: " + e);
        }
    }

    public static void clearBadges(Context context) {
        // The stand-in shows no badge of its own.
        LogUtil.d("MPPush", "clearBadges");
    }

    /** Binds the ad token to the vendor token (the SDK's report to its push gateway). */
    public static void report(Context context, String adToken, int thirdPushType, String thirdToken) {
        LogUtil.d("MPPush", "report " + adToken + " -> " + thirdPushType + ":" + thirdToken);
    }
}
