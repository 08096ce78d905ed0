// Stand-in for Tencent QQ SDK QQShare: shares a link or an image to QQ (as a send intent).
package com.tencent.connect.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QQShare {

    private final QQToken mToken;

    public QQShare(QQToken token) {
        mToken = token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        QQSendIntent.send(activity, mToken, params, listener);
    }

    public void releaseResource() {
        // Nothing is held between shares.
    }
}
