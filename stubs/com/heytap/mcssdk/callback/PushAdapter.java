// Stand-in for HeyTap (OPPO) push PushAdapter: a PushCallback that ignores every answer.
package com.heytap.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override public void onRegister(int code, String registerId) { }
    @Override public void onUnRegister(int code) { }
    @Override public void onSetPushTime(int code, String pushTime) { }
    @Override public void onGetPushStatus(int code, int status) { }
    @Override public void onGetNotificationStatus(int code, int status) { }
}
