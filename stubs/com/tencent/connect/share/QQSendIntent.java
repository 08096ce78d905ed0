// Stand-in for Tencent QQ SDK (shared by QQShare and QzoneShare): hands the share bundle to QQ as
// a send intent and reports onComplete, or onError when Android cannot take it.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

final class QQSendIntent {

    static void send(Activity activity, QQToken token, Bundle params, IUiListener listener) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq");
            String image = params.getString("imageLocalUrl");
            if (image != null) {
                File file = new File(image);
                Uri uri = token.fileProviderAuthority != null
                        ? FileProvider.getUriForFile(activity, token.fileProviderAuthority, file) : Uri.fromFile(file);
                intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                String text = params.getString("summary", "");
                if (params.getString("targetUrl") != null) {
                    text = text + " " + params.getString("targetUrl");
                }
                intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                        .putExtra(Intent.EXTRA_TEXT, text.trim());
            }
            activity.startActivity(intent);
            // onComplete is called as soon as QQ is started, before anything has been shared; the
            // QQ SDK reports the outcome only after QQ hands its result back to the app.
            listener.onComplete(null);
        } catch (RuntimeException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
