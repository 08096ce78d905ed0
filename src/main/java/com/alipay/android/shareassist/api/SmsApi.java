/*
 * Shares text by opening the device's default SMS app with a prefilled message. share is static
 * and passes straight to sendSms. sendSms builds the message from the content and URL and finds
 * the default SMS package through reflection. It launches the activity through the framework and
 * logs a behaviour record. It reports success to the listener as soon as the activity is launched.
 * The singleton's constructor registers two broadcast receivers on the application context. The
 * receiver passes send results to the instance's listener field.
 */
package com.alipay.android.shareassist.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.shareassist.utils.LoggerUtils;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ShareService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SmsApi {

    /**
     * Both receivers are held in fields so the registered objects stay referenced by the
     * singleton.
     */
    private BroadcastReceiver sendReceiver, deliveredReceiver;
    private ShareService.ShareActionListener listener;
    private static SmsApi instance;
    
    /**
     * Synchronized lazy creation, so the receivers are registered only once, on the first call.
     */
    public static synchronized SmsApi getInstance() {
    	if (instance == null){
    		instance = new SmsApi();
    	}
    	return instance;
	}
    
    private SmsApi() {
    	registerReceivers();
	}
	
	public static void share(Context context, MicroApplication microApplication, ShareContent shareContent, 
			ShareService.ShareActionListener listener, String openSmsType) {
		sendSms(context, microApplication, shareContent, listener, openSmsType);
	}

	private static void sendSms(Context context, MicroApplication microApplication, ShareContent shareContent, 
			ShareService.ShareActionListener listener, String openSmsType) {
        // 2 is the same channel value later passed to listener.onComplete.
        LoggerUtils.logShare(2, openSmsType);
        Uri uri = Uri.parse("mms://");
        Intent intent = new Intent(Intent.ACTION_SEND, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Content "Hi" and URL "U" give "Hi U". With only the URL the message is " U" with a
        // leading space. With both null it stays empty and the method returns without telling the
        // listener.
        String msg = "";
        if (shareContent.getContent() != null)
        	msg += shareContent.getContent();
        if (shareContent.getUrl() != null) {
        	msg += " " + shareContent.getUrl();
        }
        if (TextUtils.isEmpty(msg)) {
        	LoggerFactory.getTraceLogger().info("share", "msg is empty!");
            return;
        }
        String defaultSmsPackageName = "com.android.mms";
		try {
			// Reflection calls Telephony.Sms.getDefaultSmsPackage(Context). Any failure keeps the
			// fallback package.
			Class<?> msgClass = Class.forName("android.provider.Telephony$Sms");
			Method method = msgClass.getDeclaredMethod("getDefaultSmsPackage",
					Context.class);
			defaultSmsPackageName = (String) method.invoke(null, context);
		} catch (Throwable e) {
		}
		// If the reflective call returned null, setPackage(null) leaves the intent open to any
		// matching app.
		intent.setPackage(defaultSmsPackageName);
        // The text goes under both the standard text extra and "sms_body", so apps that read
        // either one get it.
        intent.putExtra("android.intent.extra.TEXT", msg);
        intent.putExtra("sms_body", msg);
        intent.setType("text/plain");
        
        final Behavor behavor = new Behavor();
		behavor.setParam1("sms");
		behavor.setParam2(shareContent.getContentType());
		behavor.setBehaviourPro(BizType.SHARE.getDesc());
		final Map<String, String> map = new HashMap<String, String>();
		behavor.setExtParam(map);
		
		try {
      PackageManager packageManager = context.getPackageManager();
      // If no activity resolves, nothing happens: no launch, no log and no listener call.
      if (intent.resolveActivity(packageManager) != null) {
    	  // Success is logged and reported when the activity starts, not when a message is
    	  // actually sent.
    	  LauncherApplicationAgent.getInstance().getMicroApplicationContext().startExtActivity(microApplication, intent);
          behavor.setSeedID("Share_Success");
          LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
          if (listener != null) {
        	  listener.onComplete(2);
          }
      }
		} catch (ActivityNotFoundException e) {
			   // A missing activity is logged as failure 1003, but the listener is not told.
			   behavor.setSeedID("Share_Failure");
	            map.put("errorCode", "1003");
	            map.put("errorMsg", "\u672a\u77e5\u9519\u8bef");
	            LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
		}
    }

    /**
     * Two receivers of the same class listen for the send and delivered actions on the application
     * context.
     */
    private void registerReceivers() {
        
        IntentFilter smsSendFilter = new IntentFilter("com.mpaas.share.SMS_SEND_ACTON");
        sendReceiver = new MyServiceReceiver();
        LauncherApplicationAgent.getInstance().getApplicationContext().registerReceiver(sendReceiver, smsSendFilter);
        
        IntentFilter smsDeliverFilter = new IntentFilter("com.mpaas.share.SMS_DELIVERED_ACTION");
        deliveredReceiver = new MyServiceReceiver();
        LauncherApplicationAgent.getInstance().getApplicationContext().registerReceiver(deliveredReceiver, smsDeliverFilter);
    }
    
    /**
     * Non-static so it can read the enclosing singleton's listener field.
     */
    public class MyServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // The sender of the broadcast sets the result code.
                int result = getResultCode();
                // Only the send action is handled; a delivered broadcast reaches the receiver but
                // matches no branch.
                if ("com.mpaas.share.SMS_SEND_ACTON".equals(action)) {
                    // RESULT_OK reports completion. Any other code reports an exception with code
                    // 1003 and the raw result in its message.
                    if (result == Activity.RESULT_OK) {
                        if (listener != null)
                            listener.onComplete(2);
                    } else if (listener != null) {  
                    	listener.onException(2, new ShareException("sms error code = "+result,
                                1003));  
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        };
    }
    
}
