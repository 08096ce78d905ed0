// Companion of the project's SmsApi (mPaaS share SDK): logs that a share was opened.
package com.alipay.android.shareassist.utils;

import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class LoggerUtils {
    public static void logShare(int shareType, String openSmsType) {
        Behavor behavor = new Behavor();
        behavor.setSeedID("Share_Open");
        behavor.setParam1(String.valueOf(shareType));
        behavor.setParam2(openSmsType);
        behavor.setBehaviourPro(BizType.SHARE.getDesc());
        LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
    }
}
