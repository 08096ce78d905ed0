// Stand-in for mPaaS share API TencentFilterListener: true stops the share before it starts.
package com.alipay.mobile.common.share;

public interface TencentFilterListener {
    boolean isFilter(int shareType, ShareContent content);
}
