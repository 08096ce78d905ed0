/*
 * Huawei push channel adapter. init starts BridgeActivity in a new task, and that activity calls
 * requestToken, which reads the app id from the AGConnect config and fetches the token on one
 * background thread, reporting through TokenListener. The constructor overlays the config with the
 * bundled agconnect-services.json asset. processMessage turns the "com_huawei_push" extra into a
 * NotifierInfo.
 */
package com.mpaas.push.external.hms5;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class HmsPushProxy implements IExternalPushProxy {
	
	private static HmsPushProxy instance;
	private Context context;
	private ExecutorService executor;
	
	/**
	 * Created lazily; the first context is kept, and contexts passed on later calls are only
	 * checked for null.
	 */
	public static HmsPushProxy getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null");
		}
		if (instance == null) {
			instance = new HmsPushProxy(context);
		}
		return instance;
	}

	private HmsPushProxy(Context ctx) {
		// One worker thread runs token requests one at a time, in submission order.
		executor = Executors.newSingleThreadExecutor();
		context = ctx;
		
		AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
		// The asset is opened only when the config reads the stream; if opening fails, a warning
		// is logged and null is returned.
		config.overlayWith(new LazyInputStream(context) {
            @Override
            public InputStream get(Context context) {
                try {
                    return context.getAssets().open("agconnect-services.json");
                } catch (IOException e) {
                	LogUtil.w("mHMS.HmsPushProxy", "error in opening config file");
                    return null;
                }
            }
		});
		
		LogUtil.d("mHMS.HmsPushProxy", "HmsPushProxy is created.");
	}
	
	@Override
	public void init() {
		LogUtil.d("mHMS.HmsPushProxy", "start fetching token...");
		openBridgeActivity();
	}
	
	@Override
	public NotifierInfo processMessage(Intent data) {
		NotifierInfo ni = null;
		// Returns null when there is no intent or no extras; a missing extra becomes an empty
		// string passed to NotifierInfo.create.
		if (data != null && data.getExtras() != null) {
			String dataAsJson = data.getExtras().getString("com_huawei_push", "");
			LogUtil.d("mHMS.HmsPushProxy", "nc router handle" + dataAsJson);
			ni = NotifierInfo.create(dataAsJson);
		}
		return ni;
	}
	
	@Override
	public PushOsType getType() {
		return PushOsType.HUAWEI;
	}
	
	private void openBridgeActivity() {
		Intent intent = new Intent(context, BridgeActivity.class);
		// NEW_TASK is needed because the stored context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}
	
	final void requestToken(Context androidCtx, TokenListener callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Both onToken and onException are called on the executor thread, not the main
				// thread.
				try {
					AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(androidCtx);
					String appId = config.getString("client/app_id");
					String pushToken = HmsInstanceId.getInstance(androidCtx).getToken(appId, "HCM");
					LogUtil.d("mHMS.HmsPushProxy", "get token:" + pushToken);
					callback.onToken(pushToken);
				} catch (ApiException e) {
                    LogUtil.w("mHMS.HmsPushProxy", "get token failed, " + e);
                    callback.onException(e);
				}
			}
		});
	}
}
