/*
 * Shares content to QQ through the Tencent open SDK and reports each outcome through CallBackUtils
 * under channel code 512. share checks its arguments and that the QQ package is installed, then
 * builds a new Tencent instance and QQShare for the call. It fills a Bundle for either a URL card
 * or a local image and passes it to doShare. doShare finds an Activity to host the SDK screen and
 * records a behaviour log entry. On every SDK callback or thrown error it sends the result and
 * releases the QQShare. Image shares are first written to a cache file, and the file saved by the
 * previous share is deleted.
 */
package com.alipay.android.shareassist.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.alipay.android.shareassist.utils.CallBackUtils;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.impl.ShareConstant;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QQShareApi {

	private Context context;
	/**
	 * Static, so every instance and every share call replace the same Tencent object.
	 */
	public static Tencent tencent;
	public static String appId = "YOUR_QQ_APP_ID";
    /**
     * Values written under "req_type": 1 for URL shares and 5 for image shares; cflag 0 is added
     * to every request.
     */
    private final int reqTypeUrl = 1;
    private final int reqTypeImage = 5;
	private final int cflag = 0;
    /**
     * Created by share and set back to null by releaseQQShare after any outcome, so doShare only
     * works after share has set it.
     */
    private QQShare qqShare;
	
	public final void share(Context context, ShareContent shareContent) {
		if (context == null || shareContent == null){
			LoggerFactory.getTraceLogger().debug("share", "context == null || shareContent == null");
			return;
		}
		// Fails fast with notifyFailure(512, 40501) before any SDK object is created.
		if (!isQQInstalled(context)){
			CallBackUtils.notifyFailure(512, 40501);
			return;
		}
		try {
			String fileProviderAuthority = shareContent.getFileProviderAuthority();
			// Kept in a field because doShare reads it to find the host Activity.
			this.context = context;
			tencent = Tencent.createInstance(appId, this.context, fileProviderAuthority);
			qqShare = new QQShare(tencent.getQQToken());
			Bundle params = new Bundle();
			params.putString("appName", ShareConstant.APP_NAME);
			// A null content type returns without any callback. A type other than "url" or "image"
			// still reaches doShare, with only appName and cflag set.
			if (shareContent.getContentType() == null){
				LoggerFactory.getTraceLogger().debug("share", "ContentType == null");
				return;
			}else if (shareContent.getContentType().equals("url")){
				params.putInt("req_type", reqTypeUrl);
				params.putString("title", shareContent.getTitle());// 标题  
				params.putString("summary", shareContent.getContent());	// 摘要  
				params.putString("targetUrl", shareContent.getUrl());// 内容地址  
				params.putString("imageUrl", shareContent.getImgUrl());// 网络图片地址　　
				LoggerFactory.getTraceLogger().debug("share", "share url");
			}else if (shareContent.getContentType().equals("image")){
			    params.putInt("req_type", reqTypeImage);
				// If the bytes are empty or saving fails, saveImageToCache returns null, and null
				// is stored under imageLocalUrl.
				params.putString("imageLocalUrl", saveImageToCache(context, shareContent.getImage()));
				LoggerFactory.getTraceLogger().debug("share", "share image");
			}
			params.putInt("cflag", cflag);
			doShare(params, shareContent.getContentType());
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().debug("share", e.toString());
		}
	}
	
    /**
     * The null check and the reset make repeated calls harmless, because each listener path calls
     * this once.
     */
    private void releaseQQShare() {
        if (qqShare != null) {
            qqShare.releaseResource();
            qqShare = null;
        }
    }
    
    private void doShare(Bundle params, String contentType) {
		Activity topContent = null;
		// An Activity passed in directly is itself a ContextWrapper whose base context is normally
		// not an Activity. In that case the code falls through to the framework's top activity.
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
		// With no host Activity the share stops here with no callback and no behaviour log.
		if (topContent == null) {
			LoggerFactory.getTraceLogger().debug("share", "topContent == null");
			return;
		}
		// The behaviour record tags the channel as "qq" and the content type. The map is attached
		// before the callbacks fill in the error code and message.
		final Behavor behavor = new Behavor();
		behavor.setParam1("qq");
		behavor.setParam2(contentType);
		behavor.setBehaviourPro(BizType.SHARE.getDesc());
		final Map<String, String> map = new HashMap<String, String>();
		behavor.setExtParam(map);
		try {
		    // Cancel reports failure 1001 and an SDK error reports 1003. Completion reports
		    // success. All three release the QQShare afterwards.
		    qqShare.shareToQQ(topContent, params, new IUiListener() {
		        @Override
		        public void onCancel() {
		            behavor.setSeedID("Share_Failure");
		            map.put("errorCode", "1001");
		            map.put("errorMsg", "\u7528\u6237\u53d6\u6d88\u5206\u4eab");
		            LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
		            CallBackUtils.notifyFailure(512, 1001);
		            releaseQQShare();
		        }
		        
		        @Override
		        public void onError(UiError error) {
		            behavor.setSeedID("Share_Failure");
		            map.put("errorCode", "1003");
		            map.put("errorMsg", "\u672a\u77e5\u9519\u8bef");
		            LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
		            CallBackUtils.notifyFailure(512, 1003);
		            releaseQQShare();
		        }
		        
		        @Override
		        public void onComplete(Object response) {
		            behavor.setSeedID("Share_Success");
		            LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
		            CallBackUtils.notifySuccess(512);
		            releaseQQShare();
		        }
		    });
		} catch (Throwable e) {
			// A synchronous throw from shareToQQ is logged and reported exactly like onError.
			behavor.setSeedID("Share_Failure");
			map.put("errorCode", "1003");
			map.put("errorMsg", "\u672a\u77e5\u9519\u8bef");
			LoggerFactory.getMpaasLogger().behavior(behavor, BizType.SHARE, null);
			LoggerFactory.getTraceLogger().debug("share", e.toString());
			CallBackUtils.notifyFailure(512, 1003);
			releaseQQShare();
		}
	}
	
    /**
     * Returns the absolute path of the written file, or null if the bytes are empty or any step
     * throws. The external cache is used when storage is mounted, otherwise the internal cache.
     * Below FROYO the external path is built by hand.
     */
    private static String saveImageToCache(Context context, byte[] bytes){
		if (bytes == null || bytes.length == 0){
			LoggerFactory.getTraceLogger().debug("share", "bytes == null || bytes.length == 0");
			return null;
		}
		File cacheFile = null;
		try{
			File cacheDir;
	        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	                cacheDir = context.getExternalCacheDir();
	            else
	                cacheDir = new File(Environment.getExternalStorageDirectory(), 
	                		"/Android/data/" + context.getApplicationInfo().packageName + "/cache/");
	        else
	            cacheDir = context.getCacheDir();
	        // If mkdirs fails, createNewFile throws and the catch returns null.
	        if(!cacheDir.exists())
	            cacheDir.mkdirs();
	        // The name is the current millisecond count plus ".jpg", whatever the image format is.
	        cacheFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
	        cacheFile.createNewFile();
	        OutputStream outputStream = new FileOutputStream(cacheFile);
	        // The finally block closes the stream even when the write throws.
	        try {
                outputStream.write(bytes);
            } finally {
                outputStream.close();
            }
	        String cacheFilePath = cacheFile.getAbsolutePath();
	        // The path is recorded only after the write succeeds, so the previous file is deleted
	        // only once the new one exists.
	        savePathToPrefs(context, cacheFilePath);
	        return cacheFilePath;
		}catch (Exception e) {
			LoggerFactory.getTraceLogger().debug("share", e.toString());
			return null;
		}
    }
	
    // Remembers the new temp image and deletes the previously saved one.
    private static void savePathToPrefs(Context context, String filePath){
		SharedPreferences sharedPreferences = context.getSharedPreferences("share_temp_file", Context.MODE_PRIVATE);  
		// Only one path is stored under "path"; the file it names is the one left from the last
		// image share.
		String latestFilePath = sharedPreferences.getString("path", null);
		if (latestFilePath != null){
		    File latestFile = new File(latestFilePath);
		    if(latestFile.exists())
		    	latestFile.delete();
		}
		// commit writes synchronously, so the new path is stored before the image is handed to the
		// SDK.
		sharedPreferences.edit().putString("path", filePath).commit();
    }
	
	private static boolean isQQInstalled(Context context){
		// Flag 0 asks for basic package info only. A null list is treated as not installed.
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				// Needs an exact package-name match.
				if (pn.equals("com.tencent.mobileqq"))
					return true;
			}
		}
		return false;
	}
	
}
