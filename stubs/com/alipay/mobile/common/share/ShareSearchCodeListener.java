// Stand-in for mPaaS share API ShareSearchCodeListener: a listener type the share service keeps.
package com.alipay.mobile.common.share;

public interface ShareSearchCodeListener {
}
