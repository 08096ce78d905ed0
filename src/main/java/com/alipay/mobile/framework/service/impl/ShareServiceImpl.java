/*
 * Runs sharing requests for the app: silentShare logs the attempt, forwards it from a lite process
 * to the main process over IPC, lets the token and Tencent filter listeners veto it, optionally
 * tags the URL with the channel, hands SMS content to the contact listener and otherwise starts
 * the share micro app with the content. onCreate must run first, because it starts a HandlerThread
 * and registers the IPC handlers: in the main process RequestHandler replays forwarded requests
 * through silentShare, and in a lite process ResponseHandler passes the main process's results to
 * the local shareActionListener. The listener fields are shared state, and each setter replaces
 * the previous value. The init methods copy app ids and secrets into static fields of the channel
 * API classes, so they affect every caller and must precede the calls that read those fields.
 */
package com.alipay.mobile.framework.service.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.shareassist.DefaultAlipayCallbackActivity;
import com.alipay.android.shareassist.WeixinResponseHelper;
import com.alipay.android.shareassist.api.ContactApi;
import com.alipay.android.shareassist.api.DingDingApi;
import com.alipay.android.shareassist.api.LaiwangApi;
import com.alipay.android.shareassist.api.QQShareApi;
import com.alipay.android.shareassist.api.QZoneShare;
import com.alipay.android.shareassist.api.WeiboApi;
import com.alipay.android.shareassist.api.WeiboNativeApi;
import com.alipay.android.shareassist.api.WeixinApi;
import com.alipay.android.shareassist.misc.AsyncWeiboRunner;
import com.alipay.android.shareassist.misc.Oauth2AccessToken;
import com.alipay.android.shareassist.misc.WeiboParameters;
import com.alipay.android.shareassist.misc.WeixinApiRequest;
import com.alipay.android.shareassist.ui.WeiboAuthActivity;
import com.alipay.android.shareassist.utils.WeixinHelper;
import com.alipay.auth.AuthWeiboActivity;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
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
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.AppLoadException;
import com.alipay.mobile.framework.service.ShareService;
import com.alipay.mobile.liteprocess.LiteProcessApi;
import com.alipay.mobile.liteprocess.ipc.IpcMsgClient;
import com.alipay.mobile.liteprocess.ipc.IpcMsgServer;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

public class ShareServiceImpl extends ShareService {

    /**
     * Reassigned by every DingTalk check, so it only ever holds the instance from the most recent
     * call.
     */
    private IDDShareApi ddShareApi;
    private final String logTag = "ShareServiceImpl";
    /**
     * Names the HandlerThread and keys handler registration, send and reply, so the lite-process
     * client and the main-process server meet on this one value.
     */
    private String ipcBizKey = "share";

    /**
     * Each listener defaults to null and holds a single registration; setting a new one replaces
     * the old one.
     */
    private ShareActionListener shareActionListener = null;
    private AuthWeiboListener authWeiboListener = null;
    private GetWeixinUserPicListener weixinUserPicListener = null;
    private ContactShareListener contactShareListener = null;
    private TencentFilterListener tencentFilterListener = null;
    private ShareTokenListener shareTokenListener = null;
    private GroupShareListener groupShareListener = null;

    /**
     * Steps run in a fixed order: behaviour log, IPC forwarding, the token filter, the Tencent
     * filter, channel tagging, the SMS hand-off, then starting the share app. A return at any step
     * skips the steps after it.
     */
    @Override
    public void silentShare(ShareContent content, int shareType, String biz) {
        if (content == null) {
            LoggerFactory.getTraceLogger().error("share", "share content is null");
            return;
        }
        //记录分享行为日志
        Behavor behavor = new Behavor();
        // The attempt is logged before forwarding or filtering, so shares that are forwarded or
        // vetoed are still recorded. In a lite process the main process logs the same share again
        // when it replays it.
        behavor.setParam1(getShareTypeName(shareType));//哪种分享类型
        behavor.setParam2(content.getContentType());//哪种分享内容类型
        behavor.setBehaviourPro(BizType.SHARE.getDesc());
        behavor.setSeedID("Share_Start");
        LoggerFactory.getMpaasLogger().behavior(behavor,BizType.SHARE,null);
        try {
            // The Bundle keys and what=1 must match what RequestHandler reads. The return leaves
            // all further work to the main process. If the check or send throws, the error is
            // logged and the share carries on locally.
            if (LiteProcessApi.isLiteProcess()) {
                //从进程调用主进程的share service
                Message message = Message.obtain();
                message.what = 1;
                Bundle data = new Bundle();
                data.putSerializable("ShareContent", content);
                data.putInt("shareType", shareType);
                data.putString("biz", biz);
                message.setData(data);
                IpcMsgClient.send(ipcBizKey, message);
                return;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info("share", Log.getStackTraceString(e));
        }

        // The token listener is asked before the Tencent filter. It receives null as its fourth
        // argument, and a true result ends the share with no callback.
        if (getShareTokenListener() != null && getShareTokenListener().isFilter(shareType, content, biz, null)) {
            // 拦截了分享 不再走分享流程
            return;
        }

        if (getTencentFilterListener() != null && getTencentFilterListener().isFilter(shareType, content)) {
            return;
        }

        // 按需在链接后追加分享渠道
        try {

            Map<String, Object> extraInfo = content.getExtraInfo();
            // The flag must be a Boolean; any other type throws ClassCastException, and the empty
            // catch below then leaves the URL unchanged. Types 1024 and 2048 (named "alp") and 2
            // ("sms") are never tagged.
            if (extraInfo != null && extraInfo.get("isAppendChannel") != null && (Boolean) extraInfo.get("isAppendChannel")) {
                String url = content.getUrl();
                if (!TextUtils.isEmpty(url) && shareType != 1024
                        && shareType != 2048 && shareType != 2) {
                    // The parameter is joined with '&' to a query and starts one with '?' otherwise;
                    // for example "...?id=7" with type 8 becomes "...?id=7&sharetype=8".
                    url += (url.contains("?") ? "&" : "?") + "sharetype=" + shareType;
                    content.setUrl(url);
                }
            }
        } catch (Exception e) {
        }

        // 短信分享交给宿主处理
        if (shareType == 2) {
            // SMS with non-empty ext data goes to the contact listener, and the method returns
            // whether or not a listener is set. With empty ext data, SMS falls through and starts
            // the share app like the other types.
            String contentText = content.getExtData();
            if (!TextUtils.isEmpty(contentText)) {
                if (contactShareListener != null) {
                    contactShareListener.shareSMS(content);
                }
                return;
            }
        }

        // These keys differ from the IPC keys ("share_type" versus "shareType"); they are the
        // parameters passed to the started share app.
        Bundle params = new Bundle();
        params.putInt("share_type", shareType);
        params.putString("biz", biz);
        params.putSerializable("share_content", content);
        try {
            // A load failure is rethrown as ShareException with a fixed message, and the original
            // exception is not attached.
            getMicroApplicationContext().startApp("", "10000012", params);
        } catch (AppLoadException e) {
            throw new ShareException("start share select fail");
        }
    }

    /**
     * The result is only logged, not checked, before callers use it as a Context.
     */
    private static Context getTopActivityContext() {
        Context context = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
        Log.i("ShareServiceImpl", "TopActivity is:" + context);
        return context;
    }

    @Override
    public void setShareActionListener(ShareActionListener actionListener) {
        this.shareActionListener = actionListener;
    }

    @Override
    public ShareActionListener getShareActionListener() {
        return this.shareActionListener;
    }

    /**
     * The listener is stored before either branch, so it stays available through
     * getAuthWeiboListener while the auth activity runs. Missing preference entries default to
     * empty strings and a zero expiry. A valid stored session calls onSuccess at once; otherwise
     * AuthWeiboActivity is started in the top running app.
     */
    @Override
    public void AuthWeibo(AuthWeiboListener listener) {
        this.authWeiboListener = listener;
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        Context appContext = getTopActivityContext();

        SharedPreferences pref = appContext.getSharedPreferences("weibo_auth_setting", Context.MODE_PRIVATE);

        String uid = null;
        String token = null;

        if (pref != null) {
            token = pref.getString("access_token", "");
            accessToken.setToken(token);
            accessToken.setExpiresIn(pref.getLong("expires_in", 0));
            accessToken.setRefreshToken(pref.getString("refresh_token", ""));
            uid = pref.getString("uid", "");
            accessToken.setUid(uid);
        }

        if (accessToken.isSessionValid()) {
            if (listener != null) {
                listener.onSuccess(uid, token);
            }
        } else {
            getMicroApplicationContext().startActivity(getMicroApplicationContext().findTopRunningApp(), AuthWeiboActivity.class.getName());
        }
    }

    @Override
    public AuthWeiboListener getAuthWeiboListener() {
        return this.authWeiboListener;
    }

    @Override
    public void unRegisterAuthWeiboListener() {
        this.authWeiboListener = null;
    }

    /**
     * A null listener makes the call a no-op. An empty uid or token calls onFail synchronously,
     * and only then is the GET request sent.
     */
    @Override
    public void getWeiboUserPic(String uid, String token, final int picType, final GetWeiboUserPicListener listener) {
        if (listener == null) {
            return;
        }

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            listener.onFail();
            return;
        }

        WeiboParameters parameters = new WeiboParameters();
        parameters.add("uid", uid);
        parameters.add("access_token", token);

        AsyncWeiboRunner.request("https://api.weibo.com/2/users/show.json", parameters, "GET", new WeiboApi.RequestListener() {
            @Override
            public final void onComplete(String response) {
                try {
                    Log.w(logTag, "Response: " + response);
                    JSONObject jobj = new JSONObject(response);
                    // avatar_large is the default: picType 1 picks profile_image_url, 2
                    // avatar_large and 3 avatar_hd, while any other value, for example 5, keeps
                    // avatar_large. A missing key makes getString throw, and the catch turns that
                    // into onFail.
                    String picUrl = jobj.getString("avatar_large");
                    switch (picType) {
                        case 1:
                            picUrl = jobj.getString("profile_image_url");
                            break;
                        case 2:
                            picUrl = jobj.getString("avatar_large");
                            break;
                        case 3:
                            picUrl = jobj.getString("avatar_hd");
                            break;
                    }
                    if (!TextUtils.isEmpty(picUrl)) {
                        listener.onSuccess(picUrl);
                    } else {
                        listener.onFail();
                        Log.w(logTag, "Failed to receive access token");
                    }
                } catch (Exception e) {
                    listener.onFail();
                }
            }

            @Override
            public final void onError(Exception e) {
                listener.onFail();
            }
        });
    }

    /**
     * Reads WeixinApi.appId, so initWeixin must have run. The request carries fixed scope and
     * state strings, and nothing is returned here.
     */
    @Override
    public void AuthWeixin() {
        IWXAPI api = WXAPIFactory.createWXAPI(getTopActivityContext(), WeixinApi.appId);
        api.registerApp(WeixinApi.appId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "12345";
        api.sendReq(req);
    }

    /**
     * Passes the listener held at call time, so setWeixinUserPicListener has to come first; a
     * later change does not reach a request already created.
     */
    @Override
    public void getWeixinUserPic(String code) {
        new WeixinApiRequest(code, weixinUserPicListener).execute();
    }

    @Override
    public GetWeixinUserPicListener getWeixinUserPicListener() {
        return this.weixinUserPicListener;
    }

    @Override
    public void setWeixinUserPicListener(GetWeixinUserPicListener listener) {
        this.weixinUserPicListener = listener;
    }

    /**
     * A null activity returns false without building the helper.
     */
    @Override
    public boolean shareMMFriendsByIntent(Activity activity, Uri imageFile, String text) {
        if (activity == null) {
            return false;
        }
        WeixinHelper shareHelper = new WeixinHelper(activity);
        return shareHelper.shareToFriends(imageFile, text);
    }

    @Override
    public boolean shareMMTimelineByIntent(Activity activity, Uri imageFile, String text) {
        if (activity == null) {
            return false;
        }
        WeixinHelper shareHelper = new WeixinHelper(activity);
        return shareHelper.shareToTimeline(imageFile, text);
    }

    /**
     * The app id goes into two classes and the secret into WeixinApi only.
     */
    @Override
    public void initWeixin(String appId, String secret) {
        WeixinApi.appId = appId;
        WeixinApi.appSecret = secret;
        WeixinResponseHelper.APP_ID = appId;
    }

    @Override
    public void initLaiwang(String appId, String secret) {
        LaiwangApi.appSecret = secret;
        LaiwangApi.appId = appId;
    }

    /**
     * Both classes get the key and the redirect URL, but only WeiboAuthActivity gets the secret.
     */
    @Override
    public void initWeiBo(String appKey, String secret, String redirectUrl) {
        WeiboAuthActivity.appKey = appKey;
        WeiboAuthActivity.appSecret = secret;
        WeiboAuthActivity.redirectUrl = redirectUrl;
        WeiboNativeApi.appKey = appKey;
        WeiboNativeApi.redirectUrl = redirectUrl;
    }

    @Override
    public void setAppName(String appName) {
        ShareConstant.APP_NAME = appName;
    }

    @Override
    public void initQQ(String appId) {
        QQShareApi.appId = appId;
    }

    @Override
    public void initQZone(String qzoneAppId) {
        QZoneShare.appId = qzoneAppId;
    }

    /**
     * The same id is written to the contact API and to the default callback activity.
     */
    @Override
    public void initAlipayContact(String appId) {
        ContactApi.appId = appId;
        DefaultAlipayCallbackActivity.appId = appId;
    }

    @Override
    public void initDingDing(String appId) {
        DingDingApi.appId = appId;
    }

    @Override
    public void setContactShareListener(ContactShareListener listener) {
        this.contactShareListener = listener;
    }

    @Override
    public ContactShareListener getContactShareListener() {
        return this.contactShareListener;
    }

    @Override
    public TencentFilterListener getTencentFilterListener() {
        return tencentFilterListener;
    }

    @Override
    public void setTencentFilterListener(TencentFilterListener tencentFilterListener) {
        this.tencentFilterListener = tencentFilterListener;
    }

    /**
     * The handler runs on this new thread's looper, so IPC messages are handled off the caller's
     * thread. In a process that is neither lite nor main, the thread is started but no handler is
     * registered. Registration errors are only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HandlerThread ht = new HandlerThread(ipcBizKey);
        ht.start();
        try {
            if (LiteProcessApi.isLiteProcess()) {
                IpcMsgClient.registerRspBizHandler(ipcBizKey, new ResponseHandler(ht.getLooper()));
            } else if (LiteProcessApi.isMainProcess()) {
                IpcMsgServer.registerReqBizHandler(ipcBizKey, new RequestHandler(ht.getLooper()));
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info("share", Log.getStackTraceString(e));
        }
    }

    /**
     * Runs in a lite process. A what=2 reply calls onComplete(arg1); a what=3 reply calls
     * onException(arg1) with a ShareException built from arg2. Other codes, and replies that
     * arrive while no listener is set, are dropped.
     */
    final class ResponseHandler extends Handler {

        public ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (shareActionListener != null) {
                        shareActionListener.onComplete(msg.arg1);
                    }
                    break;
                case 3:
                    if (shareActionListener != null) {
                        shareActionListener.onException(msg.arg1, new ShareException(msg.arg2));
                    }
                    break;
            }
        }
    }

    /**
     * Runs in the main process. It replaces the service-wide shareActionListener with one that
     * replies to the requesting Messenger, so a listener set earlier by a main-process caller is
     * lost. When requests overlap, callbacks go to the requester whose listener was set last.
     */
    final class RequestHandler extends Handler {
        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(final Message message) {
            switch (message.what) {
                case 1:
                    Bundle data = message.getData();
                    ShareContent shareContent = (ShareContent) data.getSerializable("ShareContent");
                    int shareType = data.getInt("shareType");
                    String biz = data.getString("biz");
                    final Messenger replyTo = message.replyTo;
                    setShareActionListener(new ShareActionListener() {
                        @Override
                        public final void onComplete(int type) {
                            Message m = Message.obtain();
                            m.what = 2;
                            m.arg1 = type;
                            IpcMsgServer.reply(replyTo, ipcBizKey, m);
                        }

                        @Override
                        public final void onException(int type, ShareException e) {
                            Message m = Message.obtain();
                            m.what = 3;
                            m.arg1 = type;
                            // The status code travels in arg2, and ResponseHandler rebuilds the
                            // exception from it on the other side.
                            m.arg2 = e.getStatusCode();
                            IpcMsgServer.reply(replyTo, ipcBizKey, m);
                        }
                    });
                    // Here LiteProcessApi.isLiteProcess() is false, so silentShare takes the local
                    // path instead of forwarding the request again.
                    silentShare(shareContent, shareType, biz);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy(Bundle bundle) {
    }

    /**
     * Builds a new DingTalk API with DingDingApi.appId on each call, so initDingDing should run
     * first.
     */
    @Override
    public boolean isDingDingInstalled(Context context) {
        ddShareApi = DDShareApiFactory.createDDShareApi(context, DingDingApi.appId, true);
        return ddShareApi.isDDAppInstalled();
    }

    /**
     * @return true：钉钉客户端支持SDK通信 false：不支持SDK通信
     */
    @Override
    public boolean isDingDingSupported(Context context) {
        ddShareApi = DDShareApiFactory.createDDShareApi(context, DingDingApi.appId, true);
        return ddShareApi.isDDSupportAPI();
    }

    /**
     * Codes 8, 16, 32768 and 32769 all check whether WeChat is installed; a failure while checking
     * is logged and yields false. Any other code throws ShareException rather than returning
     * false.
     */
    @Override
    public boolean isChannelClientInstalled(int channelType) {
        switch (channelType) {
            case 8:
            case 16:
            case 32768:
            case 32769: {
                boolean flag = false;
                try {
                    IWXAPI api = WXAPIFactory.createWXAPI(getTopActivityContext(), WeixinApi.appId);
                    api.registerApp(WeixinApi.appId);
                    flag = api.isWXAppInstalled();
                    LoggerFactory.getTraceLogger().info("share", "isWXAppInstalled = " + flag);
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().error("share", t);
                }


                return flag;
            }
            default: {
                throw new ShareException("not support shareType!");
            }
        }
    }

    @Override
    public ShareTokenListener getShareTokenListener() {
        return this.shareTokenListener;
    }

    @Override
    public void setShareTokenListener(ShareTokenListener shareTokenListener) {
        this.shareTokenListener = shareTokenListener;
    }

    @Override
    public GroupShareListener getGroupShareListener() {
        return groupShareListener;
    }

    @Override
    public void setGroupShareListener(GroupShareListener groupShareListener) {
        this.groupShareListener = groupShareListener;
    }

    /**
     * 获取渠道信息名称
     */
    private static String getShareTypeName(int shareType) {
        switch (shareType) {
            case 8:
                return "weixin";// 微信好友
            case 16:
                return "weixinTimeline";// 微信朋友圈
            case 4:
                return "weibo";// 新浪微博
            case 2:
                return "sms";// 短信
            case 32:
                return "copyLink";// 复制链接
            case 65535:
                return "all";// 所有渠道
            case 512:
                return "qq";// QQ
            case 256:
                return "qqZone";// QQ空间
            case 64:
                return "laiwang";// 来往
            case 128:
                return "laiwangimeline";// 来往动态
            case 1024:
            case 2048:
            case 16384:
                return "alp";//支付宝联系人
            case 4096:
                return "dingtalkSession";//钉钉
            case 8192:
                return "group";
        }
        return "unknown";
    }

    @Override
    public QRCodeShareInterceptor getQRCodeShareInterceptor() {
        return null;
    }

    @Override
    public void setQRCodeShareInterceptor(QRCodeShareInterceptor interceptor) {
    }

    @Override
    public ShareSearchCodeListener getShareSearchCodeListener() {
        return null;
    }

    @Override
    public void setShareSearchCodeListener(ShareSearchCodeListener listener) {
    }

}
