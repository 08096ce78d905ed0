// Stand-in for mPaaS share service API (ShareService): the members the project's ShareServiceImpl implements.
package com.alipay.mobile.framework.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alipay.mobile.common.share.AuthWeiboListener;
import com.alipay.mobile.common.share.ContactShareListener;
import com.alipay.mobile.common.share.GetWeiboUserPicListener;
import com.alipay.mobile.common.share.GetWeixinUserPicListener;
import com.alipay.mobile.common.share.GroupShareListener;
import com.alipay.mobile.common.share.QRCodeShareInterceptor;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.common.share.ShareSearchCodeListener;
import com.alipay.mobile.common.share.ShareTokenListener;
import com.alipay.mobile.common.share.TencentFilterListener;

public abstract class ShareService extends ExternalService {

    public interface ShareActionListener {
        void onComplete(int shareType);

        void onException(int shareType, ShareException e);
    }

    public abstract void silentShare(ShareContent content, int shareType, String biz);
    public abstract void setShareActionListener(ShareActionListener listener);
    public abstract ShareActionListener getShareActionListener();
    public abstract void AuthWeibo(AuthWeiboListener listener);
    public abstract AuthWeiboListener getAuthWeiboListener();
    public abstract void unRegisterAuthWeiboListener();
    public abstract void getWeiboUserPic(String uid, String token, int picType, GetWeiboUserPicListener listener);
    public abstract void AuthWeixin();
    public abstract void getWeixinUserPic(String code);
    public abstract GetWeixinUserPicListener getWeixinUserPicListener();
    public abstract void setWeixinUserPicListener(GetWeixinUserPicListener listener);
    public abstract boolean shareMMFriendsByIntent(Activity activity, Uri imageFile, String text);
    public abstract boolean shareMMTimelineByIntent(Activity activity, Uri imageFile, String text);
    public abstract void initWeixin(String appId, String secret);
    public abstract void initLaiwang(String appId, String secret);
    public abstract void initWeiBo(String appKey, String secret, String redirectUrl);
    public abstract void setAppName(String appName);
    public abstract void initQQ(String appId);
    public abstract void initQZone(String appId);
    public abstract void initAlipayContact(String appId);
    public abstract void initDingDing(String appId);
    public abstract void setContactShareListener(ContactShareListener listener);
    public abstract ContactShareListener getContactShareListener();
    public abstract TencentFilterListener getTencentFilterListener();
    public abstract void setTencentFilterListener(TencentFilterListener listener);
    public abstract boolean isDingDingInstalled(Context context);
    public abstract boolean isDingDingSupported(Context context);
    public abstract boolean isChannelClientInstalled(int channelType);
    public abstract ShareTokenListener getShareTokenListener();
    public abstract void setShareTokenListener(ShareTokenListener listener);
    public abstract GroupShareListener getGroupShareListener();
    public abstract void setGroupShareListener(GroupShareListener listener);
    public abstract QRCodeShareInterceptor getQRCodeShareInterceptor();
    public abstract void setQRCodeShareInterceptor(QRCodeShareInterceptor interceptor);
    public abstract ShareSearchCodeListener getShareSearchCodeListener();
    public abstract void setShareSearchCodeListener(ShareSearchCodeListener listener);
}
