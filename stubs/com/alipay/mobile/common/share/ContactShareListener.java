// Stand-in for mPaaS share API ContactShareListener: the host sends an SMS share itself.
package com.alipay.mobile.common.share;

public interface ContactShareListener {
    void shareSMS(ShareContent content);
}
