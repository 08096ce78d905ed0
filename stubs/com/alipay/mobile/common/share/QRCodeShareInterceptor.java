// Stand-in for mPaaS share API QRCodeShareInterceptor: a listener type the share service keeps.
package com.alipay.mobile.common.share;

public interface QRCodeShareInterceptor {
}
