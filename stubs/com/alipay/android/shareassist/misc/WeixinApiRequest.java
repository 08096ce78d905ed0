// Stand-in for mPaaS share SDK WeixinApiRequest: trades a WeChat auth code for an access token,
// then fetches the user info and reports its avatar url.
package com.alipay.android.shareassist.misc;

import com.alipay.android.shareassist.api.WeiboApi;
import com.alipay.android.shareassist.api.WeixinApi;
import com.alipay.mobile.common.share.GetWeixinUserPicListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinApiRequest {

    private final String mCode;
    private final GetWeixinUserPicListener mListener;

    public WeixinApiRequest(String code, GetWeixinUserPicListener listener) {
        mCode = code;
        mListener = listener;
    }

    public void execute() {
        if (mListener == null) {
            return;
        }
        WeiboParameters token = new WeiboParameters();
        token.add("appid", WeixinApi.appId);
        token.add("secret", WeixinApi.appSecret);
        token.add("code", mCode);
        token.add("grant_type", "authorization_code");
        AsyncWeiboRunner.request("https://api.weixin.qq.com/sns/oauth2/access_token", token, "GET", new Step() {
            @Override
            void onJson(JSONObject json) throws JSONException {
                WeiboParameters user = new WeiboParameters();
                user.add("access_token", json.getString("access_token"));
                user.add("openid", json.getString("openid"));
                AsyncWeiboRunner.request("https://api.weixin.qq.com/sns/userinfo", user, "GET", new Step() {
                    @Override
                    void onJson(JSONObject info) throws JSONException {
                        mListener.onSuccess(info.getString("headimgurl"));
                    }
                });
            }
        });
    }

    private abstract class Step implements WeiboApi.RequestListener {
        abstract void onJson(JSONObject json) throws JSONException;

        @Override
        public void onComplete(String response) {
            try {
                onJson(new JSONObject(response));
            } catch (JSONException e) {
                mListener.onFail();
            }
        }

        @Override
        public void onError(Exception e) {
            mListener.onFail();
        }
    }
}
