// Stand-in for mPaaS share API AuthWeiboListener: told the Weibo uid and token once authorised.
package com.alipay.mobile.common.share;

public interface AuthWeiboListener {
    void onSuccess(String uid, String token);
}
