// Stand-in for Huawei AppGallery Connect AGConnectServicesConfig: values by "a/b" path from the
// overlaid stream, else from assets/agconnect-services.json; null when there is none.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {

    private static AGConnectServicesConfig sInstance;
    private final Context mContext;
    private LazyInputStream mOverlay;
    private JSONObject mJson;

    private AGConnectServicesConfig(Context context) {
        mContext = context;
    }

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectServicesConfig(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void overlayWith(LazyInputStream input) {
        mOverlay = input;
        mJson = null;
    }

    public synchronized String getString(String path) {
        if (mJson == null) {
            mJson = load();
        }
        Object node = mJson;
        for (String key : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return node == null ? null : node.toString();
    }

    private JSONObject load() {
        try (InputStream in = mOverlay != null ? mOverlay.get(mOverlay.context) : mContext.getAssets().open("agconnect-services.json")) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
