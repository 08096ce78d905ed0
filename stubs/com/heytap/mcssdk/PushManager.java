// Stand-in for HeyTap (OPPO) push PushManager: supported on OPPO-family devices; registering
// answers onRegister(0, id) with an id made from the app key and package (an error without a key).
package com.heytap.mcssdk;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.mcssdk.callback.PushCallback;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Answers come at once on the calling thread, and no push service is reached; the real HeyTap SDK
 * binds to the phone's push service and replies later through the callback.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private Context mContext;
    private String mAppKey;
    private String mAppSecret;
    private PushCallback mCallback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        return brand.equals("oppo") || brand.equals("realme") || brand.equals("oneplus");
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        mContext = context.getApplicationContext();
        mAppKey = appKey;
        mAppSecret = appSecret;
        mCallback = callback;
        getRegister();
    }

    public void getRegister() {
        if (mCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppSecret)) {
            mCallback.onRegister(-1, null);
            return;
        }
        String seed = mAppKey + "/" + mContext.getPackageName();
        mCallback.onRegister(0, UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
    }

    public void requestNotificationPermission() {
        // Before Android 13 an app needs no permission to notify.
        Log.d("PushManager", "requestNotificationPermission");
    }

    public void getNotificationStatus() {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mCallback.onGetNotificationStatus(0, nm.areNotificationsEnabled() ? 0 : 1);
    }

    public void getPushStatus() {
        mCallback.onGetPushStatus(0, 0);
    }
}
