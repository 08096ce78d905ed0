/*
 * Shares a link card to Qzone through the Tencent SDK and reports outcomes through CallBackUtils
 * under channel code 256. share builds a new Tencent instance and QzoneShare for each call. It
 * fills a Bundle with req_type 1, title, summary, an optional target URL and a one-item image URL
 * list, then hands it to doShare. doShare finds the host Activity, records a behaviour entry and
 * turns SDK callbacks into success or failure notices. After each outcome it releases the
 * QzoneShare. Unlike the QQ path there is no argument or install check.
 */
package com.alipay.android.shareassist.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.alipay.android.shareassist.utils.CallBackUtils;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QZoneShare {

	private Context context;
	/**
	 * Static and replaced on every share call.
	 */
	public static Tencent tencent;
	public static String appId = "YOUR_QQ_APP_ID";
    private QzoneShare qzoneShare;

	/**
	 * The content type does not pick the request; it is always req_type 1, and the type is only
	 * passed on for logging.
	 */
	public final void share(Context context, ShareContent shareContent) {
		// Any Throwable, including one from a null argument, is swallowed without a log or
		// callback.
		try {
		    this.context = context;
			// The two-argument form is used, with no file provider authority.
			tencent = Tencent.createInstance(appId, this.context);
			qzoneShare = new QzoneShare(tencent.getQQToken());
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareContent.getTitle());// 标题
			params.putString("summary", shareContent.getContent()); // 摘要
			// The local image URL is logged here but never put into the request.
			LoggerFactory.getTraceLogger().info("share",  "6   " + shareContent.getUrl() + "   " +shareContent.getImgUrl() + "   " + shareContent.getLocalImageUrl());
			if (shareContent.getUrl() != null){
				// Without a URL the Bundle has no "targetUrl" key at all.
				params.putString("targetUrl", shareContent.getUrl());// 内容地址
			}
			// A null or empty image URL is replaced by a fixed default image, so the list always
			// holds exactly one entry.
			if (shareContent.getImgUrl() == null || shareContent.getImgUrl().isEmpty()){
			    ArrayList<String> imageUrls = new ArrayList<String>();// 图片链接ArrayList  
			    imageUrls.add("https://images.example/mobileapp/share_default.png");
			    params.putStringArrayList("imageUrl", imageUrls);
			}else{
			    ArrayList<String> imageUrls = new ArrayList<String>();// 图片链接ArrayList  
			    imageUrls.add(shareContent.getImgUrl());
			    params.putStringArrayList("imageUrl", imageUrls);
			}
			doShare(params, shareContent.getContentType());
		} catch (Throwable e) {
		}
	}

    private void releaseQzoneShare() {
        if (qzoneShare != null) {
            qzoneShare.releaseResource();
            qzoneShare = null;
        }
    }
    
    private void doShare(Bundle params, String contentType) {
		Activity topContent = null;
		// Same host lookup as in QQShareApi: the base context of a ContextWrapper, else the
		// framework's top activity.
		if (context != null && context instanceof ContextWrapper) {
			Context cxt = ((ContextWrapper) context).getBaseContext();
			if (cxt instanceof Activity) {
				topContent = (Activity) cxt;
			}
		}
		if (topContent == null) {
			topContent = LauncherApplicationAgent.getInstance()
					.getMicroApplicationContext().getTopActivity().get();
		}
		// With no host Activity the method returns without a callback, and the QzoneShare is not
		// released.
		if (topContent == null) {
			LoggerFactory.getTraceLogger().debug("share", "topContent == null");
			return;
		}
		final Behavor behavor = new Behavor();
		// The channel is tagged "qqZone" in the behaviour log.
		behavor.setParam1("qqZone");
		behavor.setParam2(contentType);
		behavor.setBehaviourPro(BizType.SHARE.getDesc());
		final Map<String, String> map = new HashMap<String, String>();
		behavor.setExtParam(map);
		try {
		    // Cancel reports 1001, an error reports 1003 and completion reports success, all under
		    // 256, each followed by a release.
		    qzoneShare.shareToQzone(topContent, params, new IUiListener() {
	            @Override
	            public void onCancel() {
	                behavor.setSeedID("Share_Failure");
	                map.put("errorCode", "1001");
	                map.put("errorMsg", "\u7528\u6237\u53d6\u6d88");
	                LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
	                CallBackUtils.notifyFailure(256, 1001);
	                releaseQzoneShare();
	            }
	            
	            @Override
	            public void onError(UiError error) {
	                behavor.setSeedID("Share_Failure");
	                map.put("errorCode", "1003");
	                map.put("errorMsg", "\u672a\u77e5\u9519\u8bef");
	                LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
	                CallBackUtils.notifyFailure(256, 1003);
	                releaseQzoneShare();
	            }
	            
	            @Override
	            public void onComplete(Object response) {
	                behavor.setSeedID("Share_Success");
	                LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
	                CallBackUtils.notifySuccess(256);
	                releaseQzoneShare();
	            }
	        });
		} catch (Throwable e) {
			// A synchronous throw is handled like onError, and the exception is also logged at
			// error level.
			behavor.setSeedID("Share_Failure");
			map.put("errorCode", "1003");
			map.put("errorMsg", "\u672a\u77e5\u9519\u8bef");
			LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
			LoggerFactory.getTraceLogger().error("qqzone", e);
			CallBackUtils.notifyFailure(256, 1003);
			releaseQzoneShare();
		}
	}
	
}
