// Companion of the project's QQShareApi / QZoneShare (mPaaS share SDK): reports a share's
// outcome to the ShareService's ShareActionListener.
package com.alipay.android.shareassist.utils;

import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ShareService;

public class CallBackUtils {

    public static ShareService.ShareActionListener getListener() {
        ShareService service = (ShareService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().findServiceByInterface(ShareService.class.getName());
        return service.getShareActionListener();
    }

    public static void notifySuccess(int shareType) {
        ShareService.ShareActionListener listener = getListener();
        if (listener != null) {
            listener.onComplete(shareType);
        }
    }

    public static void notifyFailure(int shareType, int statusCode) {
        ShareService.ShareActionListener listener = getListener();
        if (listener != null) {
            listener.onException(shareType, new ShareException(statusCode));
        }
    }
}
