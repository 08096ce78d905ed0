// Stand-in for mPaaS logging BizType: the business a behaviour log belongs to.
package com.alipay.mobile.common.logging.api;

public enum BizType {
    SHARE("share");

    private final String mDesc;

    BizType(String desc) {
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }
}
