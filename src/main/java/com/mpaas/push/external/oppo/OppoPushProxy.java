/*
 * Registers with the OPPO push service at most once per process and passes the returned token to
 * UtilForProxy. register is guarded by an atomic flag and a support check. On a registration
 * error, pushCallback schedules a RetryRegisterTask on a Timer, doubling the delay each time: 10
 * s, then 20 s, then 40 s.
 */
package com.mpaas.push.external.oppo;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.callback.PushCallback;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OppoPushProxy {
	
	private static OppoPushProxy instance;
	private PushManager pushManager;
	private Context context;

	private int retryDelayMs = 10000;
	private Timer retryTimer;
	private AtomicBoolean registerStarted = new AtomicBoolean(false);

	public static OppoPushProxy getInstance(Context ctx) {
		if (instance == null) {
			instance = new OppoPushProxy(ctx);
		}
		return instance;
	}

	private OppoPushProxy(Context ctx) {
		// Keeps the application context, so the singleton does not hold on to the component passed
		// in.
		this.context = ctx.getApplicationContext();
		this.pushManager = PushManager.getInstance();
	}

	public final boolean isPushSupported() {
		boolean res = false;
		try {
			// Any Throwable from the support check counts as unsupported.
			res = PushManager.isSupportPush(this.context);
		} catch (Throwable t) {
		}
		return res;
	}

	public final void register(String appKey, String appSec) {
		// The flag stays set even when push is unsupported, so later calls never register.
		if (registerStarted.compareAndSet(false, true)) {
			if (isPushSupported()) {
				LogUtil.d("OPPO Push start to register");
				this.pushManager.register(this.context, appKey, appSec, this.pushCallback);
				this.pushManager.requestNotificationPermission();
			} else {
				LogUtil.d("OPPO Push is not enabled on this device. Ignore registration.");
			}
		} else {
			LogUtil.d("mOPPO:PushManager", "registration is already executed. Ignore new registration.");
		}
	}

	final void queryRegister() {
		this.pushManager.getRegister();
	}

	private PushCallback pushCallback = new PushAdapter() {
		@Override
		public void onRegister(int code, String token) {
			if (code != 0) {
				// 注册失败, 延迟后重试, 每次延迟加倍
				LogUtil.w("mOPPO:PushManager", "OPPO onRegister error = " + code);
				// The one Timer is created on the first error and reused; each retry waits the
				// current delay, after which the delay doubles.
				RetryRegisterTask retryRegTask = new RetryRegisterTask(context);
				if (null == retryTimer) {
					retryTimer = new Timer();
				}
				retryTimer.schedule(retryRegTask, retryDelayMs);
				retryDelayMs = 2 * retryDelayMs;
			} else {
				// On success, status queries are sent (their results arrive in onGetPushStatus and
				// onGetNotificationStatus), then the token is published with the type from
				// PushProxyProvider.
				pushManager.getNotificationStatus();
				pushManager.getPushStatus();
				UtilForProxy.notifyTokenSuccess(context, token, PushProxyProvider.getInstance(context).getType());
			}
		}

		@Override
		public void onUnRegister(int returnCode) {}

		@Override
		public void onSetPushTime(int code, String pushTime) {}

		@Override
		public void onGetPushStatus(int code, int status) {
			LogUtil.d("mOPPO:PushManager", "response " + code + " status " + status);
		}

		@Override
		public void onGetNotificationStatus(int code, int status) {
			// Status values other than 0 and 1 are not logged.
			if (status == 0) {
				LogUtil.d("mOPPO:PushManager", "Notification is enabled.");
			} else if (status == 1) {
				LogUtil.d("mOPPO:PushManager", "Notification is disabled");
			}
		}
	};
}
