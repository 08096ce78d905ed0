/*
 * Short-lived activity that asks HmsPushProxy for a push token as soon as it is created, passes a
 * non-empty token to UtilForProxy, and finishes itself on both success and failure.
 */
package com.mpaas.push.external.hms5;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;

/**
 * 桥接Activity, 在Activity中向华为申请push token.
 */
public class BridgeActivity extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The listener runs on the proxy's executor thread. An empty or null token is dropped, but
		// the activity still closes.
		HmsPushProxy.getInstance(this).requestToken(this, new TokenListener() {

			@Override
			public void onToken(String token) {
				LogUtil.d("mHMS.BridgeActivity", "onToken called " + token);
				if (!TextUtils.isEmpty(token)) {
					UtilForProxy.notifyTokenSuccess(BridgeActivity.this, token, HmsPushProxy.getInstance(BridgeActivity.this).getType());
				}
				BridgeActivity.this.finish();
			}

			@Override
			public void onException(Exception e) {
				LogUtil.d("mHMS.BridgeActivity", "onException called " + e.getMessage());
				BridgeActivity.this.finish();
			}
		});
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("mHMS.BridgeActivity", "onDestroy");
    }
}
