// Stand-in for mPaaS share SDK (Weibo) Oauth2AccessToken: valid while it has a token and its
// expiry time (ms) is still ahead.
package com.alipay.android.shareassist.misc;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mToken, mRefreshToken, mUid;
    private long mExpiresTime;

    public void setToken(String token) { mToken = token; }
    public void setExpiresIn(long expiresTime) { mExpiresTime = expiresTime; }
    public void setRefreshToken(String refreshToken) { mRefreshToken = refreshToken; }
    public void setUid(String uid) { mUid = uid; }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }
}
