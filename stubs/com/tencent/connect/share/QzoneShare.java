// Stand-in for Tencent QQ SDK QzoneShare: shares a link to QZone through QQ (as a send intent).
package com.tencent.connect.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QzoneShare {

    private final QQToken mToken;

    public QzoneShare(QQToken token) {
        mToken = token;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        QQSendIntent.send(activity, mToken, params, listener);
    }

    public void releaseResource() {
        // Nothing is held between shares.
    }
}
