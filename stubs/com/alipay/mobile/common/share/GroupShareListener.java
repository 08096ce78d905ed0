// Stand-in for mPaaS share API GroupShareListener: a listener type the share service keeps.
package com.alipay.mobile.common.share;

public interface GroupShareListener {
}
