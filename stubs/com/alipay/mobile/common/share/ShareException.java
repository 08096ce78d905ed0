// Stand-in for mPaaS share API ShareException: a failed share with its status code.
package com.alipay.mobile.common.share;

public class ShareException extends RuntimeException {

    private int mStatusCode;

    public ShareException(String message) {
        super(message);
    }

    public ShareException(int statusCode) {
        this("share failed, code " + statusCode, statusCode);
    }

    public ShareException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
