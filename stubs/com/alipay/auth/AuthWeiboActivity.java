// Stand-in for mPaaS auth AuthWeiboActivity: the screen the share service starts to authorise Weibo.
package com.alipay.auth;

import com.alipay.android.shareassist.ui.WeiboAuthActivity;

public class AuthWeiboActivity extends WeiboAuthActivity {
}
