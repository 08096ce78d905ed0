// Stand-in for mPaaS share SDK WeixinApiRequest (WeChat sign-in, not rebuilt): tells its listener
// that the sign-in failed.
package com.alipay.android.shareassist.misc;

import com.alipay.mobile.common.share.GetWeixinUserPicListener;

public class WeixinApiRequest {

    private final GetWeixinUserPicListener mListener;

    public WeixinApiRequest(String code, GetWeixinUserPicListener listener) {
        mListener = listener;
    }

    public void execute() {
        if (mListener != null) {
            mListener.onFail();
        }
    }
}
