// Stand-in for mPaaS share SDK AsyncWeiboRunner: runs an HTTP request on a worker thread and
// gives the listener the body, or the error.
package com.alipay.android.shareassist.misc;

import com.alipay.android.shareassist.api.WeiboApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {

    public static void request(final String url, final WeiboParameters params, final String method,
                               final WeiboApi.RequestListener listener) {
        new Thread(() -> {
            try {
                listener.onComplete(run(url, params.encode(), method));
            } catch (Exception e) {
                listener.onError(e);
            }
        }, "weibo-request").start();
    }

    private static String run(String url, String query, String method) throws IOException {
        boolean get = "GET".equalsIgnoreCase(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
        conn.setRequestMethod(method);
        if (!get) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(query.getBytes("UTF-8"));
            }
        }
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
        }
        String text = body.toString("UTF-8");
        if (code >= 400) {
            throw new IOException("HTTP " + code + ": " + text);
        }
        return text;
    }
}
