// Stand-in for mPaaS share API GetWeixinUserPicListener: the WeChat avatar url, or a failure.
package com.alipay.mobile.common.share;

public interface GetWeixinUserPicListener {
    void onSuccess(String picUrl);

    void onFail();
}
