// Stand-in for mPaaS share API GetWeiboUserPicListener: the Weibo avatar url, or a failure.
package com.alipay.mobile.common.share;

public interface GetWeiboUserPicListener {
    void onSuccess(String picUrl);

    void onFail();
}
