// Stand-in for mPaaS share API ShareTokenListener: true stops the share before it starts.
package com.alipay.mobile.common.share;

import android.os.Bundle;

public interface ShareTokenListener {
    boolean isFilter(int shareType, ShareContent content, String biz, Bundle extras);
}
