// Stand-in for mPaaS push SDK NotifierInfo: a vendor notification's payload (its "id" as the key).
package com.alipay.pushsdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifierInfo {

    public final String msgKey;
    public final String msgValue;

    private NotifierInfo(String msgKey, String msgValue) {
        this.msgKey = msgKey;
        this.msgValue = msgValue;
    }

    /** Null when the payload is not a JSON object. */
    public static NotifierInfo create(String json) {
        try {
            return new NotifierInfo(new JSONObject(json).optString("id"), json);
        } catch (JSONException e) {
            return null;
        }
    }
}
