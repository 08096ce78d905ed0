// Stand-in for mPaaS share SDK WeixinHelper: hands an image and text to WeChat's package as a
// send intent; false when WeChat cannot take it.
package com.alipay.android.shareassist.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WeixinHelper {

    private final Activity mActivity;

    public WeixinHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean shareToFriends(Uri imageFile, String text) {
        return share(imageFile, text);
    }

    public boolean shareToTimeline(Uri imageFile, String text) {
        return share(imageFile, text);
    }

    private boolean share(Uri imageFile, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm");
        if (imageFile != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, imageFile).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            return false;
        }
        mActivity.startActivity(intent);
        return true;
    }
}
